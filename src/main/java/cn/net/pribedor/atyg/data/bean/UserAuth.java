/*
 * Holds one verification entry of a user: AuthCode takes one of the AUTH_ type strings below and
 * Status takes one of the AUTH_ numeric states. Status defaults to 0, which equals AUTH_COMMIT, so
 * an entry whose Status was never set reads as not submitted.
 */
package cn.net.pribedor.atyg.data.bean;

public class UserAuth
{
    /**用户编号**/
    public long UserId;
    /**类型**/
    public String AuthCode;
    /**状态**/
    public int Status;
    /**说明**/
    public String Explain;
    /**结果信息**/
    public String ResultInfo;
    /**参数信息**/
    public String Parameter;

    /**审核中**/
    public static final int AUTH_CHECKING = 1;
    /**待审核**/
    public static final int AUTH_USER_CHECKING = 2;
    /**审核成功**/
    public static final int AUTH_SUCCESS = 3;
    /**审核未通过**/
    public static final int AUTH_FAIL = 4;
    /**审核未通过不可用的**/
    public static final int AUTH_FAIL_USER = 5;
    /**未提交**/
    public static final int AUTH_COMMIT = 0;

    /**审核类型**/
    public static final String AUTH_BANK = "bank";
    /**
     * The stored code can differ from the constant's name, so compare AuthCode with these
     * constants and not with the names.
     */
    public static final String AUTH_ID_CARD = "basedata";
    public static final String AUTH_ZHIMA = "segame";
    public static final String AUTH_MOBILE = "mobile";
    public static final String AUTH_LINK = "links";

}
