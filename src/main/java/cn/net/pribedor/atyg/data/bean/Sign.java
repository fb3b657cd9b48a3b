/*
 * Record for one user on one day, stored as separate Year, Month and Day numbers plus a creation
 * time.
 */
package cn.net.pribedor.atyg.data.bean;

public class Sign {
    public long FlowId;
    public long UserId;
    public int Year;
    public int Month;
    public int Day;
    public long CreateTime;
}
