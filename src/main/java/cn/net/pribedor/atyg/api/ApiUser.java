/*
 * Builds the User module URLs from USER_API plus an action name. The capitalised methods use their
 * own name as the segment. Most get* methods drop the prefix, and several other methods use a
 * segment unlike their name, so match a server action by the returned string rather than by the
 * method name.
 */
package cn.net.pribedor.atyg.api;

import cn.net.pribedor.baseproject.base.Api;

public class ApiUser {

    public static final String USER_API = Api.WW_ONLINE + "/User/Json/";

    public static final String AdviceSubmit() {
        return USER_API + "AdviceSubmit";
    }

    /**
     * AllowCashAccount and CashDetail also exist in ApiAgency, and getBanksGet in ApiBaseData;
     * only the /User/Json/ prefix tells these URLs apart.
     */
    public static final String AllowCashAccount() {
        return USER_API + "AllowCashAccount";
    }

    public static final String AppRegisterSms() {
        return USER_API + "AppRegisterSms";
    }

    public static final String BalanceDetail() {
        return USER_API + "BalanceDetail";
    }

    public static final String CashDetail() {
        return USER_API + "CashDetail";
    }

    public static final String ChangeInviter() {
        return USER_API + "ChangeInviter";
    }

    public static final String HavePaypsd() {
        return USER_API + "HavePaypsd";
    }

    public static final String InternalDetail() {
        return USER_API + "InternalDetail";
    }

    public static final String InternalTransfer() {
        return USER_API + "InternalTransfer";
    }

    public static final String InviterGet() {
        return USER_API + "InviterGet";
    }

    public static final String MyTrams() {
        return USER_API + "MyTrams";
    }

    public static final String Notices() {
        return USER_API + "Notices";
    }

    public static final String PaypsdForget() {
        return USER_API + "PaypsdForget";
    }

    public static final String PaypsdForgetSms() {
        return USER_API + "PaypsdForgetSms";
    }

    public static final String RealGet() {
        return USER_API + "RealGet";
    }

    public static final String RealRewrite() {
        return USER_API + "RealRewrite";
    }

    public static final String RebateVipaccDetail() {
        return USER_API + "RebateVipaccDetail";
    }

    public static final String RegisterSms() {
        return USER_API + "RegisterSms";
    }

    public static final String VipSaving() {
        return USER_API + "VipSaving";
    }

    /**
     * Maps to "LogPsdForgetSms", and setNewPassword maps to "LogPsdForget"; neither segment
     * matches its method name.
     */
    public static final String findPswVerify() {
        return USER_API + "LogPsdForgetSms";
    }

    /**
     * Maps to "AccountGet", not to a segment based on the method name.
     */
    public static final String getAccountInfo() {
        return USER_API + "AccountGet";
    }

    public static final String getAddressDelete() {
        return USER_API + "AddressDelete";
    }

    public static final String getAddressGet() {
        return USER_API + "AddressGet";
    }

    public static final String getAddressSubmit() {
        return USER_API + "AddressSubmit";
    }

    public static final String getBankDelete() {
        return USER_API + "BankDelete";
    }

    public static final String getBankSubmit() {
        return USER_API + "BankSubmit";
    }

    public static final String getBanksGet() {
        return USER_API + "BanksGet";
    }

    public static final String getCashSubmit() {
        return USER_API + "CashSubmit";
    }

    public static final String getDefaultAddressSet() {
        return USER_API + "DefaultAddressSet";
    }

    public static final String getLogout() {
        return USER_API + "Logout";
    }

    public static final String getLogpsdChange() {
        return USER_API + "LogpsdChange";
    }

    public static final String getPaypsdChange() {
        return USER_API + "PaypsdChange";
    }

    public static final String getRealSubmit() {
        return USER_API + "RealSubmit";
    }

    /**
     * Maps to "UpImage"; ImageSelecWithUploadtFragment posts its multipart uploads to this URL.
     */
    public static final String getUpImg() {
        return USER_API + "UpImage";
    }

    /**
     * Maps to "InfoHeadUpdate", and getUserInfo below maps to "InfoGet".
     */
    public static final String getUpdateHeader() {
        return USER_API + "InfoHeadUpdate";
    }

    public static final String getUserInfo() {
        return USER_API + "InfoGet";
    }

    /**
     * login and registerUser map to the capitalised segments "Login" and "Register".
     */
    public static final String login() {
        return USER_API + "Login";
    }

    public static final String registerUser() {
        return USER_API + "Register";
    }

    public static final String setNewPassword() {
        return USER_API + "LogPsdForget";
    }

    public static final String teamsGet() {
        return USER_API + "TeamsGet";
    }
}
