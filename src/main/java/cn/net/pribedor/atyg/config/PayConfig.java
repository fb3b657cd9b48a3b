/*
 * String tags naming payment channels; the values differ in case and form (for example "WXPAY"
 * against "BalanPay"), so any comparison must use them exactly as written, case included.
 */
package cn.net.pribedor.atyg.config;

public class PayConfig {
    public static final String Offline = "Offline";     // 线下汇款

    public static final String FuYou = "FuYou";     // 富友

    public static final String WX_PAY = "WXPAY";     // 微信
    public static final String ALI_PAY = "ALIPAY";    // 支付宝
    public static final String BALAN_PAY = "BalanPay"; // 产品余额支付
    public static final String GHTNET_PAY = "GhtNet";// 高汇通
    public static final String UN_PAY = "UNIONPAY";    // 银联
}
