/*
 * Builds the Active module URLs: each method appends its action name to ACTIVE_API, which is
 * Api.WW_ONLINE plus "/Active/Json/".
 */
package cn.net.pribedor.atyg.api;

import cn.net.pribedor.baseproject.base.Api;

public class ApiActive {

    public static final String ACTIVE_API = Api.WW_ONLINE + "/Active/Json/";

    public static final String UserSign() {
        return ACTIVE_API + "UserSign";
    }

    public static final String UserSigns() {
        return ACTIVE_API + "UserSigns";
    }
}
