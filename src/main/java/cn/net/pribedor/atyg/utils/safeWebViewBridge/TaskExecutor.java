/*
 * Posts a task to the main thread after delayMs milliseconds, through one shared Handler on the
 * main Looper, and can be called from any thread.
 */
package cn.net.pribedor.atyg.utils.safeWebViewBridge;

import android.os.Handler;
import android.os.Looper;

public class TaskExecutor {

    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    public static void scheduleTaskOnUiThread(long delayMs, Runnable task) {
        sUiHandler.postDelayed(task, delayMs);
    }
}
