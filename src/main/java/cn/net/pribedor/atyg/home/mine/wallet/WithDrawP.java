/*
 * Sends the withdrawal screen's server requests through xUtils and forwards the results to the
 * view. Every request carries the session token from `AuthRepository`. Each calls
 * `onLoadStart(true)` before sending and `onLoadFinish` in `onAfterFinished`. Errors go to
 * `showSnackErrorMessage`. Balance, card list and password state are read with GET; the withdrawal
 * itself is posted as JSON.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.data.bean.wallet.Bank;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.home.mine.AccountP;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class WithDrawP extends AccountP<WithDrawContract.View> implements WithDrawContract.Presenter {


    public WithDrawP(WithDrawContract.View rootView) {
        super(rootView);
    }


    @Override
    public void InitData() {
        // Same pair of requests that `WithDrawActivity.initData` starts directly.
        doAllowCashAccount();
        doBankList();
    }

    @Override
    public void doAllowCashAccount() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.AllowCashAccount());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack("AllowCashAccount") {
            @Override
            public void onAfterSuccessOk(JSONObject jb) {
                // The balance is the "Data" field read as a double; fastjson's `getDoubleValue`
                // yields 0 when it is missing.
                mRootView.AllowCashAccountSuccess(jb.getDoubleValue("Data"));
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }


            @Override
            public void onShowError(String result) {
                mRootView.showSnackErrorMessage(result);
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
            public void onAfterSuccessOk(JSONObject jb) {
                // The "Data" string is parsed into `Bank` objects and cast to `ArrayList`; the
                // activity ignores a null or empty result.
                ArrayList<Bank> list = (ArrayList<Bank>) JSONArray.parseArray(jb.getString("Data"), Bank.class);
                mRootView.BankSuccess(list);
            }

            @Override
            public void onAfterSuccessError(JSONObject jb) {

            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String result) {
                mRootView.showSnackErrorMessage(result);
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
            public void onAfterSuccessOk(JSONObject jb) {
                // fastjson's `getBooleanValue` yields false when "Data" is absent, which makes the
                // activity ask again on its next resume.
                mRootView.InitIsPwdSuccess(jb.getBooleanValue("Data"));
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }


            @Override
            public void onShowError(String result) {
                mRootView.showSnackErrorMessage(result);
            }
        });
    }

    @Override
    public void doCashSubmit(String amount, long bankId, String pwd) {
        // The submit body is a JSON object; the amount stays the string the user typed, and the
        // bank id is the card's `FlowId`.
        JSONObject jb = new JSONObject();
        jb.put("sessionId", AuthRepository.getInstance().getToken());
        jb.put("cashAmt", amount);
        jb.put("bankId", bankId);
        jb.put("payPsd", pwd);
        mRootView.onLoadStart(true);
        x.http().post(ParamsUtils.getPostJsonParams(jb, ApiUser.getCashSubmit()), new WWXCallBack("CashSubmit") {

            @Override
            public void onAfterSuccessOk(JSONObject jb) {
                // Triggers the success dialog that finishes the activity.
                mRootView.CashCommitSuccess();
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String result) {
                mRootView.showSnackErrorMessage(result);
            }
        });
    }

}
