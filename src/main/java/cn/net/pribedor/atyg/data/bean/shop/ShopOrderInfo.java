/*
 * Data holder for one vendor's order, together with its goods and balance payments. The status
 * codes and second-based times are read as the class comment describes them.
 */
package cn.net.pribedor.atyg.data.bean.shop;

import java.util.List;

/**
 * An order of one vendor. Status: 0 wait pay, 1 wait send, 2 wait goods, 3 finished, 4 canceled,
 * 5 refund, 6 closed. Times are in seconds.
 */
public class ShopOrderInfo {
    public long OrderId;
    public long VenderId;
    public String VenderName;
    public String Consignee;
    public String ReceiverMobile;
    public String Address;
    public double TotalAmt;
    public double GoodsAmt;
    public double PostFee;
    public double PayAmt;
    public int Status;
    /**
     * All four times are in seconds, so multiply by 1000 before passing them to java.util.Date.
     */
    public long CreateTime;
    public long PayTime;
    public long SendTime;
    public long ConfirmTime;
    public List<ShopOrderGoods> Products;
    public List<InternalAmtPayItem> InternalPayList;
}
