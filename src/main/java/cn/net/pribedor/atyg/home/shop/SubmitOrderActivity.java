/*
 * Shows the order confirmation screen and drives checkout through the presenter. The launch intent
 * decides between a cart checkout and a single-product purchase; initData requests the matching
 * preview, and OrderPreviewSuccess renders the vendor orders, goods, address and deduction
 * switches it returns. Each deduction switch changes mTotalMoney and the list of deduction items.
 * A submit tap collects the per-vendor messages, then either submits at once or, when a deduction
 * is on, goes through a payment-password check and the password popup before makeSureOrder. A
 * successful submit opens the payment screen if money is still owed, or the result screen if not,
 * and the activity finishes.
 */
package cn.net.pribedor.atyg.home.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.Address;
import cn.net.pribedor.atyg.data.bean.shop.InternalAmtPayItem;
import cn.net.pribedor.atyg.data.bean.shop.ShopCar;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderExplain;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderGoods;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderInfo;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderPreview;
import cn.net.pribedor.atyg.dialog.PwdCommitListen;
import cn.net.pribedor.atyg.dialog.PwdPop;
import cn.net.pribedor.atyg.home.mine.address.AddressActivity;
import cn.net.pribedor.atyg.modules.password.PayPwdCodeActivity;
import cn.net.pribedor.atyg.modules.pay.PayActivity;
import cn.net.pribedor.atyg.modules.pay.ResultActivity;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.atyg.weight.EasySwitchButton;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the contract's view and handles clicks on the address and submit views. It also
 * receives the entered password from PwdPop through PwdCommitListen.
 */
public class SubmitOrderActivity extends LoanActivity<SubmitOrderContract.Presenter> implements SubmitOrderContract.View, View.OnClickListener, PwdCommitListen {
    private TextView mTvAddAddress;
    private LinearLayout mLlIntegralContainer;
    private TextView mTvAddressName;
    private TextView mTvAddressPhone;
    private TextView mTvAddress;
    private RelativeLayout mRlSelAddress;
    private Address mAddress;
    private ShopOrderPreview mPreview;
    /**
     * Starts at the preview's TotalAmt, drops by each deduction switched on and rises again when
     * one is switched off; mTvTotal always shows this value.
     */
    private double mTotalMoney;
    private TextView mTvTotal;
    /**
     * One intent reused by every intentForResult call, so extras put by an earlier launch stay on
     * it.
     */
    private Intent mIntent;
    private LinearLayout mLlPreOrderContainer;
    /**
     * Deduction items sent to makeSureOrder. initOrderIntegralItem replaces it, calculateSum keeps
     * switched-on items in it, and a submit tap also appends unused items that are not already in
     * it.
     */
    private List<InternalAmtPayItem> mInternalAmtPayItems = new ArrayList<>();
    private List<ShopCar> mShopCars;
    /**
     * The "module" extra, or -1 when absent; it picks the preview path and is passed on to
     * BuyNowPreview.
     */
    private int mode;
    //是否是立即购买
    private boolean isBuyNow;
    private long mProductId;
    private long mSkuId;
    private int mSelectNum;
    /**
     * Message field for each vendor, keyed by VenderId. If two orders share a vendor id, only the
     * later field is kept.
     */
    private LongSparseArray<EditText> mOrderExplainViews;
    /**
     * Recomputed on every submit tap; true when any deduction item has UseFlag set.
     */
    private boolean mIsBalancePay;
    //是否设置了支付密码
    private boolean mIsHasPwd;
    private PwdPop mPwdPop;
    private long mPreviewId = -1;
    /**
     * Rebuilt on every submit tap. It stays null if no preview with orders has arrived, and
     * makeSureOrder then gets null.
     */
    private List<ShopOrderExplain> mShopOrderExplains;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_address:
            case R.id.rl_select_address:
                // Opens the address picker for a result and passes ADDRESS_SELECT as its "module"
                // extra. onActivityResult receives the chosen address.
                intentForResult(this, AddressActivity.class, Consts.MODULE_SELECT, Consts.ADDRESS_SELECT);
                break;
            case R.id.tv_submit_order:
                // Reset on every tap so a deduction switched off since an earlier tap does not
                // leave this flag set.
                mIsBalancePay = false;
                if (mPreview == null || mPreview.Address == null) {
                    showSnackErrorMessage(R.string.please_choice_address);
                    return;
                }
                // Any item with UseFlag marks a balance payment. Items not in use are appended
                // once, unless the list already contains them.
                for (int i = 0; mPreview.InternalPayList != null && i < mPreview.InternalPayList.length; i++) {
                    if (mPreview.InternalPayList[i].UseFlag) mIsBalancePay = true;
                    else if (!mInternalAmtPayItems.contains(mPreview.InternalPayList[i])) {
                        mInternalAmtPayItems.add(mPreview.InternalPayList[i]);
                    }
                }
                if (mOrderExplainViews != null) {
                    // Built fresh so edited messages replace those from an earlier tap; blank
                    // fields are skipped. For example, two vendors with text in only one field
                    // give one explain.
                    mShopOrderExplains = new ArrayList<>();
                    for (int j = 0; j < mOrderExplainViews.size(); j++) {
                        String message = mOrderExplainViews.get(mOrderExplainViews.keyAt(j)).getText().toString();
                        if (!TextUtils.isEmpty(message))
                            mShopOrderExplains.add(new ShopOrderExplain(mOrderExplainViews.keyAt(j), message));
                    }
                }
                //如果进行余额抵消
                if (mIsBalancePay) {
                    //如果没设置过支付密码则去设置
                    if (!mIsHasPwd) {
                        // The answer arrives in InitIsPwdSuccess, which shows the popup or offers
                        // to set a password.
                        mPresenter.doIsSetPwd();
                    } else {

                        ShowPwdPop();
                    }
                } else {
                    // Without a deduction, no password is needed, so null is sent.
                    mPresenter.makeSureOrder(mPreview, mInternalAmtPayItems, null, mShopOrderExplains);
                }
                break;
        }
    }

    @Override
    public void initData() {
        // isBuyNow and the product fields are filled in setCenterTitle. An unknown mode leaves
        // isBuyNow false and mShopCars null, so the cart path runs with null.
        if (isBuyNow) {
            mPresenter.BuyNowPreview(mProductId, mSelectNum, mSkuId, mode);
        } else {
            mPresenter.UnBuyNowPreview(mShopCars);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == Consts.MODULE_SELECT && data != null) {
            // The picked address arrives as a JSON string under "data".
            mAddress = JSON.parseObject(data.getStringExtra("data"), Address.class);
            // Replacing the preview's address is what lets the submit check for a missing address
            // pass. Without a preview yet, the address is only shown.
            if (mPreview != null) mPreview.Address = mAddress;
            setAddressInfo(mAddress);
        }
    }

    @Override
    public void ShowPwdPop() {
        // The popup is built once with this activity as its listener, and its commit arrives in
        // PwdCommit.
        if (mPwdPop == null) mPwdPop = new PwdPop(this, R.layout.activity_pay, 0, this);
        mPwdPop.showChooseWindow();
    }

    @Override
    public void PwdCommit(String pwd) {
        // Sends the deduction list and messages gathered by the last submit tap, along with the
        // entered password.
        mPresenter.makeSureOrder(mPreview, mInternalAmtPayItems, pwd, mShopOrderExplains);
    }

    @Override
    public void setAddressInfo(Address address) {
        // A null address shows the add-address prompt and hides the details block; otherwise the
        // reverse happens, and the region prefix and detail line are joined by a space.
        if (address != null) {
            hideView(mTvAddAddress);
            showView(mRlSelAddress);
            mTvAddressName.setText(address.Consignee);
            mTvAddressPhone.setText(address.Mobile);
            mTvAddress.setText(address.AddressPre + " " + address.Address);
        } else {
            showView(mTvAddAddress);
            hideView(mRlSelAddress);
        }
    }

    @Override
    public void OrderPreviewSuccess(final ShopOrderPreview preview) {
        // A null preview is ignored and the earlier screen state is kept.
        if (preview == null) return;
        mPreview = preview;
        mAddress = mPreview.Address;
        mPreviewId = mPreview.PreviewId;
        // The total is reset to the server total before initOrderIntegralItem subtracts the
        // deductions that start switched on. For example, TotalAmt 100 with one preset item whose
        // UseAmt is 30 shows 70.
        mTotalMoney = mPreview.TotalAmt;
        mTvTotal.setText(MyViewUtils.numberFormatPrice(mTotalMoney));
        //抵消金额列表
        initOrderIntegralItem();
        setAddressInfo(mAddress);
        List<ShopOrderInfo> infos = mPreview.Orders;
        // With no orders, the vendor list and message fields from any earlier preview are left as
        // they were.
        if (infos == null) return;
        mOrderExplainViews = new LongSparseArray<>();
        // Cleared first so a repeated preview does not stack vendor blocks.
        mLlPreOrderContainer.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            View inflate = View.inflate(this, R.layout.preview_order_container, null);
            LinearLayout container = (LinearLayout) inflate.findViewById(R.id.ll_product_container);
            TextView tvShopName = (TextView) inflate.findViewById(R.id.tv_shop_name);
            TextView tvFree = (TextView) inflate.findViewById(R.id.tv_freight);
            TextView tvSubTotal = (TextView) inflate.findViewById(R.id.tv_subtotal);
            EditText etMsg = (EditText) inflate.findViewById(R.id.et_leave_message);
            etMsg.setTag(i);
            // The vendor id becomes the key of the ShopOrderExplain built at submit.
            mOrderExplainViews.put(infos.get(i).VenderId, etMsg);
            tvShopName.setText(infos.get(i).VenderName);
            tvSubTotal.setText(MyViewUtils.numberFormatPrice(infos.get(i).TotalAmt));
            tvFree.setText(String.format(getString(R.string.contain_post_fee), MyViewUtils.numberFormatPrice(infos.get(i).PostFee)));
            List<ShopOrderGoods> products = infos.get(i).Products;
            for (int j = 0; j < products.size(); j++) {
                View childView = View.inflate(this, R.layout.pay_list_item, null);
                ImageView imageView = (ImageView) childView.findViewById(R.id.iv_pay_list);
                TextView tvName = (TextView) childView.findViewById(R.id.tv_pay_list_name);
                TextView tvPrice = (TextView) childView.findViewById(R.id.tv_pay_list_price);
                TextView tvNum = (TextView) childView.findViewById(R.id.tv_pay_list_num);
                final ShopOrderGoods shopOrderGoods = products.get(j);
                // Tapping a goods row opens its product page, with the product id under "data".
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(SubmitOrderActivity.this, ProductDetailActivity.class);
                        intent.putExtra("data", shopOrderGoods.ProductId);
                        startActivity(intent);
                    }
                });
                ImageUtils.setCommonImage(this, shopOrderGoods.ImageUrl, imageView);
                tvName.setText(shopOrderGoods.ProductName);
                tvPrice.setText(MyViewUtils.numberFormatPrice(shopOrderGoods.SalePrice));
                tvNum.setText(String.format(getString(R.string.ride_number_of_cases), shopOrderGoods.Quantity));
                container.addView(childView);
            }
            mLlPreOrderContainer.addView(inflate);
        }
    }

    //抵消金额列表
    private void initOrderIntegralItem() {
        // With no deduction list, the earlier rows and mInternalAmtPayItems are kept.
        if (mPreview.InternalPayList == null) return;
        // A fresh list, so items from an earlier preview do not remain after a new one arrives.
        mInternalAmtPayItems = new ArrayList<>();
        mLlIntegralContainer.removeAllViews();
        for (int i = 0; i < mPreview.InternalPayList.length; i++) {
            View inflate = View.inflate(this, R.layout.integral_item, null);
            final TextView tvBalance = (TextView) inflate.findViewById(R.id.tv_balance);
            TextView tvBanlanceName = (TextView) inflate.findViewById(R.id.tv_balance_name);
            final TextView tvConsumeBalance = (TextView) inflate.findViewById(R.id.tv_consume_balance);
            EasySwitchButton switchButton = (EasySwitchButton) inflate.findViewById(R.id.sb_is_use_balance);
            tvBanlanceName.setText(mPreview.InternalPayList[i].PayName);
            tvBalance.setText(MyViewUtils.numberFormatPrice(mPreview.InternalPayList[i].Balance));
            //这里可用数量为0时则无法使用，
            if (mPreview.InternalPayList[i].UseNum == 0) {
                switchButton.setStatus(false);
                switchButton.setEnabled(false);
            } else {
                switchButton.setEnabled(true);
                switchButton.setStatus(mPreview.InternalPayList[i].UseFlag);
            }
            //默认使用时消耗值
            if (mPreview.InternalPayList[i].UseFlag) {
                // Capped at the remaining total and kept in Charge, as a switch does, so switching
                // it off adds back what was deducted.
                mPreview.InternalPayList[i].Charge = Math.min(mPreview.InternalPayList[i].UseAmt, mTotalMoney);
                tvConsumeBalance.setText(String.format(getString(R.string.sub_money), MyViewUtils.numberFormatPrice(mPreview.InternalPayList[i].Charge)));
                calculateSum(mPreview.InternalPayList[i].UseFlag, mPreview.InternalPayList[i].Charge, mPreview.InternalPayList[i]);
            } else {
                tvConsumeBalance.setText(String.format(getString(R.string.sub_money), "¥0.00"));
            }
            switchButton.setTag(i);
            // The tag set just above maps the switch back to its item index.
            switchButton.setOnCheckChangedListener(new EasySwitchButton.OnOpenedListener() {
                @Override
                public void onChecked(View view, boolean isChecked) {
                    // When switched on, the deducted amount is UseAmt, unless the total is zero or
                    // UseAmt exceeds it; then it is the remaining total. For example, total 50 and
                    // UseAmt 80 gives 50.
                    tvConsumeBalance.setText(String.format(getString(R.string.sub_money), isChecked ? MyViewUtils.numberFormatPrice((mTotalMoney != 0 && !(mPreview.InternalPayList[(int) view.getTag()].UseAmt > mTotalMoney)) ? mPreview.InternalPayList[(int) view.getTag()].UseAmt : mTotalMoney) : "¥0.00"));
                    double displayMoney = (mTotalMoney != 0 && !(mPreview.InternalPayList[(int) view.getTag()].UseAmt > mTotalMoney)) ? mPreview.InternalPayList[(int) view.getTag()].UseAmt : mTotalMoney;
                    // The flag is set only when something is really deducted, so with a zero total
                    // a switched-on item stays unused.
                    mPreview.InternalPayList[(int) view.getTag()].UseFlag = isChecked && displayMoney > 0;
                    // Switching off gives back the stored Charge, and switching on subtracts
                    // displayMoney. This must run before Charge is overwritten below, since the
                    // off case reads the old value.
                    calculateSum(isChecked, !isChecked ? mPreview.InternalPayList[(int) view.getTag()].Charge : displayMoney, mPreview.InternalPayList[(int) view.getTag()]);
                    //Charge 记录实际抵消的值
                    mPreview.InternalPayList[(int) view.getTag()].Charge = !isChecked ? 0 : displayMoney;
                }
            });
            mLlIntegralContainer.addView(inflate);
        }
    }

    /**
     * Subtracts value when isChecked, adds it otherwise, then redraws the total. For example, a
     * total of 70 with 30 switched off becomes 100. An item switched on is removed and added again
     * so it appears once; switching off removes it.
     */
    private void calculateSum(boolean isChecked, double value, InternalAmtPayItem payItem) {

        if (isChecked) mTotalMoney -= value;
        else mTotalMoney += value;
        mTvTotal.setText(MyViewUtils.numberFormatPrice(mTotalMoney));
        //*****************添加抵消金额列表********************
        if (isChecked) {
            if (mInternalAmtPayItems.contains(payItem))
                mInternalAmtPayItems.remove(payItem);
            mInternalAmtPayItems.add(payItem);
        } else {
            if (mInternalAmtPayItems.contains(payItem))
                mInternalAmtPayItems.remove(payItem);
        }

    }

    @Override
    public void OrderSubmitSuccess(double actuallyPaymentAmt, long[] orderIds) {
        // A positive amount still owed opens the payment screen with the pay mode, amount and
        // order ids; otherwise the result screen opens with "data" true.
        if (actuallyPaymentAmt > 0) {
            setResult(Activity.RESULT_OK);
            Intent intent = new Intent(SubmitOrderActivity.this, PayActivity.class);
            intent.putExtra("module", Consts.MODE_ORDER_PAY);
            intent.putExtra("money", actuallyPaymentAmt);
            intent.putExtra("orderId", orderIds);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SubmitOrderActivity.this, ResultActivity.class);
            intent.putExtra("data", true);
            startActivity(intent);
            setResult(Activity.RESULT_OK);
        }
        // The caller gets RESULT_OK on both branches before this screen closes.
        finish();
    }

    /**
     * 是否设置了支付密码回调，然后处理不同的逻辑
     *
     * @param isHasPwd true 是
     */
    @Override
    public void InitIsPwdSuccess(boolean isHasPwd) {
        // Kept so later taps skip the presenter query once a password exists. While it is false,
        // each tap asks again.
        mIsHasPwd = isHasPwd;
        if (mIsHasPwd) ShowPwdPop();
        else {
            // The dialog's right button only opens the set-password screen; the order is not
            // submitted on this path.
            showCommonDialog(R.string.unset_psw_do_it, true, new CommonDialogListen() {
                @Override
                public void rightButtonClick() {
                    dismissCommonDialog();
                    //跳转设置支付密码
                    Intent intent = new Intent(SubmitOrderActivity.this, PayPwdCodeActivity.class);
                    intent.putExtra("module", Consts.CODE_PAY_SET);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected SubmitOrderContract.Presenter getPresenter() {
        return new SubmitOrderP(this);
    }

    @Override
    protected String setCenterTitle() {
        // Besides giving the title, this reads the launch intent. Cart mode parses a JSON ShopCar
        // array under "data". Buy-now modes read the product id from "data", the sku from "sku"
        // and the count from "num", which default to -1, -1 and 1.
        mode = getIntent().getIntExtra("module", -1);
        if (mode == Consts.BUY_SHOP_CAR) {
            isBuyNow = false;
            String shopCarList = getIntent().getStringExtra("data");
            mShopCars = JSONObject.parseArray(shopCarList, ShopCar.class);
        }
        if (mode == Consts.BUY_NOW || mode == Consts.BUY_NOW_TRAM) {
            isBuyNow = true;
            mProductId = getIntent().getLongExtra("data", -1);
            mSkuId = getIntent().getLongExtra("sku", -1);
            mSelectNum = getIntent().getIntExtra("num", 1);
        }
        return getString(R.string.sure_order);
    }

    @Override
    protected void initBodyView() {
        mTvAddAddress = (TextView) findViewById(R.id.tv_add_address);
        mLlIntegralContainer = (LinearLayout) findViewById(R.id.ll_integral_item_container);
        mTvAddressName = (TextView) findViewById(R.id.tv_select_name);
        mTvAddressPhone = (TextView) findViewById(R.id.tv_select_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_select_address);
        mRlSelAddress = (RelativeLayout) findViewById(R.id.rl_select_address);
        mRlSelAddress.setOnClickListener(this);
        mTvAddAddress.setOnClickListener(this);
        findViewById(R.id.tv_submit_order).setOnClickListener(this);
        mTvTotal = (TextView) findViewById(R.id.tv_sure_order_total);
        mLlPreOrderContainer = (LinearLayout) findViewById(R.id.ll_preview_order_container);
    }

    protected void intentForResult(Context context, Class targetActivity, int requestCode, int valueKey) {
        // The shared intent keeps a "module" extra from an earlier call whenever valueKey is -1.
        if (mIntent == null) mIntent = new Intent();
        mIntent.setClass(context, targetActivity);
        if (valueKey != -1) mIntent.putExtra("module", valueKey);
        startActivityForResult(mIntent, requestCode);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_submit_order;
    }

}
