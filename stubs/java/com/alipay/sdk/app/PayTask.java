package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. No payment service can be reached, so every payment
 * comes back as cancelled by the user (6001); only a test's own call to setNextResultStatus
 * makes the next one come back with another status.
 */
public class PayTask {

    private static final String CANCELLED = "6001";
    private static String nextStatus = CANCELLED;

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK does; call it off the main thread.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus;
            nextStatus = CANCELLED;
        }
        String memo = CANCELLED.equals(status) ? "用户中途取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    /**
     * For tests only: the status the next payment answers with.
     */
    public static synchronized void setNextResultStatus(String status) {
        nextStatus = status;
    }
}
