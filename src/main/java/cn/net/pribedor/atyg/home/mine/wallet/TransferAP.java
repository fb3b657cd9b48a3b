/*
 * Runs the two network calls of the transfer screen on top of the account-loading presenter it
 * extends. doIsSetPwd asks the server whether a payment password exists and passes the answer to
 * InitIsPwdSuccess. Transfer posts the recipient, amount and payment password under the current
 * session and calls TransferSuccess when it succeeds. Both calls open the view's loading state
 * first, close it in the finish hook, and show server errors as a snack message.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.home.mine.AccountP;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * ================================================
 * 转账
 * ================================================
 */
public class TransferAP extends AccountP<TransferAContract.View> implements TransferAContract.Presenter {

    public TransferAP(TransferAContract.View rootView) {
        super(rootView);
    }

    @Override
    public void Transfer(String toName, double amt, String payPsd) {
        mRootView.onLoadStart(true);
        JSONObject json = new JSONObject();
        json.put("sessionId", AuthRepository.getInstance().getToken());
        json.put("toName", toName);
        json.put("amt", amt);
        json.put("payPsd", payPsd);
        // The four fields are sent as a JSON post body, and the session token is read from
        // AuthRepository at call time.
        RequestParams params = ParamsUtils.getPostJsonParams(json, ApiUser.InternalTransfer());
        x.http().post(params, new WWXCallBack(
                "InternalTransfer") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // The response body is not read; a successful response alone triggers the view's
                // confirmation.
                mRootView.TransferSuccess();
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


    @Override
    public void doIsSetPwd() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.HavePaypsd());
        // This request is a GET with the session token added as a parameter, unlike the JSON post
        // used by Transfer.
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack(
                "HavePaypsd") {


            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // Data is read as a primitive boolean, so a missing value counts as no password
                // set.
                mRootView.InitIsPwdSuccess(jo.getBooleanValue("Data"));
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
