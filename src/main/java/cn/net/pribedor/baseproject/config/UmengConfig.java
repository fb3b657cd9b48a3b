package cn.net.pribedor.baseproject.config;

/**
 * Ids of the app at the outside services.
 */
public class UmengConfig {

    /**
     * WeChat app id (placeholder: the app has no registered id).
     */
    public static final String WEIXIN_APPID = "wx0000000000000000";
}
