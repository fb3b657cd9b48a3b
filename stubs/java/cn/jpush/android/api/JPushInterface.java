package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK's entry point: only the members the app calls. There is no push
 * service; setting an alias is recorded here and always succeeds.
 */
public class JPushInterface {

    private static volatile String sAlias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /**
     * Records alias (null leaves the one set before; an empty alias clears it) and answers callback
     * with code 0 on the main thread.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (alias != null) {
            sAlias = alias;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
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
