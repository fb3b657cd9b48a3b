/*
 * Shows one shop order's details and lets the user act on it according to its status. The order id
 * arrives in the launching intent's "data" extra, and initData asks the presenter to load that
 * order. InitOrderDetailSuccess stores the result in mInfo and fills the header, timestamp rows,
 * product rows and internal-payment rows, then relabels the two action buttons. onClick reads
 * mInfo.Status to choose between paying, cancelling, confirming receipt and tracking delivery. The
 * confirm dialogs call the presenter, and its success callbacks close the screen with RESULT_OK; a
 * successful return from the pay screen does the same.
 */
package cn.net.pribedor.atyg.modules.order;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.shop.InternalAmtPayItem;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderGoods;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderInfo;
import cn.net.pribedor.atyg.home.shop.ProductDetailActivity;
import cn.net.pribedor.atyg.home.shop.evaluate.EvaluateActivity;
import cn.net.pribedor.atyg.modules.pay.PayActivity;
import cn.net.pribedor.atyg.utils.DialogUtils;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.utils.TimeUtil;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import java.util.List;

public class OrderDetailActivity extends LoanActivity<OrderDetailContract.Presenter>
        implements OrderDetailContract.View, View.OnClickListener {

    private LinearLayout mLlContainer;
    /**
     * Order id from the launching intent's "data" extra, read in setCenterTitle, or -1 when the
     * extra is absent. It is used for the first load and is passed on to the evaluation screen.
     */
    private long mOrderId;
    private TextView mTvShopName;
    private TextView mTvState;
    private TextView mTvNumber;
    private TextView mTvCreateTime;
    private TextView mTvPayTime;
    private TextView mTvSendTime;
    private TextView mTvReceiveTime;
    private TextView mTvAddressName;
    private TextView mTvAddressPhone;
    private TextView mTvAddress;
    private TextView mTvPrice;
    private TextView mTvFreight;
    private TextView mTvSum;
    /**
     * Last order delivered to InitOrderDetailSuccess, or null before that. While it is null,
     * onClick ignores both buttons. Its OrderId and Status, not mOrderId, drive the button
     * actions.
     */
    private ShopOrderInfo mInfo;
    /**
     * Request code for the pay screen; onActivityResult matches it to close this screen once the
     * order is paid.
     */
    private final int REQUEST_SUCCESS_CODE = 111;
    private LinearLayout mLlCreateTime;
    private LinearLayout mLlPayTime;
    private LinearLayout mLlSendTime;
    private LinearLayout mLlReceiveTime;
    /**
     * Row that holds both action buttons; each status shows or hides it.
     */
    private LinearLayout mLlDetailBtn;
    /**
     * Action button whose label and meaning depend on status: pay (0), cancel (1), confirm receipt
     * (2).
     */
    private TextView mTvOrderSure;
    /**
     * Second action button: cancel order (0) or delivery details (2).
     */
    private TextView mTvOrderCancel;
    /**
     * Holds one row per InternalPayList entry and is hidden when that list is null or empty.
     */
    private LinearLayout mLlIntegralContainer;


    @Override
    public void initData() {
        // Loads the order asynchronously; the views are filled later, when the presenter calls
        // InitOrderDetailSuccess.
        mPresenter.doOrderDetail(mOrderId);
    }


    @Override
    public void CancelOrder(final long orderId) {
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(this, R.string.make_sure_cancel_order);
        commonDialog.setRightButtonText(R.string.ok);
        commonDialog.setLeftButtonText(R.string.cancel);
        commonDialog.setRightButtonCilck(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doCancelOrder(mInfo.OrderId);
                commonDialog.dismiss();
            }
        });
        commonDialog.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    @Override
    public void SureReceiveOrder(final long orderId) {
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(this, R.string.make_sure_recriver_goods);
        commonDialog.setRightButtonText(R.string.ok);
        commonDialog.setLeftButtonText(R.string.cancel);
        commonDialog.setRightButtonCilck(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doSureReceiveOrder(mInfo.OrderId);
                commonDialog.dismiss();
            }
        });
        commonDialog.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    @Override
    public void FollowDeliver(long orderId) {
        Intent intent = new Intent(this, FollowDeliverActivity.class);
        intent.putExtra("data", orderId);
        startActivity(intent);
    }


    @Override
    public void InitOrderDetailSuccess(final ShopOrderInfo info) {
        mInfo = info;

        mTvAddressName.setText(mInfo.Consignee);
        mTvAddressPhone.setText(mInfo.ReceiverMobile);
        mTvAddress.setText(mInfo.Address);

        mTvShopName.setText(mInfo.VenderName);
        mTvNumber.setText(mInfo.OrderId + "");
        mTvPrice.setText(MyViewUtils.numberFormatPrice(mInfo.GoodsAmt));
        mTvFreight.setText(MyViewUtils.numberFormatPrice(mInfo.PostFee));
        mTvSum.setText(MyViewUtils.numberFormatPrice(mInfo.PayAmt));

        // Each status decides which timestamp rows and buttons are shown and how the buttons are
        // labelled. Statuses 4 to 6 only set the state text, with 4 also hiding the button row.
        // Any other value leaves the state text and rows unchanged.
        switch (mInfo.Status) {
            case 0://待付款
                mTvState.setText(R.string.wait_pay);
                showView(mLlCreateTime);
                showView(mLlDetailBtn);
                // Times arrive in seconds and are multiplied by 1000 to get milliseconds, e.g.
                // 1,600,000,000 becomes 1,600,000,000,000. The 1000L literal makes the product a
                // long, so it cannot wrap at int range.
                mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000L));

                mTvOrderSure.setText(R.string.do_pay);
                mTvOrderCancel.setText(R.string.cancel_order);
                break;
            case 1://待发货
                mTvState.setText(R.string.wait_send);
                showView(mLlCreateTime);
                showView(mLlPayTime);
                hideView(mLlDetailBtn);
                hideView(mTvOrderCancel);
                mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000L));
                mTvPayTime.setText(TimeUtil.getTimeToM2(mInfo.PayTime * 1000L));

                // In this status the first button is relabelled to cancel, and onClick maps status
                // 1 on this button to CancelOrder.
                mTvOrderSure.setText(R.string.cancel_order);
                break;
            case 2://待收货
                mTvState.setText(R.string.wait_goods);
                showView(mLlCreateTime);
                showView(mLlPayTime);
                showView(mLlSendTime);
                showView(mLlDetailBtn);
                mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000L));
                mTvPayTime.setText(TimeUtil.getTimeToM2(mInfo.PayTime * 1000L));
                mTvSendTime.setText(TimeUtil.getTimeToM2(mInfo.SendTime * 1000L));

                // Confirm receipt goes on the first button and delivery details on the second;
                // onClick routes status 2 the same way.
                mTvOrderSure.setText(R.string.sure_receive);
                mTvOrderCancel.setText(R.string.check_deliver_detail);
                break;
            case 3://已完成
                mTvState.setText(R.string.finished);
                showView(mLlCreateTime);
                showView(mLlPayTime);
                showView(mLlSendTime);
                showView(mLlReceiveTime);
                hideView(mLlDetailBtn);
                mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000L));
                mTvPayTime.setText(TimeUtil.getTimeToM2(mInfo.PayTime * 1000L));
                mTvSendTime.setText(TimeUtil.getTimeToM2(mInfo.SendTime * 1000L));
                mTvReceiveTime.setText(TimeUtil.getTimeToM2(mInfo.ConfirmTime * 1000L));
                break;
            case 4://取消
                mTvState.setText(R.string.canceled);
                hideView(mLlDetailBtn);
                break;
            case 5://退款中
                mTvState.setText(R.string.refund);
                break;
            case 6://已关闭
                mTvState.setText(R.string.closed);
                break;
        }

        // Cleared first, so a repeated load replaces the product rows instead of appending a
        // second copy.
        mLlContainer.removeAllViews();
        List<ShopOrderGoods> list = info.Products;
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(this, R.layout.pay_list_item, null);
            ImageView ivPayList = (ImageView) view.findViewById(R.id.iv_pay_list);
            TextView tvPayListName = (TextView) view.findViewById(R.id.tv_pay_list_name);
            TextView tvPayListPrice = (TextView) view.findViewById(R.id.tv_pay_list_price);
            TextView tvPayListNum = (TextView) view.findViewById(R.id.tv_pay_list_num);
            final ShopOrderGoods shopOrderGoods = list.get(i);
            // Tapping a product row opens its product detail screen, with ProductId in the "data"
            // extra. shopOrderGoods is final so each row's listener captures its own item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailActivity.this, ProductDetailActivity.class);
                    intent.putExtra("data", shopOrderGoods.ProductId);
                    startActivity(intent);
                }
            });

            ImageUtils.setCommonImage(this, shopOrderGoods.ImageUrl, ivPayList);
            tvPayListName.setText(shopOrderGoods.ProductName);
            tvPayListPrice.setText(MyViewUtils.numberFormatPrice(shopOrderGoods.SalePrice));
            tvPayListNum.setText(String.format(getString(R.string.ride_number_of_cases), shopOrderGoods.Quantity));
            mLlContainer.addView(view);
        }

        // A null or empty InternalPayList hides the whole section. Otherwise the section is
        // cleared and rebuilt, one row per entry, showing PayName and then UseAmt through the
        // sub_money format.
        if (mInfo.InternalPayList == null || mInfo.InternalPayList.size() <= 0) {
            hideView(mLlIntegralContainer);
        } else {
            mLlIntegralContainer.removeAllViews();
            showView(mLlIntegralContainer);
            for (int i = 0; i < mInfo.InternalPayList.size(); i++) {
                View view = View.inflate(this, R.layout.order_integral_item, null);
                InternalAmtPayItem item = mInfo.InternalPayList.get(i);
                ((TextView)view.findViewById(R.id.tv_name)).setText(item.PayName+": ");
                ((TextView)view.findViewById(R.id.tv_integral_num)).setText(String.format(getString(R.string.sub_money), MyViewUtils.numberFormatPrice(item.UseAmt)));
                mLlIntegralContainer.addView(view);
            }
        }
    }

    @Override
    public void InitCancelOrderSuccess() {
        // After a successful cancel the screen closes with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void InitSureReceiveOrderSuccess() {
        Intent intent=new Intent(this, EvaluateActivity.class);
        // The evaluation screen is given mOrderId from the launching intent, and this screen then
        // closes with RESULT_OK.
        intent.putExtra("data", mOrderId);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both buttons do nothing until mInfo is loaded. A status with no branch below falls
        // through to break with no effect.
        switch (v.getId()){
            case R.id.tv_order_detail_cancel://取消订单
                if (mInfo != null){//待付款  CancelOrder ； 待发货 无；待收货 配送详情；已完成 无
                    if (mInfo.Status == 0) {//待付款
                        CancelOrder(mInfo.OrderId);
                        return;
                    }
                    if (mInfo.Status == 2) {//待收货 配送详情
                        FollowDeliver(mInfo.OrderId);
                        return;
                    }
                }
                break;
            case R.id.tv_order_detail_sure:
                if (mInfo != null){//待付款 去支付；待发货 取消订单；待收货 确认收货；已完成 无
                    if (mInfo.Status == 0) {//待付款
                        // PayActivity takes an array of order ids, here holding one element, and
                        // the amount to pay under "money". Its result comes back to
                        // onActivityResult with REQUEST_SUCCESS_CODE.
                        long[] orderIds = {mInfo.OrderId};
                        Intent intent = new Intent(this, PayActivity.class);
                        intent.putExtra("money", mInfo.PayAmt);
                        intent.putExtra("orderId", orderIds);
                        startActivityForResult(intent, REQUEST_SUCCESS_CODE);
                        return;
                    }
                    if (mInfo.Status == 2) {//待收货 确认收货
                        SureReceiveOrder(mInfo.OrderId);
                        return;
                    }
                    if (mInfo.Status == 1) {//待发货 取消订单
                        CancelOrder(mInfo.OrderId);
                        return;
                    }
                }
                break;
        }
    }

    @Override
    protected OrderDetailContract.Presenter getPresenter() {
        // Builds the presenter with this activity as its view, so the presenter's callbacks land
        // in the methods above.
        return new OrderDetailP(this);
    }

    @Override
    protected String setCenterTitle() {
        // The order id is read here, alongside the title; if the extra is missing, the id is -1.
        mOrderId = getIntent().getLongExtra("data", -1);
        return getString(R.string.order_detail);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initBodyView() {
        mLlIntegralContainer = (LinearLayout) findViewById(R.id.ll_integral_item_container);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_orderd_detail_container);
        mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
        mTvState = (TextView) findViewById(R.id.tv_order_detail_state);
        mTvNumber = (TextView) findViewById(R.id.tv_order_detail_number);
        mTvCreateTime = (TextView) findViewById(R.id.tv_order_create_time);
        mTvPayTime = (TextView) findViewById(R.id.tv_order_pay_time);
        mTvSendTime = (TextView) findViewById(R.id.tv_order_send_time);
        mTvReceiveTime = (TextView) findViewById(R.id.tv_order_receive_time);
        mTvAddressName = (TextView) findViewById(R.id.tv_select_name);
        mTvAddressPhone = (TextView) findViewById(R.id.tv_select_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_select_address);
        mTvPrice = (TextView) findViewById(R.id.tv_order_price);
        mTvFreight = (TextView) findViewById(R.id.tv_order_freight);
        mTvSum = (TextView) findViewById(R.id.tv_order_sum);
        mTvOrderSure = (TextView) findViewById(R.id.tv_order_detail_sure);
        mTvOrderCancel = (TextView) findViewById(R.id.tv_order_detail_cancel);

        mTvOrderSure.setOnClickListener(this);
        mTvOrderCancel.setOnClickListener(this);
        mLlCreateTime = (LinearLayout) findViewById(R.id.ll_create_time);
        mLlPayTime = (LinearLayout) findViewById(R.id.ll_pay_time);
        mLlSendTime = (LinearLayout) findViewById(R.id.ll_send_time);
        mLlReceiveTime = (LinearLayout) findViewById(R.id.ll_receive_time);
        mLlDetailBtn = (LinearLayout) findViewById(R.id.ll_detail_btn);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the pay screen closes this one, passing RESULT_OK on so the list
        // that opened it reloads. Any other result leaves the screen as it was, without reloading.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SUCCESS_CODE:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}
