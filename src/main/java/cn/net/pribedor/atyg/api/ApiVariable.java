/*
 * Builds the full addresses of the backend's variable endpoints: each method appends a fixed
 * endpoint name to VARIABLE_API. That base address takes its host from the api.host system
 * property, with a built-in default.
 */
package cn.net.pribedor.atyg.api;

public class ApiVariable {

    /**
     * Evaluated once when the class loads, so setting api.host later changes nothing. It ends in a
     * slash, so the methods append bare endpoint names.
     */
    public static final String VARIABLE_API = System.getProperty("api.host", "http://api.portal.example") + "/Variable/Json/";
    /**
     * The same path as in VARIABLE_API but without a host, for callers that supply their own.
     */
    public static final String VARIABLE_JSON = "/Variable/Json/";

    /**
     * 注册协议
     */
    public static final String UserProtocol() {
        return VARIABLE_API + "UserProtocol";
    }

    public static final String TramId() {
        return VARIABLE_API + "TramId";
    }

    public static final String LinkUs() {
        return VARIABLE_API + "LinkUs";
    }
    /**
     * 关于我们
     */
    public static final String AboutUs() {
        return VARIABLE_API + "AboutUs";
    }

    public static final String TramProtocol() {
        return VARIABLE_API + "TramProtocol";
    }

    public static final String SupportInfo() {
        return VARIABLE_API + "SupportInfo";
    }

    public static final String AndroidUserAppExplain() {
        return VARIABLE_API + "AndroidUserAppExplain";
    }
}
