/*
 * Requests one page of cash records from the CashDetail endpoint with an HTTP GET, then returns
 * the parsed list and page count to the view, wrapping the call in the view's load start and
 * finish notifications.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.wallet.Cash;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

public class CashP extends AppBasePresenter<CashContract.View>implements CashContract.Presenter {
    public CashP(CashContract.View rootView) {
        super(rootView);
    }

    @Override
    public void CashDetail(boolean queryTime, String time, int currentPage) {
        RequestParams params = new RequestParams(ApiUser.CashDetail());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // Only a date search adds queryDate; otherwise the request holds just the session token
        // and page index.
        if (queryTime){
            params.addBodyParameter("queryDate",time);
        }
        params.addBodyParameter("pageIndex",""+currentPage);
        mRootView.onLoadStart(true);
        x.http().get(params,new WWXCallBack("CashDetail"){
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
                // Data is taken as a string and parsed into Cash beans, so a missing field can
                // produce a null list; getIntValue yields 0 when PageCount is absent.
                List<Cash> cashList = JSONArray.parseArray(object.getString("Data"),
                        Cash.class);
                int pageCount = object.getIntValue("PageCount");
                mRootView.InitCashSuccess(cashList,pageCount);
            }
        });
    }
}
