package cn.net.pribedor.atyg.data.bean;

/**
 * Quantity is a whole count, but the three Force amounts are doubles, so they may hold fractional
 * values.
 */
public class UserTram
{
    /**流水号**/
    public long FlowId;
    /**用户 ID**/
    public long UserId;
    /**商品Id**/
    public long PrductId;
    /** 图片地址**/
    public String ImageUrl;
    /** 商品名称**/
    public String PrductName;
    /** 价格**/
    public double Price;
    /** 份数**/
    public int Quantity;
    /** 订单ID**/
    public long OrderId;
    /** 获得方式**/
    public int GetMode;
    /** 状态**/
    public int Status;
    /** 创建日期**/
    public long CreateTime;
    /**即将过期数量**/
    public double ForceNum;
    /**已封存数量**/
    public double ForceAlready;
    /**未提货数量**/
    public double ForceSum;
    /**过期日期**/
    public long ExpireTime;
}
