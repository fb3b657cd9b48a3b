/*
 * One user's static and dynamic amounts for an operation date, with the record's creation time.
 */
package cn.net.pribedor.atyg.data.bean;

public class AccountRebate {
    public long UserId;
    public String OperDate;
    public long CreateTime;
    public double StaticAmt;
    public double DynamicAmt;
}
