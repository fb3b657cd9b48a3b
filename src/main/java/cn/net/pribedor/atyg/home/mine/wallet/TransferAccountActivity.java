/*
 * Screen for moving money from the user's internal balance to another account named by the user.
 * initData loads the account so that AccountGetSuccess can cache the spendable balance. Tapping
 * the confirm button runs Commit, which checks the recipient and amount against that balance and
 * then either opens the password popup or first asks the server whether a payment password exists.
 * The popup returns the password through PwdCommit, which sends the transfer using the values
 * Commit stored. A success snack that times out closes the screen.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.AccountInfo;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.dialog.PwdCommitListen;
import cn.net.pribedor.atyg.dialog.PwdPop;
import cn.net.pribedor.atyg.modules.password.PayPwdCodeActivity;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.base.utils.DeviceUtils;
import cn.net.pribedor.baseproject.base.LoanActivity;

import com.trycatch.mysnackbar.Prompt;

/**
 * ================================================
 * 转账
 * ================================================
 */
public class TransferAccountActivity extends LoanActivity<TransferAContract.Presenter> implements TransferAContract.View, View.OnClickListener, PwdCommitListen {

    private EditText mEtUserMobile;
    private EditText mEtNum;
    private TextView mTvBalance;
    private User mUser;
    private String mUserMobile;
    private double mAmt;
    /**
     * This stays 0 until AccountGetSuccess runs, so before the account loads any positive amount
     * is refused for exceeding the balance.
     */
    private double mBalanceAmt;
    private String mPayPsd;
    private PwdPop mPwdPop;
    /**
     * This starts false, so the first Commit that passes validation asks the server. Once
     * InitIsPwdSuccess reports true, later commits open the popup directly.
     */
    private boolean mIsHasPwd;


    @Override
    protected void initData() {
        mPresenter.getAccountInfo();
    }

    @Override
    public void ShowPwdPop() {
        // mAmt is the amount validated in Commit, and the popup reports the entered password back
        // to this activity through PwdCommit.
        mPwdPop = new PwdPop(this, R.layout.activity_tansfer_account, mAmt, this);
        mPwdPop.showChooseWindow();
    }

    @Override
    public void AccountGetSuccess(AccountInfo accountInfo) {
        if (accountInfo == null) return;
        mBalanceAmt = accountInfo.InternalBalance;
        mTvBalance.setText(MyViewUtils.numberFormatPrice(accountInfo.InternalBalance));

    }

    @Override
    public void Commit() {

        mUserMobile = mEtUserMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mUserMobile)) {
            showSnackErrorMessage(getString(R.string.input_account_name));
            return;
        }
        String etNum = mEtNum.getText().toString().trim();
        if (TextUtils.isEmpty(etNum)) {
            showSnackErrorMessage(R.string.number_num_hint);
            return;
        }
        try {
            mAmt = Double.parseDouble(mEtNum.getText().toString().trim());

        } catch (NumberFormatException e) {
            // Unparsable text is refused by the check below, not sent as the last amount.
            mAmt = 0;
            e.printStackTrace();
        }
        if (mAmt <= 0) {
            showSnackErrorMessage("所转金额必须大于0");
            return;
        }
        // Example: with a balance of 100.50, an input of 120 shows "余额不足", while an input of 80
        // goes on to the password step.
        if (mAmt > mBalanceAmt) {
            showSnackErrorMessage("余额不足");
            return;
        }
        DeviceUtils.hideSoftKeyboard(this, mEtNum);
        if (mIsHasPwd) {
            ShowPwdPop();
        } else {
            mPresenter.doIsSetPwd();
        }

    }

    @Override
    public void TransferSuccess() {
        showSnackSuccessMessage("转账成功");
    }

    @Override
    public void InitIsPwdSuccess(boolean isHasPwd) {
        this.mIsHasPwd = isHasPwd;
        if (mIsHasPwd) {
            ShowPwdPop();
        } else {
            // Without a password the flag stays false. After the user sets one in
            // PayPwdCodeActivity, the next Commit queries the server again and picks up the
            // change.
            showCommonDialog(R.string.unset_psw_do_it, true, new CommonDialogListen() {
                @Override
                public void rightButtonClick() {
                    dismissCommonDialog();
                    Intent intent = new Intent(TransferAccountActivity.this, PayPwdCodeActivity.class);
                    intent.putExtra("module", Consts.CODE_PAY_SET);
                    TransferAccountActivity.this.startActivity(intent);

                }
            });

        }

    }

    @Override
    protected void snackViewDismissWhenTimeOut(Prompt prompt) {
        // Only a success prompt closes the screen, so the activity finishes once "转账成功" times out,
        // while error prompts leave it open.
        if (prompt == Prompt.SUCCESS) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected TransferAContract.Presenter getPresenter() {
        return new TransferAP(this);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.transfer_accounts);
    }

    @Override
    protected void initBodyView() {
        mEtUserMobile = (EditText) findViewById(R.id.et_user_mobile);
        mEtNum = (EditText) findViewById(R.id.et_num);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_tansfer_account;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                Commit();

                break;

        }
    }

    @Override
    public void PwdCommit(String pwd) {
        mPayPsd = pwd;
        // This sends the recipient and amount captured when Commit ran, not the text currently in
        // the fields.
        mPresenter.Transfer(mUserMobile, mAmt, mPayPsd);
    }

}
