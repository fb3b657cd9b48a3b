/*
 * Backs the withdrawal screen with five server requests: agencies, bank cards, payment-password
 * state, an agency's withdrawable balance and the withdrawal itself. Each one marks loading on the
 * view and sends the session token; most read the reply's Data field and hand the parsed value to
 * the matching view method. Errors go to a snack message and loading ends in onAfterFinished. Only
 * the withdrawal is a JSON POST; the others are GET requests.
 */
package cn.net.pribedor.atyg.modules.agent;

import cn.net.pribedor.atyg.api.ApiAgency;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.data.bean.agent.AgencyInfo;
import cn.net.pribedor.atyg.data.bean.wallet.Bank;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.home.mine.AccountP;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AgencyWithDrawP extends AccountP<AgencyWithDrawContract.View> implements AgencyWithDrawContract.Presenter {

    public AgencyWithDrawP(AgencyWithDrawContract.View v) {
        super(v);
    }

    @Override
    public void InitData() {
        // Both requests start without waiting for each other, so their replies may arrive in
        // either order.
        doMyAgents();
        doBankList();
    }

    @Override
    public void doAllowCashAccount(long id) {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiAgency.AllowCashAccount());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        params.addBodyParameter("agentId", id + "");
        x.http().get(params, new WWXCallBack("AllowCashAccount") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // getDoubleValue yields 0 when Data is missing, which shows as a zero balance.
                mRootView.AllowCashAccountSuccess(jsonObject.getDoubleValue("Data"));
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }

    @Override
    public void doBankList() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getBanksGet());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack("BanksGet") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // Data is parsed as a list of Bank; the result is cast to ArrayList to match
                // BankSuccess.
                ArrayList<Bank> banks = (ArrayList<Bank>) JSONArray.parseArray(jsonObject.getString("Data"), Bank.class);
                mRootView.BankSuccess(banks);
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }

            // Left empty, so a reply routed here by WWXCallBack changes nothing on the view for
            // this request.
            @Override
            public void onAfterSuccessError(JSONObject jsonObject) {
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }
        });
    }

    @Override
    public void doIsSetPwd() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.HavePaypsd());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack("HavePaypsd") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // A missing Data reads as false, so the view keeps treating the password as unset
                // and onResume asks again.
                mRootView.InitIsPwdSuccess(jsonObject.getBooleanValue("Data"));
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }

    @Override
    public void doMyAgents() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiAgency.getMyAgents());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack("MyAgents") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // The parsed list may be null or empty; MyAgentsSuccess ignores both.
                mRootView.MyAgentsSuccess(JSON.parseArray(jsonObject.getString("Data"), AgencyInfo.class));
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }

    @Override
    public void doCashSubmit(String amount, long bankId, String payPassword, long agentId) {
        // Unlike the other requests, the token and fields travel in a JSON body that ParamsUtils
        // wraps for a POST; payPsd carries the password entered in the popup.
        JSONObject body = new JSONObject();
        body.put("sessionId", AuthRepository.getInstance().getToken());
        body.put("cashAmt", amount);
        body.put("bankId", bankId);
        body.put("payPsd", payPassword);
        body.put("agentId", agentId);
        mRootView.onLoadStart(true);
        x.http().post(ParamsUtils.getPostJsonParams(body, ApiAgency.CashCommit()), new WWXCallBack("CashCommit") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // Success carries no data to read; the view only shows its confirmation dialog.
                mRootView.CashCommitSuccess();
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }
}
