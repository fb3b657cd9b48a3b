/*
 * Loads the user's saved bank cards page by page and deletes a single card, reporting to the bank
 * view. Each call shows the view's loading state before its request and clears it in
 * onAfterFinished. doBankList sends a GET with the session token and page index as body
 * parameters, while delBankItem posts a JSON body built by ParamsUtils.
 */
package cn.net.pribedor.atyg.home.mine.bank;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.wallet.Bank;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class BankP extends AppBasePresenter<BankContract.View> implements BankContract.Presenter {
    public BankP(BankContract.View rootView) {
        super(rootView);
    }

    @Override
    public void doBankList(int pageIndex) {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getBanksGet());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // The index is sent as text; the response's PageCount is passed to BankSuccess together
        // with that page's cards.
        params.addBodyParameter("pageIndex", pageIndex + "");
        x.http().get(params, new WWXCallBack("BanksGet") {
            @Override
            public void onAfterSuccessOk(JSONObject response) {
                // Data holds a JSON array of Bank objects; PageCount read with getIntValue becomes
                // 0 when the field is absent.
                ArrayList<Bank> banks = (ArrayList<Bank>) JSONArray.parseArray(response.getString("Data"), Bank.class);
                mRootView.BankSuccess(banks, response.getIntValue("PageCount"));
            }

            @Override
            public void onAfterSuccessError(JSONObject response) {
                // Only the list request overrides this, showing the server's Message text.
                mRootView.showSnackErrorMessage(response.getString("Message"));
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String error) {
                mRootView.showSnackErrorMessage(error);
            }
        });
    }

    @Override
    public void delBankItem(Bank bank) {
        mRootView.onLoadStart(true);
        JSONObject object = new JSONObject();
        object.put("sessionId", AuthRepository.getInstance().getToken());
        // bankId is sent as a Long built from the card's FlowId.
        object.put("bankId", Long.valueOf(bank.FlowId));
        x.http().post(ParamsUtils.getPostJsonParams(object, ApiUser.getBankDelete()), new WWXCallBack("BankDelete") {
            @Override
            public void onAfterSuccessOk(JSONObject response) {
                // The view receives the same Bank object that was passed in, not one parsed from
                // the response.
                mRootView.DelBankSuccess(bank);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String error) {
                mRootView.showSnackErrorMessage(error);
            }
        });
    }
}
