/*
 * Reports the progress of one share, with each call naming its Share target; onError adds the
 * cause.
 */
package cn.net.pribedor.base.thirdmanager.share;

public interface OnShareCallbackListener {

    void onStart(Share share);

    void onSuccess(Share share);

    void onError(Share share, Throwable error);

    void onCancel(Share share);
}
