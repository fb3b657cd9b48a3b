/*
 * Holds one product review: product, order and user ids, visibility and anonymity flags, text,
 * level, reviewer name and avatar, and up to five image addresses in separate fields.
 */
package cn.net.pribedor.atyg.data.bean.shop;

public class ShopProductJudge
{
    public long FlowId;
    public long ProductId;
    public long OrderId;
    public long UserId;
    public boolean IsShow;
    public boolean IsAnonymous;
    public String Content;
    public long JudgeLevel;
    public String HeadUrl;
    public String UserName;
    public long CreateTime;
    public String ImageUrl1;
    public String ImageUrl2;
    public String ImageUrl3;
    public String ImageUrl4;
    public String ImageUrl5;
}
