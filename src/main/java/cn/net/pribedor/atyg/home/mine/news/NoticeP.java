/*
 * Requests one page of system notices by a GET carrying only pageIndex, with no session token, and
 * passes the parsed list and PageCount to the view. The loading state is opened before the request
 * and closed in onAfterFinished.
 */
package cn.net.pribedor.atyg.home.mine.news;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.Notice;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class NoticeP extends AppBasePresenter<NoticeContract.View> implements NoticeContract.Presenter {
    public NoticeP(NoticeContract.View rootView) {
        super(rootView);
    }

    @Override
    public void Notices(int page) {
        RequestParams params = new RequestParams(ApiUser.Notices());
        params.addBodyParameter("pageIndex", page + "");
        mRootView.onLoadStart(true);
        x.http().get(params, new WWXCallBack("Notices") {
            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String error) {
                mRootView.showSnackErrorMessage(error);
            }

            @Override
            public void onAfterSuccessOk(JSONObject response) {
                List<Notice> notices = JSONArray.parseArray(response.getString("Data"), Notice.class);
                // PageCount from getIntValue is 0 when absent, and a missing Data gives a null
                // list, which InitNoticesSuccess treats as no new items.
                mRootView.InitNoticesSuccess(notices, response.getIntValue("PageCount"));
            }
        });

    }
}
