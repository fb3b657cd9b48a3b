/*
 * Holds the API host, read from the api.host system property with a fixed fallback, and the image
 * host.
 */
package cn.net.pribedor.baseproject.base;

/**
 * 接口配置管理
 */
public class Api {
    public static final String WW_ONLINE = System.getProperty("api.host", "http://api.sample-host.example");
    public static final String WW_ONLINE_IMAGE = "http://img.sample-host.example/";
    private static final boolean isDebug = false;
}
