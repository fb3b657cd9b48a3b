/*
 * Data holder for a product and its image list; HaveSku and StockQty are plain values with no
 * logic here.
 */
package cn.net.pribedor.atyg.data.bean.shop;

import java.util.List;

/**
 * A product. CreateTime (when it was collected, in the collect list) is in seconds.
 */
public class ShopProduct {
    public long ProductId;
    public String ProductName;
    public String ProductBrief;
    public String ImageUrl;
    public double SalePrice;
    public double SourcePrice;
    public int SaleQty;
    public int JudgeCount;
    public int StockQty;
    public boolean HaveSku;
    public long CreateTime;
    public List<ShopProductImage> Images;
}
