package cn.net.pribedor.atyg.data.bean.shop;

/**
 * 购物车基类
 */
public class ShopCar extends BaseInfo
{
    /**标识**/
    public long FlowId;
    /**用户标识**/
    public long UserId;
    /**产品标识**/
    public long ProductId;
    /**商品编码**/
    public String ProId;
    /**商品名称**/
    public String ProName;
    /**SKU标识**/
    public long SkuId;
    /**商品名称**/
    public String ProductName;
    /**图片地址**/
    public String ImageUrl;
    /**商户标识**/
    public long VenderId;
    /**商户名称**/
    public String VenderName;
    /**供货价**/
    public double SourcePrice;
    /**销售价**/
    public double SalePrice;
    /**状态**/
    public int Status;
    /**购买数量**/
    public int Quantity;
    /**库存数量**/
    public int StockQty;
    /**修改时间**/
    public long ModifiedTime;

    /** 临时属性变量position标记位置 方便在adapter中获取值 **/
    public int position;

    /**
     * VenderId and VenderName above hide the same-named BaseInfo fields, so code holding a
     * BaseInfo reference reads separate copies.
     */
    public boolean IsVipLevel;
    public boolean IsHaitao;

}
