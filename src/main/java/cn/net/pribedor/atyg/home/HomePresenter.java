/*
 * Supplies HomeActivity's login checks and version lookup, with login state and the last
 * version-fetch time kept in AuthRepository.
 */
package cn.net.pribedor.atyg.home;

import cn.net.pribedor.atyg.api.ApiBaseData;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.VersionInfo;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomePresenter extends AppBasePresenter<HomeContract.View> implements HomeContract.Presenter {

    public HomePresenter(HomeContract.View rootView) {
        super(rootView);
    }

    @Override
    public boolean isLogin() {
        return AuthRepository.getInstance().isLogin();
    }

    @Override
    public boolean handleTouristControl() {
        // Returns true when it has shown the login prompt, meaning the caller should not go on.
        // Returns false for logged-in users.
        if (isLogin()) {
            return false;

        } else {
            this.mRootView.showLoginPop();
            return true;
        }
    }

    @Override
    public boolean isGetVersionOneDay() {
        return AuthRepository.getInstance().isGetVersionCodeOneDay();
    }

    @Override
    public void getLatestVerssionCode() {
        // The loading state started here is ended by onLoadFinish in onAfterFinished.
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiBaseData.AppVerGet());
        x.http().get(params, new WWXCallBack("AppVerGet") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // The fetch time is saved only on success, so a failed request is tried again the
                // next time isGetVersionOneDay is checked. The Data string is parsed into
                // VersionInfo, and the view ignores a null result.
                AuthRepository.getInstance().saveGetVersionTime();
                mRootView.InitLastVersionSuccess(
                        JSON.parseObject(jsonObject.getString("Data"), VersionInfo.class));
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String message) {
                mRootView.showSnackErrorMessage(message);

            }
        });
    }
}
