/*
 * Builds the captcha validation URL from the api.host system property, falling back to a fixed
 * host.
 */
package cn.net.pribedor.baseproject.utils.geetest;

public class ApiGeetest {

    public static final String USER_JSON = "/User/Json/";
    public static final String USER_API = System.getProperty("api.host", "http://api.shop.example") + USER_JSON;

    public static final String getGeeValid() {
        return USER_API + "GeeValid";
    }


}
