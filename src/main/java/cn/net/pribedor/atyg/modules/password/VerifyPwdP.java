/*
 * Sends the payment password with either a balance order payment or a cash withdrawal, both
 * identified by the session token. Each request starts loading before posting and clears it in
 * onAfterFinished. Failures show an error snackbar, and success is reported to the view, which
 * ends the screen.
 */
package cn.net.pribedor.atyg.modules.password;

import cn.net.pribedor.atyg.api.ApiAgency;
import cn.net.pribedor.atyg.api.ApiPay;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * description:校验支付密码P
 */
public class VerifyPwdP extends AppBasePresenter<VerifyPwdContract.View> implements VerifyPwdContract.Presenter {

    public VerifyPwdP(VerifyPwdContract.View rootView) {
        super(rootView);
    }


    @Override
    public void doBalanceOrderPay(long orderId, String payType, String psw) {
        mRootView.onLoadStart(true);
        // The order payment goes out as form body fields, while doCashSubmit posts JSON built by
        // ParamsUtils.
        RequestParams params = new RequestParams(ApiPay.OrderPayGet());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // orderId is sent as decimal text; for example, 42 becomes "42" and a missing id becomes
        // "-1".
        params.addBodyParameter("orderId", orderId + "");
        params.addBodyParameter("payCode", payType);
        params.addBodyParameter("payPsd", psw);
        x.http().post(params, new WWXCallBack("OrderPayGet") {
            @Override
            public void onAfterSuccessOk(JSONObject jb) {
                mRootView.InitBalancePaySuccess();
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String errorMsg) {
                mRootView.showSnackErrorMessage(errorMsg);
            }
        });

    }

    @Override
    public void doCashSubmit(String cashAmt, long bankId, String payPsd, long agentId, int mode) {

        String url="";
        String resultApi="";

        JSONObject param = new JSONObject();
        param.put("sessionId", AuthRepository.getInstance().getToken());
        param.put("cashAmt", cashAmt);
        param.put("bankId", bankId);
        param.put("payPsd", payPsd);

        // MODE_WITH_DRAW posts to the user cash endpoint; MODE_WITH_DRAW_AGENCY posts to the
        // agency endpoint and also adds agentId.
        if (mode == VerifyPwdActivity.MODE_WITH_DRAW) {
            url=ApiUser.getCashSubmit();
            resultApi="CashSubmit";
        } else if (mode == VerifyPwdActivity.MODE_WITH_DRAW_AGENCY) {
            url= ApiAgency.CashCommit();
            resultApi="CashCommit";
            param.put("agentId", agentId);
        }

        mRootView.onLoadStart(true);
        // resultApi names the call for WWXCallBack, and success hands control back through
        // CashCommitSuccess.
        x.http().post(ParamsUtils.getPostJsonParams(param, url),new WWXCallBack(resultApi) {
            @Override
            public void onAfterSuccessOk(JSONObject jb) {
                mRootView.CashCommitSuccess();
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String errorMsg) {
                mRootView.showSnackErrorMessage(errorMsg);
            }
        });

    }


}
