package cn.net.pribedor.atyg.data.bean.agent;

/**
 * ChangeAmt is the change and Account the balance; CreateTime and CreateDate hold creation as
 * number and text.
 */
public class AgencyAcount
{
    /**流水号**/
    public long FlowId;
    /**代理商编号**/
    public int AgentId;
    /**用户编号**/
    public long UserId;
    /**业务来源类型**/
    public int BusType;
    /**业务编号**/
    public String BusId;
    /**变动金额**/
    public double ChangeAmt;
    /**余额**/
    public double Account;
    /**说明**/
    public String Explain;
    /**创建日期**/
    public long CreateTime;
    /**创建日期**/
    public String CreateDate;
    /**记录数**/
    public int RecCount;
}
