/*
 * Implementations take the content to send, then present the share from an Activity.
 */
package cn.net.pribedor.base.thirdmanager.share;

import android.app.Activity;

/**
 * A way to share content from a screen.
 */
public interface SharePolicy {

    void setShareContent(ShareContent content);

    void showShare(Activity activity);
}
