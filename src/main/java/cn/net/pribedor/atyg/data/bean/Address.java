/*
 * Data holder for a single address with public fields; toJson has fastjson convert the current
 * field values into a new JSONObject on each call.
 */
package cn.net.pribedor.atyg.data.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A delivery address. Province, City and County hold region ids ("0" for no county).
 */
public class Address {
    public long AddressId;
    public String Consignee;
    public String Mobile;
    public String AddressPre;
    public String Address;
    public String Province;
    public String City;
    public String County;
    public boolean IsDefault;

    public JSONObject toJson() {
        return (JSONObject) JSON.toJSON(this);
    }
}
