/*
 * Presenter for the order confirmation screen: each method builds a JSON body that carries the
 * session token, posts it with xUtils and parses the response's "Data" field for the view. Buy-now
 * requests either return a preview directly or, for cart-at-once, return one flow id that is fed
 * into OrderPreview. The cart path turns cart items into flow ids for the same OrderPreview call.
 * makeSureOrder submits a finished preview and returns the pay amount and order ids, and
 * doIsSetPwd asks whether a pay password exists. OrderPreview ends the loading state but never
 * starts it.
 */
package cn.net.pribedor.atyg.home.shop;

import android.text.TextUtils;

import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.shop.InternalAmtPayItem;
import cn.net.pribedor.atyg.data.bean.shop.ShopCar;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderExplain;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderInfo;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderPreview;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SubmitOrderP extends AppBasePresenter<SubmitOrderContract.View> implements SubmitOrderContract.Presenter {
    public SubmitOrderP(SubmitOrderContract.View view) {
        super(view);
    }

    @Override
    public void makeSureOrder(ShopOrderPreview preview, List<InternalAmtPayItem> payItemList, String password, List<ShopOrderExplain> userExplainList) {
        mRootView.onLoadStart(true);
        final JSONObject object = new JSONObject();
        // preview and preview.Address are dereferenced without checks, so both must be non-null or
        // this throws before any request is sent.
        object.put("sessionId", AuthRepository.getInstance().getToken());
        object.put("previewId", preview.PreviewId);
        object.put("addressId", preview.Address.AddressId);
        // internalPay is sent only when the list yields at least one item, so a null or empty list
        // leaves the key out of the body.
        if (payItemList != null) {
            JSONArray jsonArrays = new JSONArray();
            for (InternalAmtPayItem item : payItemList) {
                jsonArrays.add(item.toJson());
            }
            if (jsonArrays.size() > 0) {
                object.put("internalPay", jsonArrays);
            }
        }
        // TextUtils.isEmpty covers both null and "", so no payPsd key is sent in either case.
        if (!TextUtils.isEmpty(password)) object.put("payPsd", password);
        // The explanation beans go into the body as they are and are serialized by fastjson when
        // the request body is written.
        if (userExplainList != null && userExplainList.size() > 0)
            object.put("userExplain", userExplainList);

        RequestParams params = ParamsUtils.getPostJsonParams(object, ApiShop.OrderSubmit());
        x.http().post(params, new WWXCallBack("OrderSubmit") {
            @Override
            public void onAfterSuccessError(JSONObject responseObject) {

            }

            @Override
            public void onAfterSuccessOk(JSONObject responseObject) {
                // A missing or null "Data" field parses to null, and then the view gets no success
                // call, although onAfterFinished still ends the loading state.
                ShopOrderPreview orderPreview = JSONObject.parseObject(responseObject.getString("Data"), ShopOrderPreview.class);
                if (orderPreview != null) {
                    List<ShopOrderInfo> orderInfos = orderPreview.Orders;
                    // Orders must be non-null. Each OrderId is copied in list order, so a response
                    // with two orders yields a two-element id array.
                    long[] orderIds = new long[orderInfos.size()];
                    for (int i = 0; i < orderIds.length; i++) {
                        orderIds[i] = orderInfos.get(i).OrderId;
                    }
                    mRootView.OrderSubmitSuccess(orderPreview.PayAmt, orderIds);
                }
            }

            @Override
            public void onShowError(String erro) {
                mRootView.showSnackErrorMessage(erro);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }
        });

    }

    @Override
    public void BuyNowPreview(final long productId, final int quantity, final long skuId, final int module) {
        JSONObject object = new JSONObject();
        object.put("sessionId", AuthRepository.getInstance().getToken());
        object.put("productId", productId);
        object.put("quantity", quantity);
        // A skuId of -1 means no SKU, and the key is left out of the body.
        if (skuId != -1) object.put("skuId", skuId);
        mRootView.onLoadStart(true);
        // 119: buy now directly, otherwise add to cart and buy at once
        RequestParams params = ParamsUtils.getPostJsonParams(object,  module == Consts.BUY_NOW_TRAM ? ApiShop.BuyNow() : ApiShop.CartAtOnce());
        // The log tag is chosen by the same module test as the endpoint, so it always names the
        // URL that was actually called.
        x.http().post(params, new WWXCallBack(module == Consts.BUY_NOW_TRAM ? "BuyNow" : "CartAtOnce") {
            @Override
            public void onAfterSuccessError(JSONObject responseObject) {
                // Unlike the other callbacks in this class, a failed buy-now call keeps the base
                // class handling.
                super.onAfterSuccessError(responseObject);
            }

            @Override
            public void onAfterSuccessOk(JSONObject responseObject) {
                // module is final and captured, so the response is read in the same mode the
                // request was sent in.
                if (module == Consts.BUY_NOW_TRAM) {
                    ShopOrderPreview preview = JSONObject.parseObject(responseObject.getString("Data"), ShopOrderPreview.class);
                    mRootView.OrderPreviewSuccess(preview);
                } else {
                    // The cart-at-once endpoint returns a single flow id. It is wrapped in a
                    // one-element array and starts a second request through OrderPreview.
                    long[] ids = {responseObject.getLong("Data")};
                    OrderPreview(ids);
                }

            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String erro) {
                mRootView.showSnackErrorMessage(erro);
            }
        });
    }

    @Override
    public void UnBuyNowPreview(List<ShopCar> shopCars) {
        // Flow ids keep the cart order, and an empty list produces an empty array that is still
        // posted.
        long[] flowIds = new long[shopCars.size()];
        for (int i = 0; i < shopCars.size(); i++) {
            flowIds[i] = shopCars.get(i).FlowId;
        }
        OrderPreview(flowIds);
    }

    @Override
    public void OrderPreview(long[] flowIds) {
        JSONObject object = new JSONObject();
        object.put("sessionId", AuthRepository.getInstance().getToken());
        object.put("flowIds", flowIds);
        RequestParams params = ParamsUtils.getPostJsonParams(object,  ApiShop.OrderPreview());
        x.http().post(params, new WWXCallBack("OrderPreview") {
            @Override
            public void onAfterSuccessError(JSONObject responseObject) {

            }

            @Override
            public void onAfterSuccessOk(JSONObject responseObject) {
                ShopOrderPreview preview = JSONObject.parseObject(responseObject.getString("Data"), ShopOrderPreview.class);
                // The parsed preview is passed on without a null check, unlike in makeSureOrder.
                mRootView.OrderPreviewSuccess(preview);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String erro) {
                mRootView.showSnackErrorMessage(erro);
            }
        });
    }

    @Override
    public void doIsSetPwd() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.HavePaypsd());
        // The token is added as a body parameter even though this is a GET request.
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack("HavePaypsd") {
            @Override
            public void onAfterSuccessOk(JSONObject responseObject) {
                // fastjson's getBooleanValue returns false when "Data" is absent, so a missing
                // value reads as no password set.
                mRootView.InitIsPwdSuccess(responseObject.getBooleanValue("Data"));
            }

            @Override
            public void onShowError(String erro) {
                mRootView.showSnackErrorMessage(erro);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }
        });
    }
}
