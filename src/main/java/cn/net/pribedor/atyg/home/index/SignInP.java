/*
 * Sends the sign-in screen's two requests through xUtils, each carrying the session token from
 * AuthRepository. Each request starts the view's loading state, ends it in onAfterFinished, and
 * shows failure text as an error snackbar. Parsed results are handed to the view's success
 * methods.
 */
package cn.net.pribedor.atyg.home.index;

import cn.net.pribedor.atyg.api.ApiActive;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.Sign;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SignInP extends AppBasePresenter<SignInContract.View> implements SignInContract.Presenter{


    public SignInP(SignInContract.View rootView) {
        super(rootView);
    }

    @Override
    public void UserSigns(String queryDate) {
        // This start is paired with the onLoadFinish call in onAfterFinished.
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiActive.UserSigns());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        params.addBodyParameter("queryDate", queryDate);
        // A page size of 31 fits every day of any month in one page.
        params.addBodyParameter("pageSize","31");
        x.http().get(params, new WWXCallBack("UserSigns") {
            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String errorMsg) {
                mRootView.showSnackErrorMessage(errorMsg);
            }

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // The Data string is parsed into Sign records; the result can be null, which
                // UserSignsSuccess checks before using it.
                List<Sign> signs = JSONArray.parseArray(result.getString("Data"),Sign.class);
                // getIntValue yields 0 when TotalAmount is absent, so the view gets "0" in that
                // case.
                String totalNum = "" + result.getIntValue("TotalAmount");
                mRootView.UserSignsSuccess(signs,totalNum);
            }
        });
    }

    @Override
    public void SignIn() {
        mRootView.onLoadStart(true);

        // Sign-in posts a JSON body that holds only the session token, unlike the month query's
        // parameters.
        JSONObject params = new JSONObject();
        params.put("sessionId", AuthRepository.getInstance().getToken());

        RequestParams requestParams = ParamsUtils.getPostJsonParams(params, ApiActive.UserSign());

        x.http().post(requestParams, new WWXCallBack("UserSign") {
            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String errorMsg) {
                mRootView.showSnackErrorMessage(errorMsg);
            }

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                mRootView.SignInSuccess(result.getIntValue("Data"));
            }

            @Override
            public void onAfterSuccessError(JSONObject result) {
                // Leaves the failure handling to WWXCallBack's default.
                super.onAfterSuccessError(result);
            }
        });
    }
}
