/*
 * Lets the user pay an order offline. The screen lists the company's bank accounts, shows the last
 * six characters of the business id, and hosts an image picker for payment certificates, which are
 * submitted together with the pay id. Intent extras are parsed in setCenterTitle and the views are
 * built in initBodyView. The accounts are loaded in initData, and the presenter reports back
 * through InitCompanyAccountSuccess and InitSubmitSuccess. The isLoad flag blocks a second
 * submission and is cleared whenever the presenter ends a load.
 */
package cn.net.pribedor.atyg.modules.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.pay.CompanyAccounts;
import cn.net.pribedor.atyg.modules.image.ImageSelecWithUploadtFragment;
import cn.net.pribedor.atyg.utils.WWToast;
import cn.net.pribedor.baseproject.base.LoanActivity;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 线下支付界面
 */
public class OfflinePayActivity extends LoanActivity<OfflinePayContract.Presenter> implements OfflinePayContract.View, View.OnClickListener {
    private LinearLayout mLlAccountContainer;
    private TextView mTvCode;
    private ImageSelecWithUploadtFragment imageFragment;
    private int mode;
    /**
     * Raw JSON from the "data" extra; it is the only source of mPayId, mBusId and mImgUrls.
     */
    private String mPayInfo;
    private String mPayId, mBusId;
    private String mImgUrls;
    /**
     * True from a commit tap until the next onLoadFinish. Every exit path of the presenter's doPay
     * calls onLoadFinish, so the button works again after a failed validation as well.
     */
    boolean isLoad;

    @Override
    public void initData() {
        mPresenter.doCompanyAccount();
    }

    @Override
    public void InitCompanyAccountSuccess(List<CompanyAccounts> list) {
        // Clears earlier rows so that a repeated load does not append duplicate accounts.
        mLlAccountContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < list.size(); i++) {
            CompanyAccounts c = list.get(i);
            View view = inflater.inflate(R.layout.dynamic_account, null);
            ((TextView) view.findViewById(R.id.tv_account_name)).setText(c.AccountName);
            ((TextView) view.findViewById(R.id.tv_account_number)).setText(c.AccountNo);
            ((TextView) view.findViewById(R.id.tv_account_belong_bank)).setText(c.BankName);
            mLlAccountContainer.addView(view);
        }
    }

    @Override
    public void InitSubmitSuccess() {
        // PayActivity reads RESULT_OK from its REQUEST_CODE_OFFLINE_SELF request as a completed
        // payment, and any other close of this screen as a failure.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded, so the image fragment can handle the results of screens
        // it started.
        imageFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected OfflinePayContract.Presenter getPresenter() {
        return new OfflinePayP(this);
    }

    @Override
    protected String setCenterTitle() {
        mode = getIntent().getIntExtra("module", -1);
        mPayInfo = getIntent().getStringExtra("data");
        // Without a data extra, PayId, BusId and ImageUrls stay null, and doPay later stops
        // silently on the empty pay id.
        if (!TextUtils.isEmpty(mPayInfo)) {
            JSONObject object = JSONObject.parseObject(mPayInfo);
            mPayId = object.getString("PayId");
            mBusId = object.getString("BusId");
            mImgUrls = object.getString("ImageUrls");
        }
        return getString(R.string.offline_pay);
    }

    @Override
    protected void initBodyView() {
        findViewById(R.id.tv_commit).setOnClickListener(this);
        mLlAccountContainer = (LinearLayout) findViewById(R.id.ll_account_container);
        mTvCode = (TextView) findViewById(R.id.tv_order_id_six);
        if (!TextUtils.isEmpty(mBusId)) {
            // For example, a BusId of "ABCDEFGH" (length 8) shows substring(2) = "CDEFGH"; ids of
            // six characters or fewer are shown whole.
            mTvCode.setText(mBusId.length() > 6 ? mBusId.substring(mBusId.length() - 6) : mBusId);
        }
        // Needs mBusId and mImgUrls to have been set by setCenterTitle first. The fragment accepts
        // up to five images and is seeded with the urls already in ImageUrls.
        imageFragment = new ImageSelecWithUploadtFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("max_number", 5);
        bundle.putInt("outMargin", 0);
        bundle.putString("existing", mImgUrls);
        imageFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.image_fragment_container, imageFragment).commit();
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        isLoad = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                // A tap while a submission is pending only shows a toast and sends nothing.
                if (isLoad) WWToast.showShort("正在提交");
                else {
                    isLoad = true;
                    mPresenter.doPay(mPayId, imageFragment.getSelectImages());
                }
                break;
        }
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_offline_pay;
    }
}
