/*
 * Presenter for the settings screen. Each method sends one xUtils GET request and hands the
 * response's "Data" field to the view through a WWXCallBack subclass. The payment-password check,
 * logout and about-us calls send the session token from AuthRepository as the body parameter
 * "sessionId"; the version check sends no parameters. Error text from the callback is shown as an
 * error snack. Logout clears the locally stored login and third-party login before the view is
 * told to leave.
 */
package cn.net.pribedor.atyg.home.mine;

import cn.net.pribedor.atyg.api.ApiBaseData;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.api.ApiVariable;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.VersionInfo;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能 :设置界面P层
 **/
public class SettingP extends AppBasePresenter<SettingContract.View> implements SettingContract.Presenter {
    public SettingP(SettingContract.View view) {
        super(view);
    }

    @Override
    public void doIsSetPwd() {
        // The token is read when the request is built, so it is whichever session is stored at
        // that moment.
        RequestParams params = new RequestParams(ApiUser.HavePaypsd());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack("HavePaypsd") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // fastjson's getBooleanValue gives false when "Data" is missing or null, so the
                // view then treats the password as not set.
                mRootView.InitIsPwdSuccess(result.getBooleanValue("Data"));
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String result) {
                mRootView.showSnackErrorMessage(result);
            }
        });
    }

    @Override
    public void doExit() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getLogout());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack("Logout") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Credentials are cleared only inside the success hook, so a failed logout request
                // leaves the local login in place.
                AuthRepository.getInstance().clearAuthBean();
                AuthRepository.getInstance().clearThridAuth();
                mRootView.InitExitSuccess();
            }

            @Override
            public void onAfterSuccessError(JSONObject error) {

            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String result) {
                mRootView.showSnackErrorMessage(result);
            }
        });
    }

    @Override
    public void getLatestVerssionCode() {
        mRootView.onLoadStart(true);
        // The version check sends no session token.
        x.http().get(new RequestParams(ApiBaseData.AppVerGet()), new WWXCallBack("AppVerGet") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // The loading snack goes before the answer: dismissing it when the request ends would hide the answer's snack.
                mRootView.onLoadFinish();
                mRootView.InitLastVersionSuccess(JSON.parseObject(result.getString("Data"),VersionInfo.class));
            }

            // Left empty because the loading snack is already dismissed in the success hook.
            @Override
            public void onAfterFinished() {
            }

            @Override
            public void onShowError(String result) {
                mRootView.showSnackErrorMessage(result);
            }
        });
    }

    @Override
    public void getAboutUsUrl() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiVariable.AboutUs());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack("AboutUs") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // "Data" is passed on as plain text, and the view receives it unchanged.
                mRootView.InitAboutUsSuccess(result.getString("Data"));
            }

            @Override
            public void onAfterSuccessError(JSONObject error) {

            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String result) {
                mRootView.showSnackErrorMessage(result);
            }
        });
    }
}
