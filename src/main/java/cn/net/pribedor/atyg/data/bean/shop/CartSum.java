/*
 * Holds the checkout totals of a cart: sum, packaging fee, delivery fee and item count.
 */
package cn.net.pribedor.atyg.data.bean.shop;

/**
 * 购物车结算中数据实体类
 */
public class CartSum
{
    /**合计金额**/
    public double SumAmt;
    /**包装费**/
    public double PackageFee;
    /**配送费**/
    public double DeliverFee;
    public int Quantity;

}
