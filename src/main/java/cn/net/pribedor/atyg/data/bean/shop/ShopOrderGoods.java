/*
 * Holds one ordered line item: product and SKU ids, names, supply, sale and settlement prices,
 * commission rate, quantity, image and two flags.
 */
package cn.net.pribedor.atyg.data.bean.shop;

public class ShopOrderGoods
{
    public long FlowId;
    public long OrderId;
    public long ProductId;
    public String ProId;
    public String ProName;
    public long SkuId;
    public String ProductName;
    /**供货价**/
    public double SourcePrice;
    /**销售价**/
    public double SalePrice;
    /**返佣比例**/
    public double ConsumePayRate;
    /**结算价格**/
    public double SettlePrice;
    /**数量**/
    public int Quantity;
    /**ImageUrl**/
    public String ImageUrl;

    public boolean IsVipLevel;
    public boolean IsHaitao;

}
