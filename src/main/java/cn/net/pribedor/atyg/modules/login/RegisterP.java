/*
 * Drives the registration screen: it asks the server to send an SMS code, counts down before a
 * resend is allowed, posts the registration form and then loads the new account's profile. Every
 * request goes through xUtils with a WWXCallBack whose success, error and finished hooks push
 * results back into the view. A successful registration stores the returned Data value as the
 * token, saves the phone, notifies the view, and passes the same value to getUserInfo, which
 * stores the parsed User and hands it to the view. The view is cast to Activity to read strings,
 * so it must be an Activity.
 */
package cn.net.pribedor.atyg.modules.login;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.api.ApiVariable;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.baseproject.data.AuthBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterP extends AppBasePresenter<RegisterContract.View> implements RegisterContract.Presenter {


    public static final int SNS_TIME = 60 * 1000; //默认等待时间60s

    /**
     * Tick interval, and also the divisor that turns milliseconds into whole seconds for the
     * button label.
     */
    public static final int S_TO_MS_SPACING = 1000;

    /**
     * Must stay declared above timer: field initializers run in textual order, so the timer is
     * built with 60000 here, and later changes to this field do not reach the timer that already
     * exists.
     */
    private int mTimeOut = SNS_TIME;

    public RegisterP(RegisterContract.View rootView) {
        super(rootView);
    }

    /**
     * One timer per presenter, started only when the server confirms the SMS was sent; while it
     * runs, the code button stays disabled and shows the seconds left.
     */
    CountDownTimer timer = new CountDownTimer(mTimeOut, S_TO_MS_SPACING) {
        @Override
        public void onTick(long millisUntilFinished) { //倒计时
            // Integer division drops the fraction, so 45300 ms left shows as 45 followed by the
            // seconds string; the cast throws if the view is not an Activity.
            mRootView.setVertifyCodeBtText(millisUntilFinished / S_TO_MS_SPACING + ((Activity) mRootView).getString(R.string.seconds));
        }

        @Override
        public void onFinish() {
            // Once the countdown ends, the button is enabled again and gets back its normal label.
            mRootView.setVertifyCodeBtEnabled(true);
            mRootView.setVertifyCodeBtText(((Activity) mRootView).getString(R.string.do_code));
        }
    };

    @Override
    public void doRegister(String password, String inviterNo, String phone, String vertifyCode) {
        // The register button stays disabled while the request is in flight so the form cannot be
        // posted twice; onAfterFinished turns it back on whatever the outcome.
        mRootView.onLoadStart(true);
        mRootView.setRegisterBtEnabled(false);
        RequestParams params = new RequestParams(ApiUser.registerUser());
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("code", vertifyCode);
        params.addBodyParameter("logpsd", password);
        // The inviter number is optional: a null or empty value is left out of the body rather
        // than sent blank.
        if (!TextUtils.isEmpty(inviterNo)) {
            params.addBodyParameter("inviterNo", inviterNo);
        }
        x.http().post(params, new WWXCallBack("Register") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data carries the session id; it is saved as the token and then used to fetch the
                // profile, so the stored login state is complete only after getUserInfo succeeds.
                String sessionId = result.getString("Data");
                //保存TOken
                AuthRepository.getInstance().saveToken(result.getString("Data"));
                AuthRepository.getInstance().savePhone(phone);
                mRootView.InitRegisterSuccess();
                // This request's own onAfterFinished calls onLoadFinish a second time later.
                getUserInfo(sessionId);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
                mRootView.setRegisterBtEnabled(true);
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }

    @Override
    public void registerSms(String phone, String clientId, String challenge, String seccode, String validate) {
        JSONObject params = new JSONObject();
        params.put("mobile", phone);
        params.put("clientId", clientId);
        params.put("challenge", challenge);
        params.put("seccode", seccode);
        params.put("validate", validate);
        // The button is re-enabled when the server rejects the request or the request fails.
        // Otherwise it stays disabled until the countdown ends.
        mRootView.setVertifyCodeBtEnabled(false);
        mRootView.setVertifyCodeLoadin(true);
        RequestParams requestParams = ParamsUtils.getPostJsonParams(params, ApiUser.RegisterSms());
        x.http().post(requestParams, new WWXCallBack("RegisterSms") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is read as a boolean, and a missing value reads as false; false means the
                // server refused, so its Message is shown and the button is freed instead of
                // starting the countdown.
                if (result.getBooleanValue("Data")) {
                    timer.start();
                    mRootView.showSnackSuccessMessage("发送成功");
                } else {
                    mRootView.showSnackErrorMessage(result.getString("Message"));
                    mRootView.setVertifyCodeBtEnabled(true);
                }
            }

            @Override
            public void onAfterSuccessError(JSONObject result) {
                // Keeps the base handling of an error answer, then frees the button so the user
                // can try again.
                super.onAfterSuccessError(result);
                mRootView.setVertifyCodeBtEnabled(true);
            }

            @Override
            public void onAfterFinished() {
                // The answer's snack has replaced the sending one: dismissing here would hide it.
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
                mRootView.setVertifyCodeBtEnabled(true);
            }
        });
    }

    @Override
    public void getRegisterProtocolUrl() {
        // This loading snack is dismissed in onAfterFinished.
        mRootView.showSnackLoadingMessage("正在加载...");
        RequestParams params = new RequestParams(ApiVariable.UserProtocol());
        x.http().get(params, new WWXCallBack("UserProtocol") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data holds the protocol address, handed to the view as a string.
                mRootView.InitRegisterProtocolSuccess(result.getString("Data"));
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
                mRootView.dismissSnackBar();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }


    @Override
    public void getUserInfo(String sessionId) {
        RequestParams params = new RequestParams(ApiUser.getUserInfo());
        // Takes the session id returned by registration, sent as the sessionId query parameter.
        params.addBodyParameter("sessionId", sessionId);
        x.http().get(params, new WWXCallBack("InfoGet") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is parsed as User but held as its AuthBean supertype, so the repository and
                // the view receive the same object.
                AuthBean user = JSON.parseObject(result.getString("Data"), User.class);
                AuthRepository.getInstance().saveAuthBean(user);
                mRootView.UerInfoSuccess(user);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }

}
