/*
 * Flow record tying a user and a business id to an amount change, its type, time and explanation.
 */
package cn.net.pribedor.atyg.data.bean;

public class KL {
    public long FlowId;
    public long UserId;
    public long BusId;
    public double ChangeAmt;
    public long CreateTime;
    public int BusType;
    public String Explain;
}
