package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Stand-in for the social share SDK's per-activity entry point: holds the share results not yet
 * delivered to that activity, and drops them on release().
 */
public class UMShareAPI {

    private static final WeakHashMap<Activity, UMShareAPI> INSTANCES = new WeakHashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mPending = new ArrayList<>();

    public static UMShareAPI get(Activity activity) {
        UMShareAPI api = INSTANCES.get(activity);
        if (api == null) {
            api = new UMShareAPI();
            INSTANCES.put(activity, api);
        }
        return api;
    }

    void post(final Runnable result) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                mPending.remove(this);
                result.run();
            }
        };
        mPending.add(deliver);
        mHandler.post(deliver);
    }

    /**
     * A platform app's answer would arrive here; this stand-in starts no platform app, so no
     * result can belong to a share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        for (Runnable r : mPending) mHandler.removeCallbacks(r);
        mPending.clear();
    }
}
