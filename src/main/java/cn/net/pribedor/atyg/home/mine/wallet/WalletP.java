/*
 * Presenter for the wallet screen that adds the real-name verification lookup to the account
 * loading it inherits. doRealGet sends a GET carrying the session token, parses the Data field
 * into UserReal and passes the result to RealGetSuccess. The view's loading state opens before the
 * call and closes in the finish hook, and server errors are shown as a snack message.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.data.bean.UserReal;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.home.mine.AccountP;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * ================================================
 * 我的钱包
 * ================================================
 */
public class WalletP extends AccountP<WalletContract.View> implements WalletContract.Presenter {
    public WalletP(WalletContract.View rootView) {
        super(rootView);
    }


    @Override
    public void doRealGet() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.RealGet());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack(
                "RealGet") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // Data holds the record as a JSON string, and the view ignores a null result and
                // keeps its earlier record.
                UserReal data = JSON.parseObject(jo.getString("Data"), UserReal.class);
                mRootView.RealGetSuccess(data);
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
