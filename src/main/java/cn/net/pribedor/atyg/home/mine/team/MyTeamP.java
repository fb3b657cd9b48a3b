/*
 * Sends the team screen's two requests with xUtils and reports the results to the view. getTeams
 * shows the loading indicator and then sends a GET with the session token and page index. It
 * passes the parsed Data array with PageCount, TotalCount and Message to InitTeamsSuccess.
 * setReference posts a JSON body with the phone as inviterNo and reports the saved inviter number
 * through SetReferenceSuccess. Both hide loading in their finish callback and show errors as error
 * snacks.
 */
package cn.net.pribedor.atyg.home.mine.team;

import android.text.TextUtils;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyTeamP extends AppBasePresenter<TeamContract.View> implements TeamContract.Presenter {


    public MyTeamP(TeamContract.View mView) {
        super(mView);
    }

    @Override
    public void getTeams(int currentPage) {
        mRootView.onLoadStart(true); // 显示loading

        RequestParams params = new RequestParams(ApiUser.teamsGet());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // Sent as a string; it equals the view's page counter, which starts at 0.
        params.addBodyParameter("pageIndex", currentPage + "");

        x.http().get(params, new WWXCallBack("TeamsGet") {

            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // The response's Message field is passed as the view's inviter number; fastjson's
                // getIntValue yields 0 for a missing count.
                mRootView.InitTeamsSuccess(JSONObject.parseArray(jsonObject.getString("Data"), User.class)
                        , jsonObject.getIntValue("PageCount"), jsonObject.getIntValue("TotalCount")
                        , jsonObject.getString("Message"));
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

    @Override
    public void setReference(final String phone) {
        // An empty phone returns without sending any request.
        if (TextUtils.isEmpty(phone)) return;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("inviterNo", phone);
        jsonObject.put("sessionId", AuthRepository.getInstance().getToken());

        RequestParams params = ParamsUtils.getPostJsonParams(jsonObject, ApiUser.ChangeInviter());

        x.http().post(params, new WWXCallBack("ChangeInviter") {

            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // When Data is missing or empty, the phone number that was entered is shown as the
                // new referrer.
                mRootView.SetReferenceSuccess(TextUtils.isEmpty(jsonObject.getString("Data")) ? phone : jsonObject.getString("Data"));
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
