/*
 * Builds the Pay module URLs. Every method returns PAY_API plus its own name; for example,
 * OrdersPay() gives Api.WW_ONLINE + "/Pay/Json/OrdersPay".
 */
package cn.net.pribedor.atyg.api;

import cn.net.pribedor.baseproject.base.Api;

public class ApiPay {

    public static final String PAY_API = Api.WW_ONLINE + "/Pay/Json/";

    public static final String OfflinePay() {
        return PAY_API + "OfflinePay";
    }

    public static final String OrderPayGet() {
        return PAY_API + "OrderPayGet";
    }

    public static final String OrdersPay() {
        return PAY_API + "OrdersPay";
    }

    public static final String PaymentValid() {
        return PAY_API + "PaymentValid";
    }
}
