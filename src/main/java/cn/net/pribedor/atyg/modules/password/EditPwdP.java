/*
 * Validates a password change and posts it to the login-password or payment-password endpoint
 * chosen by editType. The checks run in a fixed order and stop at the first failure with an error
 * snack: each field present, new equal to repeat, new different from old, then the format rule for
 * the type. Only after all of them pass does it start loading and send the session token with the
 * old and new passwords as JSON. A success snack reports the change, and the views finish when
 * that snack times out.
 */
package cn.net.pribedor.atyg.modules.password;

import android.text.TextUtils;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.RegexUtil;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import org.xutils.x;

public class EditPwdP extends AppBasePresenter<EditPwdContract.View> implements EditPwdContract.Presenter {

    /**
     * Endpoint and result name, chosen per call inside editPwd and read by the request below.
     */
    String url = "";
    String resultApi = "";

    public EditPwdP(EditPwdContract.View View) {
        super(View);
    }

    @Override
    public void editPwd(String mPwdOldText, String mPwdNewText, String mPwdAgainText, int editType) {
        // TextUtils.isEmpty is true for null as well as "", which covers fields the user never
        // edited.
        if (TextUtils.isEmpty(mPwdOldText)) {
            mRootView.showSnackErrorMessage(R.string.please_now_psw);
            return;
        }
        if (TextUtils.isEmpty(mPwdNewText)) {
            mRootView.showSnackErrorMessage(R.string.input_new_passwrod);
            return;
        }
        if (TextUtils.isEmpty(mPwdAgainText)) {
            mRootView.showSnackErrorMessage(R.string.input_new_passwrod_again);
            return;
        }
        if (!mPwdNewText.equals(mPwdAgainText)) {
            mRootView.showSnackErrorMessage(R.string.psw_check_different);
            return;
        }
        // Example: old "654321" with new and repeat "654321" passes the match check but stops here
        // with new_old_like.
        if(mPwdNewText.equals(mPwdOldText)){
            mRootView.showSnackErrorMessage(R.string.new_old_like);
            return;
        }
        if (editType == EditPwdActivity.EDIT_LOGIN) {
            //修改登录密码的时候进行格式校验
            if (!RegexUtil.isPsw(mPwdNewText)) {
                mRootView.showSnackErrorMessage(R.string.reset_pwd_regular_tips);
                return;
            }
            url = ApiUser.getLogpsdChange();
            resultApi = "LogpsdChange";
        }
        if (editType == EditPwdActivity.EDIT_PAY) {
            // Payment passwords must be exactly six digits: "123456" passes, "12345" fails the
            // length check and "12345a" fails isNumber.
            if (mPwdNewText.length() != 6 || !RegexUtil.isNumber(mPwdNewText)) {
                mRootView.showSnackErrorMessage(R.string.psw_must_six);
                return;
            }
            url = ApiUser.getPaypsdChange();
            resultApi = "PaypsdChange";
        }
        // Loading starts only after validation, so rejected input never shows the loading state.
        mRootView.onLoadStart(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", AuthRepository.getInstance().getToken());
        jsonObject.put("oldPsd", mPwdOldText);
        jsonObject.put("newPsd", mPwdNewText);
        x.http().post(ParamsUtils.getPostJsonParams(jsonObject, url), new WWXCallBack(resultApi) {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // The views finish when this success snack times out.
                mRootView.showSnackSuccessMessage(R.string.set_succuss);
            }

            @Override
            public void onAfterFinished() {
                // Ends the loading state started before the request.
                mRootView.onLoadFinish();
            }

            @Override
            public void onAfterSuccessError(JSONObject data) {

            }

            @Override
            public void onShowError(String ex) {
                mRootView.showSnackErrorMessage(ex);
            }
        });
    }
}
