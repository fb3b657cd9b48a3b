/*
 * Plain holder of the signed order fields, all strings, with no logic or checks.
 */
package cn.net.pribedor.atyg.data.bean;

/**
 * The WeChat pay order the backend signs; the names are those of WeChat's API.
 */
public class WXPay {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
