package cn.net.pribedor.atyg.data.bean.shop;

/**
 * 购物车 商家信息 基于商品
 */
public class BaseInfo
{
    /** 商家id **/
    public long VenderId;
    /** 商家名称 **/
    public String VenderName;
    /** 该商品是否有货 true为有货 false为无货 **/
    public boolean isEnabled = true;
    /** 该商品是否被选中 true为选中 false为没选中 **/
    public boolean isChoosed;
}
