package com.umeng.socialize;

/**
 * Stand-in for the social share SDK's result listener; the platform is named as a String.
 */
public interface UMShareListener {
    void onStart(String platform);

    void onResult(String platform);

    void onError(String platform, Throwable t);

    void onCancel(String platform);
}
