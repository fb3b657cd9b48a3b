/*
 * xUtils calls onSuccess with the body text, which is parsed and routed. Transport errors and
 * unparsable bodies both end in onShowError with one fixed network message. Subclasses supply the
 * success, finish and error-display hooks and may override onAfterSuccessError. mTag only labels
 * the log lines.
 */
package cn.net.pribedor.atyg.utils.xutils;

import cn.net.pribedor.atyg.base.AppApplication;
import cn.net.pribedor.base.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;

import org.xutils.common.Callback;

/**
 * Reads the backend's answer {"ErrCode":0,"Message":"...","Data":...}: ErrCode 0 goes to
 * onAfterSuccessOk, SESSION_INVALID to AppApplication.handleAuthFail, any other code to
 * onAfterSuccessError. onAfterFinished runs after every answer or failure.
 */
public abstract class WWXCallBack implements Callback.CommonCallback<String> {

    /**
     * ErrCode of an unknown or expired session.
     */
    public static final int SESSION_INVALID = 401;

    private static final String NET_ERROR = "网络错误，请稍后再试";

    private String mTag;

    public WWXCallBack(String tag) {
        mTag = tag;
    }

    @Override
    public void onSuccess(String body) {
        LogUtils.i(mTag, body);
        JSONObject result;
        try {
            result = JSONObject.parseObject(body);
        } catch (RuntimeException e) {
            result = null;
        }
        // A body that is not a JSON object, or that parses to null, is treated like a network
        // error and shows the same message.
        if (result == null) {
            onError(new IllegalStateException("not a JSON object: " + body), true);
            return;
        }
        // getIntValue gives 0 when ErrCode is missing, so an answer without it counts as success.
        int errCode = result.getIntValue("ErrCode");
        if (errCode == 0) {
            onAfterSuccessOk(result);
        } else if (errCode == SESSION_INVALID) {
            // On an invalid session neither onAfterSuccessOk nor onShowError runs; handleAuthFail
            // receives the server's message.
            AppApplication.getInstance().handleAuthFail(result.getString("Message"));
        } else {
            onAfterSuccessError(result);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtils.i(mTag, String.valueOf(ex));
        onShowError(NET_ERROR);
    }

    /**
     * Cancellation shows no error.
     */
    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        onAfterFinished();
    }

    public abstract void onAfterSuccessOk(JSONObject result);

    public void onAfterSuccessError(JSONObject result) {
        onShowError(result.getString("Message"));
    }

    public abstract void onAfterFinished();

    public abstract void onShowError(String message);
}
