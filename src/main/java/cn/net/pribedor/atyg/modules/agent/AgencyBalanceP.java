/*
 * Sends one GET per page request for agent balance records and passes the parsed page back to the
 * view. The endpoint and callback tag depend on isBalanceDay. The loading state starts before the
 * request and ends in onAfterFinished.
 */
package cn.net.pribedor.atyg.modules.agent;

import cn.net.pribedor.atyg.api.ApiAgency;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.agent.AgencyAcount;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AgencyBalanceP extends AppBasePresenter<AgencyBalanceContract.View> implements AgencyBalanceContract.Presenter {
    public AgencyBalanceP(AgencyBalanceContract.View rootView) {super(rootView);}

    @Override
    public void BalanceDetail(boolean isQueryByDate, String date, long agentId,boolean isBalanceDay, int currentPage) {
        // True picks the day-detail endpoint; false picks the per-change one.
        RequestParams params = new RequestParams(isBalanceDay ? ApiAgency.getAccountDayDetail() : ApiAgency.getAccountDetail());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        if (isQueryByDate) {
            params.addBodyParameter("queryDate", date);
        }
        // -1 means there is no agent id, so the parameter is left out.
        if (agentId!=-1) params.addBodyParameter("agentId", agentId + "");
        params.addBodyParameter("pageIndex", currentPage + "");
        mRootView.onLoadStart(true);
        x.http().get(params, new WWXCallBack(isBalanceDay?"AccountDayDetail":"AccountDetail") {
            @Override
            public void onAfterFinished() {mRootView.onLoadFinish();}
            @Override
            public void onShowError(String errorMsg) {mRootView.showSnackErrorMessage(errorMsg);}
            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // Data is parsed as a list of AgencyAcount. PageCount is read with getIntValue,
                // which gives 0 when it is absent.
                mRootView.InitBalanceSuccess(JSONArray.parseArray(jsonObject.getString("Data"), AgencyAcount.class),jsonObject.getIntValue("PageCount"));
            }
        });
    }
}
