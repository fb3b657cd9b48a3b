package com.umeng.socialize;

import android.app.Activity;

/**
 * Stand-in for the social share SDK's share request. It reaches no platform app: share() reports
 * onStart and then onError, with an exception saying the platform's app is not installed (or, with
 * no text and no link given, that there is nothing to share), both posted on the main thread and
 * dropped if the activity's UMShareAPI is released first.
 */
public class ShareAction {

    private final Activity mActivity;
    private String mPlatform;
    private UMShareListener mListener;
    private String mText;
    private String mUrl;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(String platform) {
        mPlatform = platform;
        return this;
    }

    /** The text and link a platform app would receive. */
    public ShareAction withContent(String text, String url) {
        mText = text;
        mUrl = url;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        final String platform = mPlatform;
        final UMShareListener listener = mListener;
        if (listener == null) return;
        // No platform is ever reached: every share ends in onError, never in onResult or onCancel
        // as a real share can.
        final Throwable error = mText == null && mUrl == null
                ? new IllegalArgumentException("nothing to share")
                : new IllegalStateException(platform + " app is not installed");
        UMShareAPI.get(mActivity).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, error);
            }
        });
    }
}
