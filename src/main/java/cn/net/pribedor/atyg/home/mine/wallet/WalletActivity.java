/*
 * Wallet home screen that shows three balances and routes to the recharge, transfer, detail,
 * bank-card and withdrawal screens. Each onResume reloads the account figures and also reloads the
 * real-name verification record until it is known to be approved. Bank card and withdrawal depend
 * on that record. With no record or status 0 the screen offers verification, status 1 offers the
 * progress page, status 3 offers the failure result, and only status 2 opens the target screen.
 * The dialog's right button chooses its destination from the record at the moment it is clicked.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.AccountInfo;
import cn.net.pribedor.atyg.data.bean.UserReal;
import cn.net.pribedor.atyg.home.mine.bank.BankActivity;
import cn.net.pribedor.atyg.modules.auth.IdentifyAuthActivity;
import cn.net.pribedor.atyg.modules.auth.IdentifyResultActivity;
import cn.net.pribedor.atyg.utils.DialogUtils;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.weight.CommonDialog;

/**
 * ================================================
 * 我的钱包
 * ================================================
 */
public class WalletActivity extends LoanActivity<WalletContract.Presenter> implements View.OnClickListener, WalletContract.View {
    private TextView mTvBalance;
    private TextView mTvEarn;
    /**
     * Holds the latest real-name record from RealGetSuccess. It is null until the first successful
     * fetch, and a null result leaves the previous record in place.
     */
    private UserReal mUserReal;
    /**
     * Created on first use in startIdentifyResult and reused for each later launch.
     */
    private Intent mIntent;
    private TextView mTvIntegral;

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.getAccountInfo();
        // Status 2 is the approved state, so once it arrives the record is no longer fetched on
        // resume. Any other status, or no record yet, triggers a fresh fetch so that a pending or
        // failed check can update.
        if (mUserReal == null || mUserReal.Status != 2) mPresenter.doRealGet();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected WalletContract.Presenter getPresenter() {
        return new WalletP(this);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.my_wallet);
    }

    @Override
    protected void initBodyView() {
        mTvBalance = (TextView) findViewById(R.id.tv_my_balance);
        mTvEarn = (TextView) findViewById(R.id.tv_my_earn);
        mTvIntegral = (TextView) findViewById(R.id.tv_my_integral);
        findViewById(R.id.fl_bank).setOnClickListener(this);
        findViewById(R.id.fl_withdraw).setOnClickListener(this);
        findViewById(R.id.fl_balance_detail).setOnClickListener(this);
        findViewById(R.id.fl_integral_detail).setOnClickListener(this);
        findViewById(R.id.fl_transfer).setOnClickListener(this);
        findViewById(R.id.fl_earn_detail).setOnClickListener(this);
        findViewById(R.id.fl_recharge).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_recharge:
                startActivity(new Intent(WalletActivity.this, RechargeActivity.class));
                break;
            case R.id.fl_earn_detail:
                startActivity(new Intent(WalletActivity.this, EarnDetailActivity.class));
                break;

            case R.id.fl_integral_detail:
                startActivity(new Intent(WalletActivity.this, IntegralActivity.class));
                break;

            case R.id.fl_transfer:
                startActivity(new Intent(WalletActivity.this, TransferAccountActivity.class));
                break;
            case R.id.fl_bank:
                // Until the record loads, mUserReal is null, so this branch offers verification
                // even if the user has already applied.
                if (mUserReal == null || mUserReal.Status == 0) {
                    showIdentityDialog("还未进行实名认证", "去认证");
                    return;
                }
                if (mUserReal.Status == 1) {
                    showIdentityDialog("实名认证进行中，查看进度？", "去查看");
                    return;
                }
                if (mUserReal.Status == 3) {
                    showIdentityDialog("实名认证失败，查看结果？", "去查看");
                    return;
                }

                // A status outside 0 to 3 matches no branch, and the tap does nothing.
                if (mUserReal.Status == 2) startActivity(new Intent(WalletActivity.this, BankActivity.class));
                break;
            case R.id.fl_balance_detail:
                startActivity(new Intent(WalletActivity.this, BalanceActivity.class));
                break;
            // Same checks as the bank-card case, except that approval leads to the withdrawal
            // screen.
            case R.id.fl_withdraw:
                if (mUserReal == null || mUserReal.Status == 0) {
                    showIdentityDialog("还未进行实名认证", "去认证");
                    return;
                }
                if (mUserReal.Status == 1) {
                    showIdentityDialog("实名认证进行中，查看进度？", "去查看");
                    return;
                }
                if (mUserReal.Status == 3) {
                    showIdentityDialog("实名认证失败，查看结果？", "去查看");
                    return;
                }
                if (mUserReal.Status == 2) startActivity(new Intent(WalletActivity.this, WithDrawActivity.class));


                break;

        }
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_wallet;
    }


    @Override
    public void AccountGetSuccess(AccountInfo accountInfo) {
        if (accountInfo == null) return;
        // Balance is shown as earnings and InternalBalance as the wallet balance; the transfer
        // screen checks amounts against the same InternalBalance.
        mTvEarn.setText(MyViewUtils.numberFormatPrice(accountInfo.Balance));
        mTvBalance.setText(MyViewUtils.numberFormatPrice(accountInfo.InternalBalance));
        mTvIntegral.setText(MyViewUtils.numberFormatWithTwo(accountInfo.VipAccount));
    }

    @Override
    public void RealGetSuccess(UserReal userReal) {
        if (userReal == null) return;
        mUserReal = userReal;
    }

    /**
     * 显示实名认证提示弹框
     *
     * @param tips 弹框中的文本
     */
    private void showIdentityDialog(String tips, String right) {

        final CommonDialog commonDialog = DialogUtils.getCommonDialogTwiceConfirm(this, tips, true);
        commonDialog.getButtonRight(right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The status is read again when the button is pressed, so a record refreshed while
                // the dialog is open decides where it leads. Status 2 only dismisses the dialog.
                if (mUserReal == null || mUserReal.Status == 0) {
                    startActivity(new Intent(WalletActivity.this, IdentifyAuthActivity.class));

                } else if (mUserReal.Status == 1) {
                    startIdentifyResult(false, null);

                } else if (mUserReal.Status == 3) {
                    startIdentifyResult(true, mUserReal.Explain);

                }
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * failed selects the result page's mode through the "module" extra, and the explanation is
     * attached only for a failed check.
     */
    void startIdentifyResult(boolean failed, String explain) {
        if (mIntent == null) mIntent = new Intent(this, IdentifyResultActivity.class);
        mIntent.putExtra("module", failed);
        if (failed) mIntent.putExtra("data", explain);
        startActivity(mIntent);

    }


}
