/*
 * Data holder for one balance that can pay part of an order; toJson converts the current fields,
 * including the user-set Charge, into a new fastjson JSONObject.
 */
package cn.net.pribedor.atyg.data.bean.shop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A balance that can pay part of an order. UseAmt is what it may pay, Charge what the user chose
 * to take from it (set on the confirm screen), UseFlag whether it is used.
 */
public class InternalAmtPayItem {
    public String PayName;
    public double Balance;
    public double UseAmt;
    public int UseNum;
    public boolean UseFlag;
    public double Charge;

    public JSONObject toJson() {
        return (JSONObject) JSON.toJSON(this);
    }
}
