/*
 * Fetches the support contact list with a plain GET carrying no session token or parameters, and
 * hands the decoded strings to the view between onLoadStart and onLoadFinish.
 */
package cn.net.pribedor.atyg.home.mine.news;

import cn.net.pribedor.atyg.api.ApiVariable;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class CallCenterP extends AppBasePresenter<CallCenterContract.View> implements CallCenterContract.Presenter {

    public CallCenterP(CallCenterContract.View rootView) {
        super(rootView);
    }

    @Override
    public void SupportInfo() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiVariable.SupportInfo());
        x.http().get(params, new WWXCallBack("SupportInfo") {
            @Override
            public void onAfterSuccessOk(JSONObject response) {
                // Data is a JSON array of strings; when it is missing fastjson returns null, which
                // SupportInfoSuccess ignores.
                List<String> datas = JSONObject.parseArray(response.getString("Data"), String.class);
                mRootView.SupportInfoSuccess(datas);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String error) {
                // Errors only show a snack message; the rows stay as the layout left them.
                mRootView.showSnackErrorMessage(error);
            }
        });

    }
}
