package cn.jpush.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK's entry point: only the members the app calls. There is no push
 * service; setting an alias is recorded here, and fails with 6002 (timeout) while the device is offline.
 */
public class JPushInterface {

    private static volatile String sAlias;

    /**
     * Empty here, unlike the SDK, where debug mode turns on its logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Empty here, unlike the SDK, whose init starts its push service.
     */
    public static void init(Context context) {
    }

    /**
     * Records alias (null leaves the one set before; an empty alias clears it) and answers callback
     * on the main thread with code 0, or 6002 without recording anything while offline.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final int code = info != null && info.isConnected() ? 0 : 6002;
        // Tags are never kept here, unlike the SDK, which sets them together with the alias.
        if (alias != null && code == 0) {
            sAlias = alias;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, alias, tags);
                }
            });
        }
    }

    /**
     * The alias set last ("" once cleared, null if never set). For tests only.
     */
    public static String getAlias() {
        return sAlias;
    }
}
