/*
 * Submits feedback as a JSON POST carrying the session token and the text. Loading starts before
 * the request and ends in onAfterFinished, whatever the outcome. On success only a success snack
 * is shown, and OpinionActivity turns the timeout of that snack into closing the screen. Errors
 * show as an error snack.
 */
package cn.net.pribedor.atyg.home.mine;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import org.xutils.x;

public class OpinionP extends AppBasePresenter<OpinionContract.View> implements OpinionContract.Presenter {
    public OpinionP(OpinionContract.View rootView) {
        super(rootView);
    }

    @Override
    public void AdviceSubmit(String content) {
        JSONObject object = new JSONObject();
        object.put("sessionId", AuthRepository.getInstance().getToken());
        object.put("advice",content);
        // true is passed as showLoading, so the view can show a visible indicator for the whole
        // request.
        mRootView.onLoadStart(true);
        x.http().post(ParamsUtils.getPostJsonParams(object, ApiUser.AdviceSubmit()), new WWXCallBack("AdviceSubmit") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                mRootView.showSnackSuccessMessage("感谢您的建议与意见");
            }

            @Override
            public void onShowError(String error) {
                mRootView.showSnackErrorMessage(error);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }
        });
    }
}
