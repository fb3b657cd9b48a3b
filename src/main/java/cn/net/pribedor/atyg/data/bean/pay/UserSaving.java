package cn.net.pribedor.atyg.data.bean.pay;

/**
 * 用户充值
 */
public class UserSaving
{
    /**支付id**/
    public long PayId;
    /**支付编号**/
    public String PayNo;
    /**支付时间**/
    public long PayTime;
    /**创建时间**/
    public long CreateTime;
    /**用户id**/
    public long UserId;
    /**支付人姓名**/
    public String UserName;
    /**支付方式**/
    public int SavMode;
    /**操作人**/
    public String OperName;
    /**银行凭证**/
    public String PicUrl;
    /**银行流水号**/
    public long SheetNo;
    /**支付金额**/
    public double PayAmt;
    /**充值金额**/
    public double SavAmt;
    /**充值说明**/
    public String Explain;
    /**状态**/
    public int Status;
}
