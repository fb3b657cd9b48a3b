/*
 * Log entry for an order: operator name, explanation and creation time, with its own flow id.
 */
package cn.net.pribedor.atyg.data.bean;

public class Logs {
    public long FlowId;
    public long OrderId;
    public String OperName;
    public long CreateTime;
    public String Explain;
}
