/*
 * Pairs a vendor id with an order note. The constructors set neither field, only the id, or both.
 */
package cn.net.pribedor.atyg.data.bean.shop;

/**
 * 订单说明类
 */
public class ShopOrderExplain
{
    public long VenderId;
    public String Explain;

    public ShopOrderExplain()
    {

    }

    public ShopOrderExplain(long vid)
    {
        this.VenderId = vid;
    }
    public ShopOrderExplain(long vid,String explain)
    {
        this.VenderId = vid;
        this.Explain = explain;
    }
}
