/*
 * Checks the login input, posts it as JSON, and on success stores the returned token and the
 * phone. It then sends a user-info request with that same token. Both requests show errors as
 * snack messages and end by calling onLoadFinish on the view.
 */
package cn.net.pribedor.atyg.modules.login;

import android.text.TextUtils;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiUser;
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

public class LoginP extends AppBasePresenter<LoginContract.View> implements LoginContract.Presenter {

    public LoginP(LoginContract.View rootView) {
        super(rootView);
    }

    @Override
    public void InitInfo() {

    }

    @Override
    public void login(String account, String password) {
        // Checks run in order and stop at the first failure: empty account, empty password, then a
        // password under six characters; e.g. "abc12" has length 5 and is rejected.
        if (TextUtils.isEmpty(account)) {
            mRootView.showSnackErrorMessage(R.string.please_input_account);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            mRootView.showSnackErrorMessage(R.string.please_input_password);
            return;
        }

        if (password.length() < 6) {
            mRootView.showSnackErrorMessage(R.string.pwd_input_error);
            return;
        }

        JSONObject data = new JSONObject();
        data.put("userName", account);
        data.put("logPsd", password);

        // Loading starts only after validation passes; onAfterFinished in the login callback ends
        // it.
        mRootView.onLoadStart(true);

        x.http().post(ParamsUtils.getPostJsonParams(data, ApiUser.login()), new WWXCallBack("Login") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // The response's "Data" value is both the saved token and the sessionId passed to
                // getUserInfo below.
                AuthRepository.getInstance().saveToken(jsonObject.getString("Data"));
                AuthRepository.getInstance().savePhone(account);
                // The view hears of success before the info request starts; LoginActivity closes
                // itself in this callback.
                mRootView.LoginSuccess(jsonObject.getString("Message"));
                getUserInfo(jsonObject.getString("Data"));
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }
        });

    }

    @Override
    public void getUserInfo(String sessionId) {
        RequestParams params = new RequestParams(ApiUser.getUserInfo());
        // The token is sent as the sessionId parameter of a GET request.
        params.addBodyParameter("sessionId", sessionId);
        x.http().get(params, new WWXCallBack("InfoGet") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // Data is parsed into a User, which is stored and handed to the view as an
                // AuthBean.
                AuthBean bean = JSON.parseObject(jsonObject.getString("Data"), User.class);
                AuthRepository.getInstance().saveAuthBean(bean);
                mRootView.UerInfoSuccess(bean);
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
