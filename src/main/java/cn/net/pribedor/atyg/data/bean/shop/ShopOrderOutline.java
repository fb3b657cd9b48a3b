/*
 * Data holder for one row of the order list; its Status codes match ShopOrderInfo, so both map to
 * the same meanings.
 */
package cn.net.pribedor.atyg.data.bean.shop;

/**
 * An order row of the order list; Status as in ShopOrderInfo, CreateTime in seconds.
 */
public class ShopOrderOutline {
    public long OrderId;
    public String ProductName;
    public String ImageUrl;
    public int Quantity;
    public double TotalAmt;
    public double PayAmt;
    public int Status;
    public long CreateTime;
}
