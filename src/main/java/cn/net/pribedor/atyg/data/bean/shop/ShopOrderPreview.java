/*
 * Holds the preview of an order before payment: amounts, item count, delivery address, internal
 * payment options, the ShopOrderInfo list and the cart entry ids it was built from.
 */
package cn.net.pribedor.atyg.data.bean.shop;

import cn.net.pribedor.atyg.data.bean.Address;

import java.util.List;

/**
 * 预览实体
 */
public class ShopOrderPreview
{
    /** 预览flowid **/
    public long PreviewId;
    /** 总金额 **/
    public double TotalAmt;
    /** 商品金额 **/
    public double GoodsAmt;
    /** 邮费 **/
    public double PostFee;
    /** 实付金额 **/
    public double PayAmt;
    /** 消费金额(消费积分) **/
    public double ConsumeAmt;
    /** 商品件数 **/
    public int Quantity;
    /** 地址信息 **/
    public Address Address;
    /** 支付方式信息 **/
    public InternalAmtPayItem[] InternalPayList;
    /**积分编号**/
    public String CreditNo;

    public List<ShopOrderInfo> Orders;

    /**
     * CartIds and Orders stay null until they are assigned, so check them before iterating.
     */
    public long[] CartIds;

    public boolean IsHaitao;
    /** 用户标识 **/
    public long UserId;
}
