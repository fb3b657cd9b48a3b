package com.test.sign_calender;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the sign calendar library's date manager: only the members the app calls (and
 * isDecorBG for MonthView). Holds the days to decorate, given as "Y-M-D" (leading zeros allowed).
 */
public class DPCManager {

    private static DPCManager sInstance;

    private final Set<String> mDecorDays = new HashSet<>();

    public static synchronized DPCManager getInstance() {
        if (sInstance == null) sInstance = new DPCManager();
        return sInstance;
    }

    /** Replaces the decorated days; entries that are not "Y-M-D" numbers are skipped. */
    public void setDecorBG(List<String> dates) {
        mDecorDays.clear();
        for (String date : dates) {
            String[] parts = date.trim().split("-");
            if (parts.length != 3) continue;
            try {
                mDecorDays.add(key(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /** Whether the day (month 1-12) is decorated. */
    public boolean isDecorBG(int year, int month, int day) {
        return mDecorDays.contains(key(year, month, day));
    }

    private static String key(int year, int month, int day) {
        return year + "-" + month + "-" + day;
    }
}
