/*
 * Fetches one page of balance-change records from the InternalDetail endpoint with an HTTP GET and
 * hands the parsed list and page count back to the view, bracketing the request with the view's
 * load start and finish calls.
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

import java.util.List;

public class BalanceP extends AppBasePresenter<BalanceContract.View>implements BalanceContract.Presenter {
    public BalanceP(BalanceContract.View rootView) {
        super(rootView);
    }

    @Override
    public void BalanceDetail(boolean queryTime, String time,int currentPage) {
        RequestParams params = new RequestParams(ApiUser.InternalDetail());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // queryDate is added only for a date search, so an unfiltered request carries just the
        // session token and page index.
        if (queryTime){
            params.addBodyParameter("queryDate",time);
        }
        params.addBodyParameter("pageIndex",""+currentPage);
        mRootView.onLoadStart(true);
        x.http().get(params,new WWXCallBack("InternalDetail"){
            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String content) {
                mRootView.showSnackErrorMessage(content);
            }

            @Override
            public void onAfterSuccessOk(JSONObject object) {
                // Data is read as a string and parsed into beans; fastjson returns null when the
                // field is missing, which the view's null checks handle. getIntValue gives 0 for
                // an absent PageCount.
                List<AccountRebateBalance> balanceDetailList = JSONArray.parseArray(
                        object.getString("Data"), AccountRebateBalance.class);
                int pageCount = object.getIntValue("PageCount");
                mRootView.InitBalanceSuccess(balanceDetailList,pageCount);
            }
        });
    }
}
