/*
 * Fetches the signed-in user's account data and hands it to the view. getAccountInfo signals the
 * start of loading, sends a GET request to the account endpoint carrying the session token, and
 * parses the response's Data field into an AccountInfo for AccountGetSuccess. Failures go to the
 * view as an error snack.
 */
package cn.net.pribedor.atyg.home.mine;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.AccountInfo;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The type parameter lets any view that extends AccountContract.View use this presenter and be
 * called back through mRootView.
 */
public class AccountP<T extends AccountContract.View> extends AppBasePresenter<T> implements AccountContract.Presenter {
    public AccountP(T rootView) {
        super(rootView);
    }

    @Override
    public void getAccountInfo() {
        mRootView.onLoadStart(false);
        RequestParams params = new RequestParams(ApiUser.getAccountInfo());
        // The session token from AuthRepository identifies the user, so this call assumes a user
        // is signed in.
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack("AccountGet") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is read as a JSON string and parsed separately into AccountInfo, rather
                // than read as a nested object.
                mRootView.AccountGetSuccess(JSON.parseObject(result.getString("Data"),AccountInfo.class));
            }

            @Override
            public void onShowError(String error) {
                mRootView.showSnackErrorMessage(error);
            }

            @Override
            public void onAfterFinished() {

            }
        });
    }
}
