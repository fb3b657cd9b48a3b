/*
 * Holds one payment option the backend offers (its display name, icon and code) as plain public
 * fields.
 */
package cn.net.pribedor.atyg.modules.pay;

/**
 * A way to pay offered by the backend; PayCode is sent back when paying.
 */
public class PayWay {
    public String PayName;
    public String PayIco;
    public String PayCode;
}
