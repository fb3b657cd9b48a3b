package cn.net.pribedor.atyg.data.bean;

import cn.net.pribedor.baseproject.data.AuthBean;

/**
 * 用户信息类
 */
public class User extends AuthBean
{
    /**用户 Id**/
    public String UserId;
    /**登录账号名**/
    public String UserName;
    /**头像地址**/
    public String HeadUrl;
    /**邮箱**/
    public String Email;
    /**支付密码**/
    public String PayPsd;
    /**绑定手机**/
    public String Mobile;
    /**真实姓名**/
    public String RealName;
    /**登录密码**/
    public String LogoPsd;

    /**邮件是否有效**/
    public boolean IsValidEmail;
    /**是否认证**/
    public boolean IsReal;
    /**是否允许使用积分**/
    public boolean EnabledBonus;

    /**具体信息**/
    private AccountInfo Account;

    /**微信授权uuid**/
    public String WxUuid;
    /**微信昵称**/
    public String WxNick;
    /**微信OPENID**/
    public String WxOpenid;
    /**二维码地址**/
    public String BarcodeUrl;

    /**阿里授权AliUid**/
    public String AliUid;
    /**阿里昵称**/
    public String AliNick;

    /**注册类型**/
    public int RegType;

    /**推荐人NO**/
    public String InviterNo;
    /**推荐人id**/
    public String InviterId;
    /**推荐人姓名**/
    public String InviterName;
    /**推荐人电话**/
    public String InviterMobile;

    /**创建时间**/
    public long CreateTime;

    /**星级等级 0:普通用户,1:合伙人,2:区代,3:省代**/
    public int LevelId;

    /**推荐总共带来的卖家数量**/
    public long InviterSellerCount;
    /**推荐总共带来的用户数量**/
    public long InviterUserCount;
    /**累计消费**/
    public String Consume;

    /**是否是代理**/
    public boolean IsAgent;
    /**是否是卖家**/
    public boolean IsSeller;
    /**是否是服务店**/
    public boolean IsServiceShop;
    /**是否是商家**/
    public boolean IsVender;
    /**销售额度限制**/
    public double SaleLimit;
    /**用户类型**/
    public int UserType;
    /**性别**/
    public String Sex;

    /**状态**/
    public int Status;

    /**
     * 根据星级等级,获取中文名称
     * @param LevelID 星级等级
     * @return 等级名称,未知等级返回空字符串
     */
    public static String getLevelName(int LevelID)
    {
        // Stays empty for any level outside 0 to 3, so callers get a blank label rather than null.
        String LevelText = "";

        // Each case needs its break; without one, a level would fall through and take the next
        // level's name, e.g. 0 would read as 合伙人.
        switch (LevelID)
        {
            case 0:
                LevelText = "普通用户";
            break;
            case 1:
                LevelText = "合伙人";
            break;
            case 2:
                LevelText = "区代";
            break;
            case 3:
                LevelText = "省代";
            break;
        }
        return LevelText;
    }
}
