/*
 * Shows the outcome of a payment from two intent extras: boolean "data" for success and string
 * "module" for the payment code. setCenterTitle reads both into fields that initBodyView then
 * uses. A successful Offline payment shows only the bank-transfer panel. Every other case shows a
 * result icon, a message and two buttons: one goes home, the other opens the order list on success
 * or closes the screen.
 */
package cn.net.pribedor.atyg.modules.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.modules.order.OrderActivity;
import cn.net.pribedor.baseproject.base.LoanActivity;

/**
 * 支付结果界面
 */
public class ResultActivity extends LoanActivity implements View.OnClickListener {
    /**
     * 结果图标
     */
    private ImageView mIv;

    /**
     * 结果说明
     */
    private TextView mTvResult;

    /**
     * 右侧按钮
     */
    private TextView mTvResultRight;

    /**
     * 线下银行转账支付界面
     */
    private LinearLayout mLlOffline;

    /**
     * 是否支付成功
     */
    private boolean isSuccess;

    /**
     * 支付方式
     */
    private String payCode;

    @Override
    protected String setCenterTitle() {
        // A missing extra counts as failure, so the fail title and icon are shown.
        isSuccess = getIntent().getBooleanExtra("data", false);
        payCode = getIntent().getStringExtra("module");
        return getString(isSuccess ? R.string.pay_success : R.string.pay_fail);

    }

    @Override
    protected void initBodyView() {
        // TextUtils.equals accepts a null payCode, which simply takes the else branch.
        if (TextUtils.equals(payCode, "Offline") && isSuccess) {
            mLlOffline = findViewById(R.id.ll_offline);
            showView(mLlOffline);
        } else {
            mIv = findViewById(R.id.iv_result);
            mIv.setImageResource(isSuccess ? R.mipmap.payment_success_icon : R.mipmap.payment_failure_icon);
            mTvResult = findViewById(R.id.tv_result);
            mTvResult.setText(isSuccess ? R.string.pay_success : R.string.pay_fail);
            //左边点击事件，进入首页
            findViewById(R.id.tv_left_result).setOnClickListener(ResultActivity.this);
            //右边点击事件，成功进入订单列表，失败则返回重新支付
            mTvResultRight = findViewById(R.id.tv_right_result);
            mTvResultRight.setText(isSuccess ? R.string.order_detail : R.string.re_pay);
            mTvResultRight.setOnClickListener(ResultActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_result:
                // Home is opened with "data" set to true; this screen is not finished here.
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("data", true);
                startActivity(
                        intent
                );
                break;
            case R.id.tv_right_result:
                // Only success opens the order list (passing 0 as "data"); both outcomes then
                // finish this screen, so on failure the user returns to the previous screen to pay
                // again.
                if (isSuccess) {
                    startActivity(
                            new Intent(this, OrderActivity.class).putExtra("data", 0)
                    );
                }
                finish();
                break;

        }
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_miner_result;
    }

    @Override
    protected void initData() {

    }

}
