/*
 * Registers an alias or a tag set with JPush, and retries the alias once a minute while the call
 * fails and the device is online. Each request is posted to mHandler, whose handleMessage makes
 * the JPush call. The result arrives in mTagsCallback, which on failure re-posts the stored mAlias
 * with a 60-second delay, so retries repeat until a call succeeds or the network check fails. The
 * handler is built with the no-argument constructor, so it binds to the Looper of the thread that
 * creates the object.
 */
package cn.net.pribedor.atyg.jpush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.net.pribedor.base.utils.LogUtils;

import java.util.Set;

public class JpushAlias {

    private static final String TAG = "JpushAlias";

    private static final int MSG_SET_ALIAS = 1001;// 设置 Alias

    private static final int MSG_SET_TAGS = 1002;//设置 Tag

    private static final int RETRY_INTERVAL = 60;//重试间隔(秒)

    /**
     * Alias given at construction; setAlias and each failure retry both post this value.
     */
    private String mAlias;
    private Context mContext;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(mContext, (String) msg.obj, null, mTagsCallback);
                    break;
                case MSG_SET_TAGS:
                    @SuppressWarnings("unchecked")
                    Set<String> tags = (Set<String>) msg.obj;
                    JPushInterface.setAliasAndTags(mContext, null, tags, mTagsCallback);
                    break;
                default:
                    break;
            }
        }
    };

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @SuppressLint("LogNotUsed")
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            //code为0 表示成功，其他值表示失败，有网络时延迟重试
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    if (JpushUtil.isConnected(mContext)) {
                        // RETRY_INTERVAL is in seconds: 60 * 1000L = 60000 ms. The long literal
                        // makes the product a long.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, mAlias), RETRY_INTERVAL * 1000L);
                    } else {
                        Log.i("jpush", "No network");
                    }
                    break;
            }
            LogUtils.d(TAG, "logs = " + logs);
        }
    };

    public JpushAlias(Context context, String alias) {
        mAlias = alias;
        // The application context is kept rather than the caller's, so a pending delayed retry
        // does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    public void setAlias() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, mAlias));
    }
}
