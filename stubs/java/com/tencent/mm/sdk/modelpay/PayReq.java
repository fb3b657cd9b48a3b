/*
 * Holds the fields only; the WeChat SDK's PayReq extends BaseReq and also checks its arguments.
 */
package com.tencent.mm.sdk.modelpay;

/**
 * Stand-in for the WeChat SDK's pay request: only the fields the app sets.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
