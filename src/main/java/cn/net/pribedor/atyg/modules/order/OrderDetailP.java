/*
 * Presenter for the order-detail screen that sends its requests with xUtils and reports the
 * outcome to the view. Every request starts the loading indicator, sends the session token from
 * AuthRepository and stops the indicator in onAfterFinished, and errors appear as snackbar
 * messages. Loading is a GET with form parameters, and its response's Data field is parsed into a
 * ShopOrderInfo. Cancelling and confirming receipt POST a JSON body built by ParamsUtils.
 */
package cn.net.pribedor.atyg.modules.order;

import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderInfo;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrderDetailP extends AppBasePresenter<OrderDetailContract.View>
        implements OrderDetailContract.Presenter {

    public OrderDetailP(OrderDetailContract.View rootView) {
        super(rootView);
    }

    @Override
    public void doOrderDetail(long orderId) {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiShop.OrderInfo());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // The order id is sent as text, e.g. 1234 becomes "1234".
        params.addBodyParameter("orderId", orderId + "");
        x.http().get(params, new WWXCallBack("OrderInfo") {

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                String data = result.getString("Data");
                // Data holds the order as a JSON string, which fastjson converts to a
                // ShopOrderInfo before it is handed to the view.
                ShopOrderInfo info = JSONObject.parseObject(data, ShopOrderInfo.class);
                mRootView.InitOrderDetailSuccess(info);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }

    @Override
    public void doCancelOrder(long orderId) {
        mRootView.onLoadStart(true);
        JSONObject object = new JSONObject();
        object.put("sessionId", AuthRepository.getInstance().getToken());
        object.put("orderId", orderId);
        x.http().post(ParamsUtils.getPostJsonParams(object, ApiShop.OrderCancel()), new WWXCallBack("OrderCancel") {

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // The view hears about the cancel only when Data is true. A false Data ends with
                // just the loading indicator stopped.
                boolean data = result.getBoolean("Data");
                if (data)mRootView.InitCancelOrderSuccess();
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }

    @Override
    public void doSureReceiveOrder(long orderId) {
        mRootView.onLoadStart(true);
        JSONObject object = new JSONObject();
        object.put("sessionId", AuthRepository.getInstance().getToken());
        object.put("orderId", orderId);
        x.http().post(ParamsUtils.getPostJsonParams(object, ApiShop.OrderConfirm()), new WWXCallBack("OrderConfirm") {

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Unlike cancel, any successful response counts as confirmed here, and Data is not
                // read.
                mRootView.InitSureReceiveOrderSuccess();
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }
}
