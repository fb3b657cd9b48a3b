/*
 * Builds the single Miner URL: Api.WW_ONLINE + "/Miner/Json/Products".
 */
package cn.net.pribedor.atyg.api;

import cn.net.pribedor.baseproject.base.Api;

public class ApiMiner {

    public static final String MINER_API = Api.WW_ONLINE + "/Miner/Json/";

    public static final String Products() {
        return MINER_API + "Products";
    }
}
