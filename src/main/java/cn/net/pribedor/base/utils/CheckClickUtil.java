/*
 * One timestamp is shared by every caller, so a tap anywhere blocks taps everywhere for 500 ms.
 */
package cn.net.pribedor.base.utils;

import android.os.SystemClock;

/**
 * Drops a tap that follows the previous one too closely.
 */
public class CheckClickUtil {

    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starts at -500 so that the first call, even at uptime 0, is never counted as fast.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public static boolean isFastClick() {
        long time = SystemClock.uptimeMillis();
        boolean fast = time - lastClickTime < MIN_CLICK_DELAY_TIME;
        if (!fast) lastClickTime = time;
        return fast;
    }
}
