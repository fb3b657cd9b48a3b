/*
 * Per-status summary: a status code with its order count and order amount.
 */
package cn.net.pribedor.atyg.data.bean;

public class DaiStatus {
    public int Status;
    public int OrderCount;
    public double OrderAmt;
}
