/*
 * Fixed title, text, logo image address and link prefix used for sharing; SHARE_URL ends with
 * "inviter=", so any value appended to it becomes the inviter parameter.
 */
package cn.net.pribedor.atyg.config;

public class ShareConfig {
    /*
     * 设置分享出去的图文
     */
    public static final String SHARE_URL_LOGO = "http://img.example/Image/t1/961da22ba988463f9534eced87cf0796__.jpg";
    public static final String SHARE_CONTENT = "绿色购物，绿色出行，@艾特云生态，创造低碳新生活，给你不一样的购物体验。";
    public static final String SHARE_TITLE = "艾特云生态";
    public static final String SHARE_URL = "http://share.example/mobile/register.html?inviter=";
}
