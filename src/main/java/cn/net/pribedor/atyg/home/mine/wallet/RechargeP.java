/*
 * Sends a recharge (top-up) request for the current session and reports the result to the recharge
 * view. Recharge builds a JSON body with the session token and amount, puts the view into its
 * loading state and posts the body to the VipSaving endpoint. The callback either hands the parsed
 * UserSaving to RechargeSuccess or shows the server's error text, and its finish hook closes the
 * loading state.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.pay.UserSaving;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * ================================================
 * 充值
 * ================================================
 */
public class RechargeP extends AppBasePresenter<RechargeContract.View> implements RechargeContract.Presenter {

    public RechargeP(RechargeContract.View rootView) {
        super(rootView);
    }

    @Override
    public void Recharge(double money) {
        JSONObject json = new JSONObject();
        json.put("sessionId", AuthRepository.getInstance().getToken());
        json.put("savAmt", money);
        // The loading indicator opens before the request is sent, so onAfterFinished below has a
        // started load to close.
        mRootView.onLoadStart(true);

        RequestParams params = ParamsUtils.getPostJsonParams(json,
                ApiUser.VipSaving());
        x.http().post(params, new WWXCallBack(
                "VipSaving") {


            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // The payload is a JSON string in the response's Data field, and it is parsed into
                // UserSaving before it reaches RechargeSuccess.
                UserSaving data = JSONObject.parseObject(jo.getString("Data"), UserSaving.class);
                mRootView.RechargeSuccess(data);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String s) {
                mRootView.showSnackErrorMessage(s);
            }

        });

    }
}
