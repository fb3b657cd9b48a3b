/*
 * Builds the BaseData module URLs from BASEDATA_API plus an action name. getHotSearch maps to
 * "SearchHot", and getBanksGet differs from ApiUser.getBanksGet only in its module prefix.
 */
package cn.net.pribedor.atyg.api;

import cn.net.pribedor.baseproject.base.Api;

public class ApiBaseData {

    public static final String BASEDATA_API = Api.WW_ONLINE + "/BaseData/Json/";

    public static final String AppVerGet() {
        return BASEDATA_API + "AppVerGet";
    }

    public static final String BannersGet() {
        return BASEDATA_API + "BannersGet";
    }

    public static final String CompanyAccounts() {
        return BASEDATA_API + "CompanyAccounts";
    }

    public static final String getBanksGet() {
        return BASEDATA_API + "BanksGet";
    }

    public static final String getHotSearch() {
        return BASEDATA_API + "SearchHot";
    }

    public static final String getRegionsGet() {
        return BASEDATA_API + "RegionsGet";
    }
}
