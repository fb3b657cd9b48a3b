/*
 * Runs the wallet withdrawal screen. `initData` asks the presenter for the withdrawable balance
 * and the bank cards, and the first card becomes the default. The user can pick another card
 * through `BankActivity`. Typing an amount updates a fee preview. `commit` checks the card, the
 * amount and the balance. It then sends the user to set a pay password, or shows `PwdPop`, whose
 * callback `PwdCommit` sends the request. On success a dialog closes the screen with `RESULT_OK`.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.AccountInfo;
import cn.net.pribedor.atyg.data.bean.wallet.Bank;
import cn.net.pribedor.atyg.dialog.PwdCommitListen;
import cn.net.pribedor.atyg.dialog.PwdPop;
import cn.net.pribedor.atyg.home.mine.bank.BankActivity;
import cn.net.pribedor.atyg.modules.password.PayPwdCodeActivity;
import cn.net.pribedor.atyg.utils.DialogUtils;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.base.utils.DeviceUtils;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class WithDrawActivity extends LoanActivity<WithDrawContract.Presenter> implements View.OnClickListener,
        WithDrawContract.View, PwdCommitListen {

    /**
     * Request code that lets `onActivityResult` recognise the reply from the bank picker.
     */
    private static final int REQUEST_CHOOSE_BANK = 996;

    /**
     * Stays 0 until `AllowCashAccountSuccess` runs, so until then every amount of 200 or more
     * fails the balance check in `commit`.
     */
    private double mCanDrawMoney;//余额
    /**
     * Starts false and is set only by `InitIsPwdSuccess`; while false, each `onResume` asks the
     * server again, so coming back from password setup refreshes it.
     */
    private boolean mIsHasPwd;//是否存在密码
    /**
     * Null until the bank list or the picker supplies a card; `commit` refuses to go on without
     * it, and `PwdCommit` reads its `FlowId`.
     */
    private Bank mBank;
    private TextView mTvCard, mTvCardNum, mTvBalance;
    private EditText mEtDrawMoney;
    private TextView mTvServiceCharge; // 手续费:
    /**
     * Percentage part of the previewed fee; at 0 or below, `afterTextChanged` leaves the fee label
     * untouched.
     */
    private double mServiceFee = 0.05;//5%
    /**
     * Parsed from `mDrawMoneyStr` inside `commit`, right before it is handed to `PwdPop` as the
     * amount to confirm.
     */
    private double mDrawMoney;

    /**
     * The field text with spaces removed; this string, not the parsed double, is what `PwdCommit`
     * sends as the amount.
     */
    private String mDrawMoneyStr;
    private PwdPop mPwdPop;

    @Override
    protected void initBodyView() {
        findViewById(R.id.ll_select_card).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.tv_withdraw_all).setOnClickListener(this);
        mTvCard = (TextView) findViewById(R.id.tv_card_name);
        mTvCardNum = (TextView) findViewById(R.id.tv_card_num);
        mTvBalance = (TextView) findViewById(R.id.tv_yue);
        mEtDrawMoney = (EditText) findViewById(R.id.et_num);
        mEtDrawMoney.addTextChangedListener(this);
        mTvServiceCharge = (TextView) findViewById(R.id.tv_service_fee);
        MyViewUtils.inputLimit(mEtDrawMoney, 999999999.99d, DECIMAL_DIGITS);
    }

    @Override
    public void initData() {
        // Both requests start at once; each shows and ends its own loading state in the presenter.
        mPresenter.doAllowCashAccount();
        mPresenter.doBankList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsHasPwd) {
            mPresenter.doIsSetPwd();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_select_card:
                //选择银行卡
                intentForResult(this, BankActivity.class, REQUEST_CHOOSE_BANK, 118);
                break;
            case R.id.tv_withdraw_all:
                //全部提现
                mEtDrawMoney.setText(MyViewUtils.numberFormatWithTwo(mCanDrawMoney));
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    private static final int DECIMAL_DIGITS = 2;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // The string is read back from the field instead of from `s`, so it holds whatever the
        // field contains after the rule call.
        MyViewUtils.limitEditMoneyRule(s, mEtDrawMoney, DECIMAL_DIGITS);
        mDrawMoneyStr = mEtDrawMoney.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);

        if (mServiceFee > 0) {
            // An empty field or a lone "." clears the label, since neither can be parsed as a
            // number.
            if (s == null || s.length() <= 0 || s.toString().equals(".")) {
                mTvServiceCharge.setText("");
                return;
            }
            double num = Double.parseDouble(mEtDrawMoney.getText().toString());
            // Fee is amount times rate plus a flat 5; for example, 1000 gives 1000 × 0.05 + 5 = 55
            // before formatting.
            mTvServiceCharge.setText(MyViewUtils.numberFormatPriceUp(num * mServiceFee + 5));
        }
    }

    @Override
    public void ShowPwdPop() {
        // Uses `mDrawMoney`, which `commit` has just set.
        mPwdPop = new PwdPop(this, R.layout.activity_pay, mDrawMoney, this);
        mPwdPop.showChooseWindow();
    }

    @Override
    public void commit() {
        //check
        if (mBank == null) {
            // Checks run in this order: card chosen, amount entered, at least 200, at most the
            // balance; the first failure shows its message and stops.
            showSnackErrorMessage(R.string.choice_bank_card);
            return;
        }
        if (TextUtils.isEmpty(mDrawMoneyStr)) {
            showSnackErrorMessage(R.string.please_input_withdraw_money);
            return;
        }

        mDrawMoney = Double.parseDouble(mDrawMoneyStr);
        if (mDrawMoney < 200) {
            showSnackErrorMessage(R.string.withdraw_than_200);
            return;
        }
        if (mDrawMoney > mCanDrawMoney) {
            showSnackErrorMessage(R.string.remain_money_shortage);
            return;
        }
        DeviceUtils.hideSoftKeyboard(this, mEtDrawMoney);
        // Without a pay password the dialog leads to `PayPwdCodeActivity` in set mode; the flag is
        // re-queried in `onResume` when the user returns.
        if (!mIsHasPwd) {
            showCommonDialog(R.string.unset_psw_do_it, true, new CommonDialogListen() {
                @Override
                public void rightButtonClick() {
                    dismissCommonDialog();
                    Intent intent = new Intent(WithDrawActivity.this, PayPwdCodeActivity.class);
                    intent.putExtra("module", Consts.CODE_PAY_SET);
                    startActivity(intent);
                }
            });
        } else {
            //输入密码操作
            ShowPwdPop();
        }
    }

    @Override
    public void setBankInfo(Bank bank) {
        mTvCard.setText(bank.BankName);
        //CardType: 0，储蓄卡  1，信用卡
        if (bank.AccountNo.length() < 5) {
            mTvCardNum.setText(String.format(getString(R.string.bank_last_six), bank.AccountNo, getString(bank.CardType == 0 ?
                    R.string.deposit_card : R.string.credit_card)));
        } else {
            mTvCardNum.setText(String.format(getString(R.string.bank_last_six), bank.AccountNo.substring(bank.AccountNo.length() - 4), getString
                    (bank.CardType == 0 ? R.string.deposit_card : R.string.credit_card)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the bank request that carries data is used; the card arrives as
        // JSON in the "data" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHOOSE_BANK) {
                if (data != null) {
                    mBank = JSON.parseObject(data.getStringExtra("data"), Bank.class);
                    setBankInfo(mBank);

                }
            }
        }
    }

    /**
     * 提现成功的dialog
     */
    private void showWithdrawSuccessDialog() {
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(this, String.format(getResources().getString(R.string.agency_withdraw_tips1), getString(R
                .string.account)));
        commonDialog.setTitleText(R.string.commit_ok);
        commonDialog.getButtonRight().setVisibility(View.GONE);
        commonDialog.getButtonLeft(R.string.ok2).setTextColor(getResources().getColor(R.color.main_color));
        // Confirming sets `RESULT_OK` for the caller and finishes the screen.
        commonDialog.getButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
                commonDialog.dismiss();
            }
        });
        // The dialog cannot be cancelled or dismissed by touching outside it, so its button is the
        // only way out.
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
    }

    @Override
    protected String setRightTitle() {
        return getString(R.string.fee_detail);
    }

    @Override
    protected void setRightClick() {
        // The right title button opens `CashActivity`.
        startActivity(new Intent(this, CashActivity.class));
    }

    @Override
    protected WithDrawContract.Presenter getPresenter() {
        return new WithDrawP(this);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_with_draw;
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.title_withdraw);
    }

    @Override
    public void BankSuccess(ArrayList<Bank> list) {
        // A null or empty list keeps the current `mBank`; a non-empty one replaces it with its
        // first card, even one picked earlier.
        if (list == null || list.size() <= 0) {
            return;
        }
        mBank = list.get(0);
        setBankInfo(mBank);
    }

    @Override
    public void InitIsPwdSuccess(boolean has) {
        mIsHasPwd = has;
    }

    /**
     * Required by the view contract; this screen does nothing with account info.
     */
    @Override
    public void AccountGetSuccess(AccountInfo model) {
    }

    @Override
    public void AllowCashAccountSuccess(double canDrawMoney) {
        // Stored for the upper limit in `commit` and for the withdraw-all button.
        mCanDrawMoney = canDrawMoney;
        mTvBalance.setText(MyViewUtils.numberFormatPrice(canDrawMoney));
    }

    @Override
    public void CashCommitSuccess() {
        showWithdrawSuccessDialog();
    }

    /**
     * Starts the given activity for a result; a module other than -1 is passed as the "module" extra.
     */
    protected void intentForResult(Context context, Class c, int requestCode, int module) {
        Intent intent = new Intent();
        intent.setClass(context, c);
        // -1 means "no module": the extra is left out.
        if (module != -1) {
            intent.putExtra("module", module);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void PwdCommit(String pwd) {
        // Sends the amount string as typed, the selected card's `FlowId` and the password entered
        // in `PwdPop`.
        mPresenter.doCashSubmit(mDrawMoneyStr, mBank.FlowId, pwd);
    }
}
