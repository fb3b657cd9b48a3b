/*
 * Notice with title, content, posting admin name, flow id and creation time.
 */
package cn.net.pribedor.atyg.data.bean;

public class Notice {
    public long CreateTime;
    public long FlowId;
    public String AdminName;
    public String Title;
    public String Content;
}
