/*
 * Requests an SMS verification code for registration, a forgotten login password or a forgotten
 * payment password, and runs the send button's resend countdown. getCode checks the phone number,
 * disables the button, picks the endpoint and body by tag and sends a GET. A reply whose Data is
 * true starts a 60-second timer that re-enables the button when it ends, while a failure
 * re-enables it at once. verifyCode only checks the inputs locally and then reports success to the
 * view. The timer casts the view to Activity for its strings, so the view must be an Activity.
 */
package cn.net.pribedor.atyg.modules.password;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GetCodeP extends AppBasePresenter<GetCodeContract.View> implements GetCodeContract.Presenter {
    /**
     * Countdown length in milliseconds (60 s) and tick interval (1 s); dividing the remaining
     * milliseconds by the interval gives whole seconds for the button label.
     */
    private static final int SNS_TIME = 60000;
    private static final int S_TO_MS_SPACING = 1000;
    private int mTimeOut = SNS_TIME;


    private boolean isPuzzleVerify;

    /**
     * Declared after mTimeOut so that field is already set when the timer is built; field
     * initializers run in text order, so swapping them would pass 0.
     */
    CountDownTimer timer = new CountDownTimer(mTimeOut, S_TO_MS_SPACING) {
        public void onTick(long millisUntilFinished) {
            // Example: 42 500 ms left gives 42 followed by the seconds string, since integer
            // division drops the remainder.
            mRootView.setVertifyCodeBtText(millisUntilFinished / S_TO_MS_SPACING + ((Activity) mRootView).getString(R.string.seconds));
        }

        public void onFinish() {
            // When the countdown ends, the button is usable again and shows its original send-code
            // label.
            mRootView.setVertifyCodeBtEnabled(true);
            mRootView.setVertifyCodeBtText(((Activity) mRootView).getString(R.string.do_code));
        }
    };

    GetCodeP(GetCodeContract.View View) {
        super(View);
    }

    @Override
    public void getCode(String mAccount, int tag) {
        if (TextUtils.isEmpty(mAccount)) {
            mRootView.showSnackErrorMessage(R.string.please_input_account);
            return;
        }
        // Only the length is checked: any 11-character input passes, while "1234567" (7
        // characters) shows phone_num_error.
        if (mAccount.length() != 11) {
            mRootView.showSnackErrorMessage(R.string.phone_num_error);
            return;
        }

        mRootView.onLoadStart(true);

        RequestParams requestParams = null;
        String resultApi = null;
        switch (tag) {
            case Consts.CODE_REGISTER:
                // isPuzzleVerify picks between two register endpoints, each with its own result
                // name.
                requestParams = new RequestParams(isPuzzleVerify ? ApiUser.RegisterSms(): ApiUser.AppRegisterSms());
                requestParams.addBodyParameter("mobile", mAccount);
                resultApi = isPuzzleVerify ?"RegisterSms":"AppRegisterSms";
                break;
            case Consts.CODE_LOGIN:
                requestParams = new RequestParams(ApiUser.findPswVerify());
                requestParams.addBodyParameter("mobile", mAccount);
                resultApi = "LogPsdForgetSms";
                break;
            case Consts.CODE_PAY:
                requestParams = new RequestParams(ApiUser.PaypsdForgetSms());
                // The payment-password flow sends the session token instead of the phone number.
                requestParams.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
                resultApi = "PaypsdForgetSms";
                break;
            default:
                break;
        }
        // Disabled before sending so another request cannot be started while this one runs; the
        // failure paths below re-enable it.
        mRootView.setVertifyCodeBtEnabled(false);
        mRootView.setVertifyCodeLoadin(true);
        // The copy is needed because resultApi is assigned more than once, so it is not
        // effectively final and cannot be captured by the anonymous callback.
        String finalResultApi = resultApi;
        x.http().get(requestParams, new WWXCallBack(finalResultApi) {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // A false Data shows the reply's Message and re-enables the button without a
                // countdown.
                if (result.getBooleanValue("Data")) {
                    // The button stays disabled until the timer's onFinish, about 60 seconds
                    // later.
                    timer.start();
                    mRootView.showSnackSuccessMessage("发送成功");
                } else {
                    mRootView.showSnackErrorMessage(result.getString("Message"));
                    mRootView.setVertifyCodeBtEnabled(true);
                }
            }

            @Override
            public void onAfterSuccessError(JSONObject result) {
                super.onAfterSuccessError(result);
                mRootView.setVertifyCodeBtEnabled(true);
            }

            @Override
            public void onAfterFinished() {
                // The answer's snack has replaced the sending one: dismissing here would hide it.
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String ex) {
                mRootView.showSnackErrorMessage(ex);
                mRootView.setVertifyCodeBtEnabled(true);
            }
        });
    }

    @Override
    public void verifyCode(String mPhone, String mCheckCode, int tag) {
        // Only the presence of the phone is checked here, not its length as in getCode.
        if (TextUtils.isEmpty(mPhone) || mPhone.length() == 0) {
            mRootView.showSnackErrorMessage(R.string.please_input_account);
            return;
        }
        if (TextUtils.isEmpty(mCheckCode)) {
            mRootView.showSnackErrorMessage(R.string.please_input_verification_code);
            return;
        }
        // Example: "12345" gives code_input_error, while any six characters pass, digits or not.
        if (mCheckCode.length() != 6) {
            mRootView.showSnackErrorMessage(R.string.code_input_error);
            return;
        }
        // No request is sent and tag is not used, so success means only that the inputs passed
        // these local checks.
        mRootView.VerifyCodeSuccess();
    }
}
