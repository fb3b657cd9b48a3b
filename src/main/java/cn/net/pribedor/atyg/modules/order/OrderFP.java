/*
 * Presenter for the order list, running three requests through xUtils: a paged GET of order
 * summaries, and POSTs that cancel an order or confirm its receipt. Each call shows the loading
 * indicator, sends the session token from AuthRepository, hides the indicator once finished and
 * reports errors as a snackbar message. Results go back to the view through MyRecordSuccess,
 * InitCancelOrderSuccess and InitSureReceiveOrderSuccess.
 */
package cn.net.pribedor.atyg.modules.order;

import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderOutline;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrderFP extends AppBasePresenter<OrderFContract.View>
        implements OrderFContract.Presenter {
    public OrderFP(OrderFContract.View rootView) {
        super(rootView);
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
                boolean data = result.getBoolean("Data");
                // As on the detail screen, success is reported only when Data is true.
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
    public void doSureReceiveOrder(final long orderId) {
        mRootView.onLoadStart(true);
        JSONObject object = new JSONObject();
        object.put("sessionId", AuthRepository.getInstance().getToken());
        object.put("orderId", orderId);
        x.http().post(ParamsUtils.getPostJsonParams(object, ApiShop.OrderConfirm()), new WWXCallBack("OrderConfirm") {

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                mRootView.InitSureReceiveOrderSuccess(orderId);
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
    public void MyRecord(int currentPage, int status) {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiShop.OrderOutlines());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        params.addBodyParameter("pageIndex", currentPage + "");
        // A status of -1 means no filter, so the parameter is left out of the request. Any other
        // value is sent as text, e.g. 2 becomes "2".
        if (status !=-1){
            params.addBodyParameter("status", status+"");
        }
        x.http().get(params, new WWXCallBack("OrderOutlines") {

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is parsed as an array of order summaries. PageCount comes through
                // fastjson's getIntValue, which yields 0 when the key is missing.
                List<ShopOrderOutline> list = JSONArray.parseArray(result.getString("Data"), ShopOrderOutline.class);
                int pageCount = result.getIntValue("PageCount");
                mRootView.MyRecordSuccess(list, pageCount);
            }

            @Override
            public void onAfterSuccessError(JSONObject result) {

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
