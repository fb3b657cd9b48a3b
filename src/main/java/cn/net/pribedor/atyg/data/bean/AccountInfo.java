/*
 * Plain holder of a user's account figures: the user id, the text field RebateParent, and
 * double-valued balances, totals and rebate amounts. It has no methods, so every value is whatever
 * was stored in its public fields.
 */
package cn.net.pribedor.atyg.data.bean;

public class AccountInfo {
    public long UserId;
    public double RebateRecommendSeller;
    public double DeblockingIntegral;
    public double IntegInput;
    public double DeblockingAccount;
    public double TotalCashConsume;
    public double VipAccount;
    public double Balance;
    public double InternalBalance;
    public String RebateParent;
    public double IntegBalance;

    public double AgentAccount;
    public double TotalConsume;
    public double TotalIntegral;
    public double CashLimit;
    public double RebateAgent;
    public double RebatePending;
    public double StaticAmt;
    public double IntegAmt;
    public double StaticAmted;
    public double Wwb;
}
