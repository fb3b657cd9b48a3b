/*
 * Plain data holder with no logic; OperType decides how OperValue is read.
 */
package cn.net.pribedor.atyg.data.bean;

/**
 * OperType "1" opens OperValue as a web page, "3" the product whose id is OperValue.
 */
public class BannerBean {
    public String BannerName;
    public String PicUrl;
    public String OperType;
    public String OperValue;
}
