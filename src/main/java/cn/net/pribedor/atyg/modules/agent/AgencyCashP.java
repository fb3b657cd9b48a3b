/*
 * Requests one page of withdrawal records with the session token, an optional queryDate and
 * pageIndex, then hands the parsed list and PageCount to the view. Loading starts before the GET
 * and finishes in onAfterFinished. Errors go to the view's snack message.
 */
package cn.net.pribedor.atyg.modules.agent;

import cn.net.pribedor.atyg.api.ApiAgency;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.wallet.Cash;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AgencyCashP extends AppBasePresenter<AgencyCashContract.View> implements AgencyCashContract.Presenter {
    public AgencyCashP(AgencyCashContract.View rootView) {super(rootView);}

    @Override
    public void CashDetail(boolean isQueryByDate, String date, int currentPage) {
        RequestParams params = new RequestParams(ApiAgency.CashDetail());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // queryDate is sent only when filtering; otherwise the request carries no date.
        if (isQueryByDate) {
            params.addBodyParameter("queryDate", date);
        }
        params.addBodyParameter("pageIndex", currentPage + "");
        mRootView.onLoadStart(true);
        x.http().get(params, new WWXCallBack("CashDetail") {
            @Override
            public void onAfterFinished() {mRootView.onLoadFinish();}

            @Override
            public void onShowError(String errorMsg) {mRootView.showSnackErrorMessage(errorMsg);}

            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // PageCount read with getIntValue gives 0 when absent, which makes the view stop
                // loading after the first page.
                mRootView.InitCashSuccess(JSONArray.parseArray(jsonObject.getString("Data"), Cash.class),jsonObject.getIntValue("PageCount"));
            }
        });
    }
}
