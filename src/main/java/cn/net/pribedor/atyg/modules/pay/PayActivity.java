/*
 * Shows the payment methods for one or several orders and drives the chosen method to completion.
 * The presenter supplies the method list, and a row click routes its pay code to goPay. The
 * presenter then answers with data for that method: a WeChat request sent through the SDK, whose
 * result returns as a local broadcast; an Alipay info string run through PayUtils; a password
 * popup for balance; or a child screen for offline and gateway payment, whose result arrives in
 * onActivityResult. Every path ends in paySuccess or payFail, both of which open ResultActivity.
 */
package cn.net.pribedor.atyg.modules.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.base.WebViewActivity;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.AlipayPayResult;
import cn.net.pribedor.atyg.data.bean.MessageEvent;
import cn.net.pribedor.atyg.data.bean.WXPay;
import cn.net.pribedor.atyg.dialog.PwdCommitListen;
import cn.net.pribedor.atyg.dialog.PwdPop;
import cn.net.pribedor.atyg.modules.password.PayPwdCodeActivity;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.atyg.utils.WWToast;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.config.UmengConfig;
import cn.net.pribedor.baseproject.utils.PayUtils;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付类型选择
 */
public class PayActivity extends LoanActivity<PayContract.Presenter> implements PayContract.View, PwdCommitListen {
    private LinearLayout mLlPayType;
    /**
     * Used only when mode is MODE_ORDER_PAY; the other modes use the single mOrderId.
     */
    private long[] mOrderIds;
    private long mOrderId;
    private PwdPop mPwdPop;//输入交易密码
    private double mPayAmt;//支付金额
    /**
     * Set by goPay and read later by PwdCommit and intentResult, so the password popup always pays
     * with the method chosen last.
     */
    private String mPayCode;//支付方式
    /**
     * Cached by InitIsPwdSuccess so that later balance payments skip the server check.
     */
    private boolean mIsHasPwd;//是否设置过交易密码
    private TextView mTvPayAmt;//支付信息显示
    private IWXAPI wxapi;
    private int mode;
    private List<PayWay> mPayWays;
    /**
     * Shared by the offline and gateway child screens, whose results are handled the same way in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_OFFLINE_SELF = 10091;
    //监听微信支付结果广播 (sent within the app through LocalBroadcastManager)
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An errCode of 0 succeeds and -1 or -2 fails; any other value is ignored. A broadcast
            // without the extra reads as 0.
            int errCode = intent.getIntExtra("data", 0);
            switch (errCode) {
                case 0:
                    paySuccess();
                    break;
                case -1:
                    payFail();
                    break;
                case -2:
                    payFail();
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        IntentFilter filter = new IntentFilter("WXPayResult");
        // Registered here and unregistered in onDestroy, so results are received for the whole
        // life of the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        wxapi = WXAPIFactory.createWXAPI(this, UmengConfig.WEIXIN_APPID);
        wxapi.registerApp(UmengConfig.WEIXIN_APPID);
        // Uses busType 3 for multi-order payment and 2 otherwise. mode was already set in
        // setCenterTitle.
        mPresenter.PaymentValid(mode == Consts.MODE_ORDER_PAY ? 3 : 2);
    }

    @Override
    protected PayContract.Presenter getPresenter() {
        return new PayP(this);
    }

    @Override
    protected String setCenterTitle() {
        // The mode decides whether "orderId" is read as a long array or as a single long (-1 when
        // absent).
        mode = getIntent().getIntExtra("module", Consts.MODE_ORDER_PAY);
        if (mode == Consts.MODE_ORDER_PAY) {
            mOrderIds = getIntent().getLongArrayExtra("orderId");
        } else {
            mOrderId = getIntent().getLongExtra("orderId", -1);
        }
        // The amount is -1 when the extra is missing; it is shown formatted and passed to the
        // password popup.
        mPayAmt = getIntent().getDoubleExtra("money", -1);
        return getString(R.string.pay_type);
    }

    @Override
    protected void initBodyView() {
        mTvPayAmt = (TextView) findViewById(R.id.tv_price);
        mTvPayAmt.setText(MyViewUtils.numberFormatPrice(mPayAmt));
        mLlPayType = (LinearLayout) findViewById(R.id.ll_payway_container);
    }

    @Override
    public void ShowPwdPop() {
        if (mPwdPop == null) {
            // The popup is created once and then reused, so it keeps the amount from its first
            // creation.
            mPwdPop = new PwdPop(this, R.layout.activity_pay, mPayAmt, this);
        }
        mPwdPop.showChooseWindow();
    }

    @Override
    public void paySuccess() {
        // Posts the mode so other screens can react, then shows the result screen, returns
        // RESULT_OK and closes.
        EventBus.getDefault().post(new MessageEvent(mode));
        intentResult(true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void payFail() {
        // Only the result screen is opened; this activity stays open so another method can be
        // chosen.
        intentResult(false);
    }

    void intentResult(boolean isOk) {
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("data", isOk);
        intent.putExtra("module", mPayCode);
        startActivity(intent);
    }

    @Override
    public void goPay(final String code) {
        mPayCode = code;
        switch (mPayCode) {
            // Balance payment needs the trade password, so it goes through the popup, or through a
            // server check when the flag is not yet known. Codes not listed in this switch are
            // ignored.
            case "BalanPay":
                //余额
                if (mIsHasPwd) {
                    ShowPwdPop();
                } else {
                    mPresenter.doIsSetPwd();
                }
                break;
            case "WXPAY"://微信支付
            case "ALIPAY"://支付宝支付
            case "GhtNet"://网关支付
            case "FuYou":
            case "Offline"://线下
                // These methods go straight to the presenter with a null password.
                if (mode == Consts.MODE_ORDER_PAY) {
                    mPresenter.goPay(mPayCode, mOrderIds, null);
                } else {
                    mPresenter.doOrderPayGet(mPayCode, mOrderId, null);
                }
                break;
        }
    }

    @Override
    public void InitPayListSuccess(List<PayWay> list) {
        // A null list is treated as empty, so all rows are still cleared.
        mPayWays = list == null ? new ArrayList<PayWay>() : list;
        mLlPayType.removeAllViews();
        for (int i = 0; i < mPayWays.size(); i++) {
            final PayWay payWay = mPayWays.get(i);
            View view = View.inflate(this, R.layout.item_payway, null);
            view.setTag(i);
            ((TextView) view.findViewById(R.id.tv_payname)).setText(payWay.PayName);
            ImageUtils.setCommonImage(this, payWay.PayIco, (ImageView) view.findViewById(R.id.iv_pay_pic));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPay(payWay.PayCode);
                }
            });
            mLlPayType.addView(view);
        }
    }

    @Override
    public void WXPAYOrderSuccess(WXPay wxPay) {
        if (wxapi.isWXAppInstalled()) {
            PayReq payReq = new PayReq();
            payReq.appId = wxPay.appid;
            payReq.partnerId = wxPay.partnerid;
            payReq.prepayId = wxPay.prepayid;
            // Fixed package value that the WeChat Pay SDK expects for app payments; the other
            // fields come from the server's order data.
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = wxPay.noncestr;
            payReq.timeStamp = wxPay.timestamp;
            payReq.sign = wxPay.sign;
            wxapi.sendReq(payReq);//支付结果以广播形式在本activity中接收
        } else showSnackWarningMessage(getString(R.string.please_download_wx_app));
    }

    @Override
    public void ALIPAYOrderSuccess(String payInfo) {
        PayUtils.pay(this, payInfo, new PayUtils.PayResultLisentner() {
            @Override
            public void PayResult(String result, int resultStatus) {
                AlipayPayResult aliPayResult = new AlipayPayResult(result);
                // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                String resultInfo = aliPayResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultInfo, "9000")) {
                    paySuccess();
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
                    // 最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultInfo, "8000")) {
                        // The 8000 status closes the screen without a result screen, an event or
                        // RESULT_OK.
                        WWToast.showShort(R.string.pay_result_is_confirming);
                        finish();
                    } else payFail();
                }
            }
        });
    }

    @Override
    public void BalanceOrderSuccess() {
        paySuccess();
    }

    @Override
    public void EarnOrderSuccess() {
        paySuccess();
    }

    @Override
    public void InitIsPwdSuccess(boolean isHasPwd) {
        mIsHasPwd = isHasPwd;
        if (mIsHasPwd) {
            ShowPwdPop();
        } else {
            // Without a trade password, a dialog offers the screen for setting one. Nothing here
            // resumes the payment afterwards, so balance must be chosen again.
            showCommonDialog(R.string.unset_psw_do_it, true, new CommonDialogListen() {
                @Override
                public void rightButtonClick() {
                    dismissCommonDialog();
                    Intent intent = new Intent(PayActivity.this, PayPwdCodeActivity.class);
                    intent.putExtra("module", Consts.CODE_PAY_SET);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void OfflinePAYInfoSuccess(String payInfo) {
        Intent intent = new Intent(this, OfflinePayActivity.class);
        intent.putExtra("data", payInfo);
        startActivityForResult(intent, REQUEST_CODE_OFFLINE_SELF);
    }

    @Override
    public void GHTNETPAYInfoSuccess(String info) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", info);
        intent.putExtra("title", "网关支付");
        intent.putExtra("module", WebViewActivity.Pay);
        startActivityForResult(intent, REQUEST_CODE_OFFLINE_SELF);
    }

    @Override
    public void PwdCommit(String pwd) {
        // Pays with the method saved in mPayCode and the entered password.
        if (mode == Consts.MODE_ORDER_PAY) mPresenter.goPay(mPayCode, mOrderIds, pwd);
        else mPresenter.doOrderPayGet(mPayCode, mOrderId, pwd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OFFLINE_SELF) {
            // Any result other than RESULT_OK, including backing out of the child screen, counts
            // as a failure.
            if (resultCode == RESULT_OK){
                paySuccess();
            } else payFail();
        }
    }

    @Override
    public void finish() {
        super.finish();
        wxapi = null;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_pay;
    }
}
