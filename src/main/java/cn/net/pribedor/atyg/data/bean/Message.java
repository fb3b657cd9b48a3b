/*
 * A message with sender, receiver, content, type, creation time, and whether and when it was read.
 */
package cn.net.pribedor.atyg.data.bean;

public class Message {
    public String SendName;
    public String ReceiverId;
    public int FlowId;
    public String Content;
    public long CreateTime;
    public String MsgType;
    public boolean ReadFlag;
    public long ReadTime;
}
