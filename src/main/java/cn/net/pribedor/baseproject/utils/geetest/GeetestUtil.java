/*
 * Runs a Geetest captcha round for an Activity and reports its progress through one Listener.
 * doGeetest calls start(), sets timeout callbacks and launches an AsyncTask that checks the server
 * off the main thread. If that check passes, onPostExecute opens a GtDialog. The dialog's
 * callbacks end in success(), which receives the result and the shared Geetest object, or in
 * error(). The shared instance keeps its context, captcha and task across rounds, so setListener
 * should be called before doGeetest.
 */
package cn.net.pribedor.baseproject.utils.geetest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.net.pribedor.base.utils.LogUtils;
import cn.net.pribedor.baseproject.R;

import com.geetest.android.sdk.Geetest;
import com.geetest.android.sdk.GtDialog;

public class GeetestUtil {

    /**
     * Shared instance from getInstance; it holds the last context given, which must be an Activity
     * for doGeetest.
     */
    private static GeetestUtil mGeetestUtil;

    private Context mContext;
    private GtAppDlgTask mGtAppDlgTask;
    /**
     * One Geetest object serves every round; both constructor arguments take the same GeeValid
     * URL.
     */
    private Geetest captcha = new Geetest(ApiGeetest.getGeeValid(), ApiGeetest.getGeeValid());
    private Listener mListener;

    public interface Listener {
        void start();

        void error(String msg);

        void success(String result, Geetest mGeetest);
    }

    public GeetestUtil(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call only, then replaces its context on every call so
     * callbacks reach the latest caller.
     */
    public static GeetestUtil getInstance(Context context) {
        if (mGeetestUtil == null) {
            mGeetestUtil = new GeetestUtil(context);
        }
        mGeetestUtil.mContext = context;
        return mGeetestUtil;
    }

    /**
     * Does nothing before the first doGeetest; only a running task is cancelled, and any exception
     * is printed, not thrown.
     */
    public void cancelGeetest() {
        if (mGtAppDlgTask == null) {
            return;
        }
        try {
            if (mGtAppDlgTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtils.i("async task", "status running");
                captcha.cancelReadConnection();
                mGtAppDlgTask.cancel(true);
            } else {
                LogUtils.i("async task", "No thing happen");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GeetestUtil doGeetest() {
        // A non-Activity context throws ClassCastException here; a finishing Activity skips the
        // round without calling start().
        if (!((Activity) mContext).isFinishing()) {
            if (mListener != null) {
                mListener.start();
            }
            captcha.setTimeout(5000);
            captcha.setGeetestListener(new Geetest.GeetestListener() {

                @Override
                public void readContentTimeout() {
                    // Cancelling a task that is still running means its onPostExecute never runs,
                    // so this error() is the only report.
                    mGtAppDlgTask.cancel(true);
                    // called off the main thread; the listener is told on the main thread
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.error("获取超时");
                            }
                        }
                    });
                }

                @Override
                public void submitPostDataTimeout() {
                    if (mListener != null) {
                        mListener.error("提交验证超时");
                    }
                }

            });
            // An AsyncTask runs only once, so each round makes a new one; cancelGeetest and the
            // dialog callbacks reach it through this field.
            mGtAppDlgTask = new GtAppDlgTask();
            mGtAppDlgTask.execute();
        }
        return this;
    }


    @SuppressLint("StaticFieldLeak")
    class GtAppDlgTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return captcha.checkServer();
        }

        /**
         * Runs on the main thread. The dialog opens only when the server check and getSuccess()
         * are both true; otherwise error() is told.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (result && captcha.getSuccess()) {
                openGtTest(mContext, captcha.getGt(), captcha.getChallenge(), captcha.getSuccess());
            } else if (mListener != null) {
                mListener.error("服务器异常");
            }
        }

    }


    /**
     * Callbacks read this instance's captcha, task and listener fields, and the failure paths need
     * mGtAppDlgTask to be set.
     */
    public void openGtTest(Context context, String gt, String challenge, boolean success) {
        GtDialog dialog = new GtDialog(context, R.style.DialogStyle, gt, challenge, success);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.setGtListener(new GtDialog.GtListener() {

            @Override
            public void gtResult(boolean success, String result) {
                if (success) {
                    if (mListener != null) {
                        mListener.success(result, captcha);
                    }
                } else {
                    mGtAppDlgTask.cancel(true);
                    if (mListener != null) {
                        mListener.error("验证失败");
                    }
                }
            }

            @Override
            public void gtCallReady(Boolean status) {
                // Only a false status is reported; true means the dialog loaded.
                if (!status) {
                    mGtAppDlgTask.cancel(true);
                    if (mListener != null) {
                        mListener.error("验证加载超时");
                    }
                }
            }

            @Override
            public void gtCallClose() {

            }

            @Override
            public void gtError() {
                mGtAppDlgTask.cancel(true);
                if (mListener != null) {
                    mListener.error("错误发生了");
                }
            }
        });
        dialog.show();
    }

    /**
     * Replaces any earlier listener; with null, every callback site skips its call.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }


}
