/*
 * Requests one page of records from the RebateVipaccDetail endpoint with the session token and
 * page index, plus the day when filtering. It opens the view's loading state before the call,
 * closes it in the finish hook, and shows errors as a snackbar message.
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

public class IntegralP extends AppBasePresenter<IntegralContract.View> implements IntegralContract.Presenter {
  public IntegralP(IntegralContract.View rootView) {
    super(rootView);
  }

  @Override
  public void BalanceDetail(boolean queryTime, String time, int currentPage) {
    RequestParams params = new RequestParams(ApiUser.RebateVipaccDetail());
    params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
    // Without the filter flag no queryDate is sent, so the time argument only matters when
    // queryTime is true.
    if (queryTime) {
      params.addBodyParameter("queryDate", time);
    }
    params.addBodyParameter("pageIndex", currentPage + "");

    mRootView.onLoadStart(true);

    x.http().get(params, new WWXCallBack("RebateVipaccDetail") {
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
        // Parses "Data" into records and reads "PageCount", which is 0 if the key is missing, then
        // passes both to the view.
        mRootView.InitBalanceSuccess(JSONArray.parseArray(result.getString("Data"), AccountRebateBalance.class), result.getIntValue("PageCount"));
      }
    });

  }
}
