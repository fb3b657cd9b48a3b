/*
 * Reads only resultStatus from an Alipay result string: the constructor splits the string on ';',
 * and value strips the key and one surrounding pair of braces.
 */
package cn.net.pribedor.atyg.data.bean;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}".
 */
public class AlipayPayResult {

    private String resultStatus;

    public AlipayPayResult(String rawResult) {
        // A null input leaves resultStatus null.
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // If the key appears more than once, the last occurrence wins.
            if (part.startsWith("resultStatus=")) {
                resultStatus = value(part, "resultStatus=");
            }
        }
    }

    /**
     * Example: "resultStatus={9000}" gives "9000", and "resultStatus=9000" without braces gives
     * the same.
     */
    private static String value(String part, String key) {
        String v = part.substring(key.length());
        if (v.startsWith("{") && v.endsWith("}")) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
