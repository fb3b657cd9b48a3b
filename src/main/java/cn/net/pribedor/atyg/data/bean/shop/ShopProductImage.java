/*
 * Holds one image of a product, with SortId giving its display order.
 */
package cn.net.pribedor.atyg.data.bean.shop;

public class ShopProductImage
{
    public long FlowId;
    public long ProductId;
    public String ImageUrl;
    public int SortId;
}
