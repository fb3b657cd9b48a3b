/*
 * Fetches one page of balance-change records from the BalanceDetail endpoint and hands the parsed
 * result to the view. Each call sends the session token and page index, and adds the day only when
 * filtering. The view's loading state is opened before the request and closed in the callback's
 * finish hook.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.wallet.AccountRebateBalance;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class EarnDetailP extends AppBasePresenter<EarnDetailContract.View> implements EarnDetailContract.Presenter {

    public EarnDetailP(EarnDetailContract.View rootView) {
        super(rootView);
    }

    @Override
    public void Detail(boolean queryTime, String time, int currentPage) {
        RequestParams params = new RequestParams(ApiUser.BalanceDetail());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // queryDate is left out entirely for unfiltered queries, so a leftover time value has no
        // effect.
        if (queryTime) {
            params.addBodyParameter("queryDate", time);
        }
        params.addBodyParameter("pageIndex", currentPage + "");

        mRootView.onLoadStart(true);

        x.http().get(params, new WWXCallBack("BalanceDetail") {
            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String error) {
                mRootView.showSnackErrorMessage(error);
            }

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // The "Data" array is parsed into records and "PageCount" is read as an int, which
                // fastjson returns as 0 when the key is absent.
                mRootView.InitDetailSuccess(JSONArray.parseArray(result.getString("Data"), AccountRebateBalance.class), result.getIntValue("PageCount"));
            }
        });

    }
}
