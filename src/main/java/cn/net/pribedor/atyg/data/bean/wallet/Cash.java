/*
 * Public-field data holder with no methods, grouping the amounts, bank and account details,
 * processing flags and times of one flow record.
 */
package cn.net.pribedor.atyg.data.bean.wallet;

public class Cash {

    public String FlowId;
    public String UserId;
    public String ReceiptNo;
    public double ApplyAmt;
    public double Poundage;
    public double PayAmt;
    public long CreateTime;
    public String BankNo;
    public String BankName;
    public String BankAddress;
    public String AccountNo;
    public String AccountName;
    public int ProcessFlag;
    public long ProcessTime;
    public String AdminName;
    public String AdminId;
    public String Explain;
    public int TransferFlag;

}
