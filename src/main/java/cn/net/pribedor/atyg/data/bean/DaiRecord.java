/*
 * A loan record: amounts, fees, rates, the ids, names and times for each stage, and a Status code
 * from 0 to 8. getStatus maps that code to a label, with 0 and 1 sharing one label and 4 and 5
 * sharing another. ProgressDataUtil reads CreateTime, ApproveTime, SendTime and Explain from it to
 * build progress steps.
 */
package cn.net.pribedor.atyg.data.bean;

public class DaiRecord {
    /**
     * 审核信息
     */
    public static final int STATUS_CHECK_DATA=0,//资料审核
     STATUS_CHECK=1,//终审
     STATUS_SURE=2,//待确认
     STATUS_WAIT_SEND=3,//待放款
    STATUS_SEND=4,//待还款
    STATUS_PART_REFUND=5,//部分还款
    STATUS_FINISH=6,//已完成
    STATUS_FAIL=7,//未通过
    STATUS_CANCLE=8;//取消

    /**
     * Reads only daiRecord.Status, so a null record throws NullPointerException; a code outside
     * 0-8 matches no case and returns the empty string. E.g. Status 5 returns the same label as 4.
     */
    public static String getStatus(DaiRecord daiRecord) {
        String status = "";
        switch (daiRecord.Status) {
            case STATUS_CHECK_DATA:
            case STATUS_CHECK:
                status = "审核中";
                break;
            case STATUS_SURE:
                status = "待确认";
                break;
            case STATUS_WAIT_SEND:
                status = "待放款";
                break;
            case STATUS_SEND:
            case STATUS_PART_REFUND:
                status = "待还款";
                break;
            case STATUS_FINISH:
                status = "完成";
                break;
            case STATUS_FAIL:
                status = "未通过";
                break;
            case STATUS_CANCLE:
                status = "取消";
                break;
        }
        return status;
    }

    /**
     * Values for the CostPayType field below.
     */
    public static final int COSTPAYTYPE_PAY = 0,//放款前收取
    COSTPAYTYPE_DAI = 1;//代扣费部分

    public long DaiRecId;
    public long UserId;
    public String UserName;
    public String RealName;
    public long LenderId;
    public String LenderName;
    public long ProductId;
    public int OrderType;
    public String VoucherNo;
    /**
     * 手续费
     */
    public double CostAmt;
    /**
     * 申请金额
     */
    public double ApplyAmt;
    /**
     * 审核备注
     */
    public String ApproveRemark;
    /**
     * 终审时间
     */
    public long ApproveTime;
    public long ApproveId;
    public String ApproveName;
    /**
     * 放款备注
     */
    public String Explain="";
    public long OrderId;
    public long CreateTime;
    /**
     * 终审人
     */
    public String CloseName;
    /**
     * 终审备注
     */
    public String CloseRemark;
    /**
     * 终审时间
     */
    public long CloseTime;

    public double SendAmt;
    public String SendName;
    /**
     * 放款时间
     */
    public long SendTime;
    public long BankId;
    public int OrderSource;
    public int ChargingStatus;
    /**
     * 还款中的滞纳金总和
     */
    public double LateFee;
    public double InterestRate;
    public double LateRate;
    public long ExpireTime;
    /**
     * 分期的期限
     */
    public int CreditDays;
    /**
     * 分期期限的单位
     */
    public String CreditUnit;
    public int CostPayType;

    public double AleadyAmt;
    /**
     * 待扣金额
     */
    public double DeferAmt;
    /**
     * 待扣金额（逾期费）
     */
    public double ExpireAmt;
    /**
     * 待扣金额（利息费）
     */
    public double InterestAmt;
    /**
     * 延期次数
     */
    public int DeferNum;
    public long AlreadyTime;

    /**
     * 状态值
     */
    public int Status;

    /**
     * Each constructor sets only the fields it names; all others keep their defaults (0, false,
     * null, or "" for Explain).
     */
    public DaiRecord(double lateFee, int status) {
        LateFee = lateFee;
        Status = status;
    }

    public DaiRecord(int status) {
        Status = status;
    }

    public DaiRecord() {
    }
}
