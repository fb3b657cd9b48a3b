/*
 * Validates a new password and submits it as either the login or the payment password. Checks run
 * in order: both entries present, entries equal, then the mode's format rule. The first failure
 * shows an error and returns without a request. The mode also picks the endpoint, the extra
 * parameter (userName or sessionId) and the name given to WWXCallBack. Success shows only a
 * success snackbar; the activities finish when it times out.
 */
package cn.net.pribedor.atyg.modules.password;

import android.text.TextUtils;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.RegexUtil;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import org.xutils.x;

/**
 * description:设置密码p
 */
public class SetPwdP extends AppBasePresenter<SetPwdContract.View> implements SetPwdContract.Presenter {

    /**
     * Endpoint and callback name, filled in by the mode branch inside doSetPwd.
     */
    String url = "";
    String resultApi = "";

    public SetPwdP(SetPwdContract.View rootView) {
        super(rootView);
    }


    @Override
    public void doSetPwd(String newPassword, String rePwdText, String validate, String telCode, int mode) {

        if (TextUtils.isEmpty(newPassword)) {
            mRootView.showSnackErrorMessage(R.string.input_new_passwrod);
            return;
        }

        if (TextUtils.isEmpty(rePwdText)) {
            mRootView.showSnackErrorMessage(R.string.input_new_passwrod_again);
            return;
        }

        if (!newPassword.equals(rePwdText)) {
            mRootView.showSnackErrorMessage(R.string.psw_check_different);
            return;
        }

        JSONObject param = new JSONObject();
        param.put("code", validate);
        // The second entry is sent; after the equality check both entries are identical.
        param.put("newPsd", rePwdText);

        // 112: login password
        if (mode == Consts.CODE_LOGIN) {

            // A login password must pass RegexUtil.isPsw; no separate length rule applies in this
            // branch.
            if (!(RegexUtil.isPsw(rePwdText))) {
                mRootView.showSnackErrorMessage(R.string.reset_pwd_regular_tips);
                return;
            }

            param.put("userName", telCode);
            url = ApiUser.setNewPassword();
            resultApi = "LogPsdForget";
        }

        // 111 / 127: pay password, six digits
        if (mode == Consts.CODE_PAY || mode == Consts.CODE_PAY_SET) {
            // For example, "12345a" fails isNumber and "12345" fails the length test; only exactly
            // six digits pass.
            if (rePwdText.length() != 6 || !RegexUtil.isNumber(rePwdText)) {
                mRootView.showSnackErrorMessage(R.string.psw_must_six);
                return;
            }
            // The payment reset identifies the user by session token, and telCode is not sent in
            // this branch.
            param.put("sessionId", AuthRepository.getInstance().getToken());
            url = ApiUser.PaypsdForget();
            resultApi = "PaypsdForget";
        }
        // Loading starts only after every check has passed, so a rejected input never shows the
        // loader.
        mRootView.onLoadStart(true);

        x.http().post(ParamsUtils.getPostJsonParams(param, url), new WWXCallBack(resultApi) {
            @Override
            public void onAfterSuccessOk(JSONObject jb) {
                mRootView.showSnackSuccessMessage(R.string.set_success);
            }

            @Override
            public void onAfterSuccessError(JSONObject jb) {
                super.onAfterSuccessError(jb);
                // The base handling runs first; InitSetPwdError fires only when the server Message
                // equals the wrong-code text.
                if ("验证码错误".equals(jb.getString("Message")))
                    mRootView.InitSetPwdError();
            }

            @Override
            public void onAfterFinished() {
                // Clears the loader whether the request succeeded or failed.
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String errorMsg) {
                mRootView.showSnackErrorMessage(errorMsg);
            }
        });

    }
}
