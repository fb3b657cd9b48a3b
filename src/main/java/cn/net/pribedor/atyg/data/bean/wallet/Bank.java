/*
 * Data holder for a user's bank card; toJson converts the current field values, with CardType as a
 * number, into a new fastjson JSONObject.
 */
package cn.net.pribedor.atyg.data.bean.wallet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A bank card of the user. CardType 0 is a deposit card, 1 a credit card. BankName, BankIco and
 * BankNo come from the bank list.
 */
public class Bank {
    public long FlowId;
    public String BankName;
    public String BankIco;
    public String BankNo;
    public String AccountName;
    public String AccountNo;
    public String BankAddress;
    public int CardType;

    public JSONObject toJson() {
        return (JSONObject) JSON.toJSON(this);
    }
}
