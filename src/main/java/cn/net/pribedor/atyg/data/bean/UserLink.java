/*
 * Holds one contact person of a member: name, phone, relation, owning member id and creation time.
 */
package cn.net.pribedor.atyg.data.bean;

public class UserLink
{
    /**标识**/
    public long FlowId;
    /**会员标识**/
    public long UserId;
    /**联系人**/
    public String Name;
    /**联系电话**/
    public String Mobile;
    /**关系**/
    public String Relation;
    /**创建日期**/
    public long CreateTime;

    /**
     * 默认构造函数
     */
    public UserLink()
    {
        super();
    }

    /**
     * 带参构造函数
     */
    public UserLink(String Phone, String Name, String Ship)
    {
        // Arguments come in the order phone, name, relation. FlowId, UserId and CreateTime keep
        // their zero defaults here.
        super();
        this.Mobile = Phone;
        this.Name = Name;
        this.Relation = Ship;
    }
}
