package cn.net.pribedor.atyg.data.bean.pay;

/**
 * FlowId here is an int, unlike the long FlowId of most records.
 */
public class CompanyAccounts
{
    /**流水号**/
    public int FlowId;
    /**标题**/
    public String Title;
    /**银行名称**/
    public String BankName;
    /**账户名称**/
    public String AccountName;
    /**账户号**/
    public String AccountNo;
    /**状态**/
    public int Status;
    /**创建日期**/
    public long CreateTime;
}
