/*
 * Sends the order-rating screen's two network requests with xUtils and hands the results back to
 * the view. doOrderDetail GETs the order by session token and id, then parses the response's Data
 * field into a ShopOrderInfo. OrderUserConfirm POSTs a JSON body with the rating, comment and
 * anonymous flag. Each call shows the loader before sending and hides it in onAfterFinished, and
 * errors go to an error snack.
 */
package cn.net.pribedor.atyg.home.shop.evaluate;

import android.text.TextUtils;

import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderInfo;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class EvaluateP extends AppBasePresenter<EvaluateContract.View> implements EvaluateContract.Presenter {
    
    public EvaluateP(EvaluateContract.View rootView) {
        super(rootView);
    }
    
    @Override
    public void doOrderDetail(long orderId){
        mRootView.onLoadStart(true);
        RequestParams requestParams = new RequestParams(ApiShop.OrderInfo());
        requestParams.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        requestParams.addBodyParameter("orderId",orderId+"");
        x.http().get(requestParams, new WWXCallBack("OrderInfo") {
            @Override
            public void onAfterSuccessOk(JSONObject resultBean) {
                mRootView.InitOrderDetailSuccess(JSONObject.parseObject(resultBean.getString("Data"),ShopOrderInfo.class));
            }
            
            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }
            
            @Override
            public void onShowError(String errorStr) {
                mRootView.showSnackErrorMessage(errorStr);
            }
            
        });
    }
    
    @Override
    public void OrderUserConfirm(String content, long orderId, float star, boolean isAnonymous) {
        JSONObject requestContent = new JSONObject();
        requestContent.put("sessionId", AuthRepository.getInstance().getToken());
        requestContent.put("orderId", orderId);
        // A zero rating, as when the bar never reported a change, is sent as 5.0; for example,
        // star 3.5 is sent as 3.5 and star 0 as 5.0.
        requestContent.put("judgeLevel", star==0.0f?5.0f:star);
        // content is left out for null or empty text, rather than sent as an empty string.
        if (!TextUtils.isEmpty(content)) {
            requestContent.put("content", content);
        }
        
        requestContent.put("isAnonymous", isAnonymous);
        // The loader starts only after the body is built, and onAfterFinished below stops it.
        mRootView.onLoadStart(true);
        x.http().post(
                ParamsUtils.getPostJsonParams(requestContent, ApiShop.OrderJudge()), new WWXCallBack("OrderJudge") {
                    @Override
                    public void onAfterSuccessOk(JSONObject resultBean) {
                        mRootView.OrderUserConfirmSuccess();
                    }
                    
                    @Override
                    public void onAfterFinished() {
                        mRootView.onLoadFinish();
                    }
                    
                    @Override
                    public void onShowError(String errorStr) {
                        mRootView.showSnackErrorMessage(errorStr);
                    }
                    
                });
    }
}
