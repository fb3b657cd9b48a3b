package cn.net.pribedor.atyg.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts from anywhere through one stored application context. init must run once
 * before any showShort, and storing the application context rather than the caller's avoids
 * holding on to an activity.
 */
public class WWToast {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void showShort(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
