/*
 * Fetches one page of a product's reviews with an xUtils GET and passes the parsed list and page
 * count to the view, which handles paging.
 */
package cn.net.pribedor.atyg.home.shop.evaluate;

import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.shop.ShopProductJudge;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class EvaluatesP extends AppBasePresenter<EvaluatesContract.View> implements EvaluatesContract.Presenter {
    public EvaluatesP(EvaluatesContract.View rootView) {
        super(rootView);
    }
    
    @Override
    public void ProductJudge(long productId, int currentPage) {
        // Unlike the order-detail request, no loader is started here; onAfterFinished still calls
        // onLoadFinish, which the list screen uses to end its pull refresh.
        RequestParams requestParams = new RequestParams(ApiShop.ProductJudge());
        requestParams.addBodyParameter("productId", productId+"");
        requestParams.addBodyParameter("pageIndex", currentPage+"");
        x.http().get(requestParams, new WWXCallBack("ProductJudge") {
            @Override
            public void onAfterSuccessOk(JSONObject resultBean) {
                // getIntValue yields 0 when PageCount is missing, which the list screen treats as
                // no more pages.
                mRootView.InitProductJudgeSuccess(JSONArray.parseArray(resultBean.getString("Data"),ShopProductJudge.class),resultBean.getIntValue("PageCount"));
            }
            
            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }
            
            @Override
            public void onShowError(String errorStr) {
                mRootView.showSnackErrorMessage(errorStr);
            }
            
            @Override
            public void onAfterSuccessError(JSONObject resultBean) {
            
            }
        });
        
    }
}
