/*
 * Loan product terms: interest and late rates, fee rate and how it is charged, credit amount and
 * days as text, plus lists of selectable amounts and term options. The two-argument constructor
 * fills only those two lists; the no-argument one leaves every field at its default.
 */
package cn.net.pribedor.atyg.data.bean;

import java.util.List;

public class DaiProduct {
    public String CreditDays;
    public String CreditUnit;
    /**
     * 管理费
     */
    public String CostRate;
    /**
     * 1 按借款金额比例, 0 按还款金额比例
     */
    public int CostPayType;
    public long CreateTime;
    public String ProductName;
    public long ProductId;
    public int Status;
    public String CreditAmt;
     /*
     * 利率
   */
    public double InterestRate;
    /**
     * 逾期利率
     */
    public double LateRate;

    public String Rong360Id;

    public List<Double> credit_amts;
    public List<DaiProductTime> credit_times;

    public DaiProduct(List<Double> credit_amts, List<DaiProductTime> credit_times) {
        this.credit_amts = credit_amts;
        this.credit_times = credit_times;
    }

    public DaiProduct() {
    }
}
