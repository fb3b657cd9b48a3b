/*
 * Fetches the logged-in user's inviter data with an xUtils GET that sends the session token. The
 * response's Data object is parsed into a User and handed to the view. The loading indicator is
 * shown before the request and hidden in the finish callback, and errors go to the view's
 * showMessage.
 */
package cn.net.pribedor.atyg.home.mine.share;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.base.thirdmanager.share.SharePolicy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareP extends AppBasePresenter<ShareContract.View> implements ShareContract.Presenter {

    public SharePolicy mSharePolicy;

    public ShareP(ShareContract.View mView) {
        super(mView);
    }

    @Override
    public void InviterGet() {
        RequestParams params = new RequestParams(ApiUser.InviterGet());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());

        mRootView.onLoadStart(true); // 显示loading

        x.http().get(params, new WWXCallBack("InviterGet") {

            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // Data must be a JSON object; fastjson maps it onto User, and the view then reads
                // that User's InviterNo and BarcodeUrl.
                User user = JSON.parseObject(jsonObject.getJSONObject("Data").toJSONString(), User.class);
                mRootView.InitShareContentSuccess(user);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String message) {
                mRootView.showMessage(message);
            }
        });
    }
}
