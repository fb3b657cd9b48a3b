/*
 * Presenter for the payment screen that sends payment requests with xUtils and passes the parsed
 * results to the view. Each request carries the session token from AuthRepository, calls
 * onLoadStart(true) on the view, and its WWXCallBack forwards error text to a snackbar and ends
 * loading with onLoadFinish. goPay and doOrderPayGet save the chosen payment code in mPayCode, and
 * the response handler reads it to choose which view method gets the "Data" field.
 */
package cn.net.pribedor.atyg.modules.pay;

import android.text.TextUtils;

import cn.net.pribedor.atyg.api.ApiPay;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.WXPay;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 支付展示界面Presenter实现类
 */
public class PayP extends AppBasePresenter<PayContract.View> implements PayContract.Presenter {

    /**
     * 支付渠道
     */
    private String mPayCode;

    /**
     * 构造函数
     *
     * @param mBaseView 支付展示界面
     */
    public PayP(PayContract.View mBaseView) {
        super(mBaseView);
    }

    /**
     * 获取可用的支付渠道
     *
     * @param busType 业务类型，为0时不传
     */
    @Override
    public void PaymentValid(int busType) {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiPay.PaymentValid());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // Zero means "no filter", so the field is left out entirely; any other value is sent as
        // text, e.g. 3 becomes "3".
        if (busType != 0) {
            params.addBodyParameter("busType", busType + "");
        }
        x.http().get(params, new WWXCallBack("PaymentValid") {
            @Override
            public void onShowError(String errMsg) {
                mRootView.showSnackErrorMessage(errMsg);
            }

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // "Data" must be a JSON array; it is written back to a string and parsed by
                // fastjson into PayWay objects for the list.
                List<PayWay> payWayList = JSON.parseArray(result.getJSONArray("Data").toJSONString(), PayWay.class);
                mRootView.InitPayListSuccess(payWayList);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }
        });
    }

    /**
     * 支付申请接口
     *
     * @param payCode  支付方式
     * @param orderIds 订单ID数组
     * @param payPsd   支付密码
     */
    @Override
    public void goPay(String payCode, long[] orderIds, String payPsd) {
        mPayCode = payCode;
        this.mRootView.onLoadStart(true);
        JSONObject waitpayMap = new JSONObject();
        waitpayMap.put("sessionId", AuthRepository.getInstance().getToken());
        waitpayMap.put("payCode", mPayCode);
        // All order ids go into one JSON body, unlike doOrderPayGet, which posts a single id as a
        // form field.
        waitpayMap.put("orderIds", orderIds);
        // A null or empty password leaves the key out of the body rather than sending an empty
        // value.
        if (!TextUtils.isEmpty(payPsd)) {
            waitpayMap.put("payPsd", payPsd);
        }
        // ParamsUtils turns the map into the POST request for the OrdersPay endpoint.
        x.http().post(ParamsUtils.getPostJsonParams(waitpayMap, ApiPay.OrdersPay()), new WWXCallBack("OrdersPay") {
            @Override
            public void onShowError(String errMsg) {
                mRootView.showSnackErrorMessage(errMsg);
            }

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Dispatch on the code saved at call time: GhtNet, Offline and ALIPAY pass the raw
                // "Data" string on, WXPAY parses it into a WXPay bean, and BalanPay needs no data
                // and only signals success.
                switch (mPayCode) {
                    case "GhtNet":
                        mRootView.GHTNETPAYInfoSuccess(result.getString("Data"));
                        break;
                    case "FuYou":

                        break;
                    case "Offline":
                        mRootView.OfflinePAYInfoSuccess(result.getString("Data"));
                        break;
                    case "WXPAY":
                        mRootView.WXPAYOrderSuccess(JSONObject.parseObject(result.getString("Data"), WXPay.class));
                        break;
                    case "ALIPAY":
                        mRootView.ALIPAYOrderSuccess(result.getString("Data"));
                        break;
                    case "BalanPay":
                        mRootView.BalanceOrderSuccess();
                        break;
                }
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }
        });
    }

    /**
     * 订单再次支付(分开支付)
     *
     * @param orderId 订单ID
     * @param payCode 支付方式
     * @param payPsd  支付密码
     */
    @Override
    public void doOrderPayGet(String payCode, long orderId, String payPsd) {
        // Same flow as goPay for one existing order, but sent as form parameters, with the order
        // id turned into a string.
        mPayCode = payCode;
        RequestParams params = new RequestParams(ApiPay.OrderPayGet());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        params.addBodyParameter("orderId", orderId + "");
        params.addBodyParameter("payCode", payCode);
        // As in goPay, the password is sent only when non-empty.
        if (!TextUtils.isEmpty(payPsd)) {
            params.addBodyParameter("payPsd", payPsd);
        }
        this.mRootView.onLoadStart(true);

        x.http().post(params, new WWXCallBack("OrderPayGet") {
            @Override
            public void onShowError(String errMsg) {
                mRootView.showSnackErrorMessage(errMsg);
            }

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Same dispatch table as goPay, so both entry points give the view the same
                // callbacks for each code.
                switch (mPayCode) {
                    case "GhtNet":
                        mRootView.GHTNETPAYInfoSuccess(result.getString("Data"));
                        break;
                    case "FuYou":

                        break;
                    case "Offline":
                        mRootView.OfflinePAYInfoSuccess(result.getString("Data"));
                        break;
                    case "WXPAY":
                        mRootView.WXPAYOrderSuccess(JSONObject.parseObject(result.getString("Data"), WXPay.class));
                        break;
                    case "ALIPAY":
                        mRootView.ALIPAYOrderSuccess(result.getString("Data"));
                        break;
                    case "BalanPay":
                        mRootView.BalanceOrderSuccess();
                        break;
                }
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }
        });
    }

    /**
     * 查询是否已设置支付密码
     */
    @Override
    public void doIsSetPwd() {
        // Asks the HavePaypsd endpoint whether a payment password exists for the current session.
        RequestParams params = new RequestParams(ApiUser.HavePaypsd());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        this.mRootView.onLoadStart(true);

        x.http().get(params, new WWXCallBack("HavePaypsd") {
            @Override
            public void onShowError(String errMsg) {
                mRootView.showSnackErrorMessage(errMsg);
            }

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // fastjson's getBooleanValue yields false when "Data" is missing or null, so the
                // view then treats the password as not set.
                mRootView.InitIsPwdSuccess(result.getBooleanValue("Data"));
            }


            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }
        });
    }

}
