/*
 * Loads one page of the user's trams with an HTTP GET to ApiUser.MyTrams(), sending the session
 * token and the page index. It parses the "Data" array into UserTram objects and passes them, with
 * "PageCount", to the view's InitMyTramsSuccess. The view is told onLoadStart before the request
 * and onLoadFinish from the finished callback. Error text goes to showSnackErrorMessage.
 */
package cn.net.pribedor.atyg.home.main;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.UserTram;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyTramsP extends AppBasePresenter<MyTramsContract.View> implements MyTramsContract.Presenter {

    public MyTramsP(MyTramsContract.View rootView) {
        super(rootView);
    }

    @Override
    public void MyTrams(int currentPage) {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.MyTrams());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // The index is sent as a string. The fragment counts pages from 0.
        params.addBodyParameter("pageIndex", currentPage + "");
        x.http().get(params, new WWXCallBack("MyTrams") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                List<UserTram> data = JSONObject.parseArray(result.getString("Data"), UserTram.class);
                // fastjson's getIntValue yields 0 when "PageCount" is absent, so the fragment then
                // treats the first page as the last.
                mRootView.InitMyTramsSuccess(data, result.getIntValue("PageCount"));
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String showError) {
                mRootView.showSnackErrorMessage(showError);
            }
        });
    }
}
