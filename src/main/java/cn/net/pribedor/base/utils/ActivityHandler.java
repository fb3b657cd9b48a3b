/*
 * One shared list: BaseActivity adds to it on create and resume and removes from it on destroy.
 */
package cn.net.pribedor.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, the one the user saw last at the end.
 */
public class ActivityHandler {

    private static final ActivityHandler INSTANCE = new ActivityHandler();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityHandler getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Removing first keeps each activity in the list only once and moves a repeat to the end.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public Activity currentActivity() {
        // Null when no activity is held.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }
}
