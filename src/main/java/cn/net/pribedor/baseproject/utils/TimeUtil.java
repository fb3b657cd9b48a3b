/*
 * Each method formats epoch milliseconds with a fixed pattern through one shared helper.
 */
package cn.net.pribedor.baseproject.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats times given in milliseconds.
 */
public class TimeUtil {

    private static String format(String pattern, long millis) {
        // Builds a new SimpleDateFormat per call in the default locale and time zone, so no
        // formatter is shared between threads. For example, getHourAndMin(0) gives "08:00" in
        // UTC+8.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String getTimeToS(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String getTimeToM2(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String getOnlyDateToS(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String getOnlyTimeToS(long millis) {
        return format("HH:mm:ss", millis);
    }

    public static String getHourAndMin(long millis) {
        return format("HH:mm", millis);
    }

    /**
     * Today, as yyyyMMdd.
     */
    public static String getDay2() {
        return format("yyyyMMdd", System.currentTimeMillis());
    }
}
