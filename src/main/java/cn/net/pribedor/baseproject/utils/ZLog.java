/*
 * Thin wrappers over android.util.Log. Errors and post bodies go under the fixed tag ZLog, and
 * info goes under the caller's tag.
 */
package cn.net.pribedor.baseproject.utils;

import android.util.Log;

public class ZLog {

    private static final String TAG = "ZLog";

    public static void e(String msg) {
        // String.valueOf turns a null message into "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Logs the body of a request about to be posted.
     */
    public static void showPost(String body) {
        Log.d(TAG, "post: " + body);
    }
}
