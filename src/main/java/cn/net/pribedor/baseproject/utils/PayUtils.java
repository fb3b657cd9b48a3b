/*
 * pay blocks a new thread on PayTask, then posts the raw result string and its parsed status to
 * the listener on the main thread.
 */
package cn.net.pribedor.baseproject.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * Alipay payment: the order string goes to the Alipay SDK off the main thread, and its result
 * comes back on the main thread.
 */
public class PayUtils {

    public interface PayResultLisentner {
        void PayResult(String result, int resultStatus);
    }

    public static void pay(final Activity activity, final String payInfo, final PayResultLisentner lisentner) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the listener may touch views.
                        lisentner.PayResult(result, resultStatus(result));
                    }
                });
            }
        }).start();
    }

    private static int resultStatus(String result) {
        // Reads the number between the braces after "resultStatus=". For
        // "resultStatus={123};memo={}" this gives 123. When that text isn't a number, or no brace
        // follows, the exception path returns -1.
        int start = result.indexOf("resultStatus={") + "resultStatus={".length();
        try {
            return Integer.parseInt(result.substring(start, result.indexOf('}', start)));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
