/*
 * Holds one SKU of a product: its prices, stock quantity, image and the properties that define it.
 */
package cn.net.pribedor.atyg.data.bean.prosku;

import java.util.ArrayList;

public class ProductSku
{
    /**skuId**/
    public long SkuId;
    /**商品Id**/
    public String ProId;
    /**商品名称**/
    public String ProName;
    /**卖家价**/
    public double SourcePrice;
    /**销售价**/
    public double SalePrice;
    /**结算价**/
    public double SettlePrice;
    /**库存数量**/
    public int StockQty;
    /**商品图片**/
    public String ImageUrl;

    /**
     * Lists the property values that make up this SKU. It is null until assigned.
     */
    public ArrayList<ProductProperty> Properties;
}
