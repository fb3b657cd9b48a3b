/*
 * Listing entry with name, icon and link, rate, credit amount and days kept as text, status,
 * person count and sort position.
 */
package cn.net.pribedor.atyg.data.bean;

public class DaiMarket {
    public long FlowId;
    public String InterestRate;
    public String IcoUrl;
    public String Url;
    public long CreateTime;
    public int Status;
    public String Name;
    public int PersonCount;
    public String CreditDays;
    public String CreditAmt;
    public int SortId;
}
