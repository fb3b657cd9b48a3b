/*
 * Data holder for the real-name record; toJson converts the current fields into a new fastjson
 * JSONObject.
 */
package cn.net.pribedor.atyg.data.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Real-name record. Status 0 none, 1 checking, 2 passed, 3 refused (reason in Explain).
 */
public class UserReal {
    public String FrontPicture;
    public String BackPicture;
    public String CredName;
    public String CredNo;
    public String CredType;
    public String ValidityTime;
    public String IssuingAuthority;
    /**
     * Status is an int while the other fields are strings, so it converts to a JSON number.
     */
    public int Status;
    public String Explain;

    public JSONObject toJson() {
        return (JSONObject) JSON.toJSON(this);
    }
}
