/*
 * Links a product to one property and one value by id and name. ValId is a string here.
 */
package cn.net.pribedor.atyg.data.bean.shop;

public class ShopProductExtend
{
    public long FlowId;
    public long ProId;
    public String ProName;
    public String ValId;
    public String ValName;
    public long ProductId;

}
