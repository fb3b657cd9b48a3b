/*
 * Runs the agency withdrawal form. On start the presenter loads the user's agencies and bank
 * cards, and the first of each is chosen; choosing an agency clears the amount and fetches how
 * much that agency may withdraw. The amount field caches its text and shows a fee as the user
 * types. Submitting checks area, card and amount in turn, then either opens the payment-password
 * popup, whose entry is sent with the cached amount, or offers password setup first. A success
 * dialog finishes the activity with RESULT_OK.
 */
package cn.net.pribedor.atyg.modules.agent;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.AccountInfo;
import cn.net.pribedor.atyg.data.bean.agent.AgencyInfo;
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
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class AgencyWithDrawActivity extends LoanActivity<AgencyWithDrawContract.Presenter> implements AgencyWithDrawContract.View, View.OnClickListener, PwdCommitListen {
    /**
     * Places allowed after the decimal point in the amount field, used both for the input limit
     * and for the per-keystroke rule.
     */
    private static final int DECIMAL_DIGITS = 2;
    private TextView mTvCard;
    private TextView mTvCardNum;
    private TextView mTvBalance;
    private EditText mEtDrawMoney;
    private TextView mTvServiceCharge;
    private Bank mBank;
    /**
     * Withdrawable balance of the chosen agency from AllowCashAccountSuccess; it fills the field
     * for withdraw-all and is the upper bound checked in commit.
     */
    private double mCanDrawMoney;
    private double mDrawMoney;
    /**
     * Trimmed, space-free text of the amount field, refreshed on every change; commit parses it
     * and PwdCommit sends it unchanged.
     */
    private String mDrawMoneyStr;
    /**
     * Whether a payment password exists; false until the presenter reports otherwise, and onResume
     * keeps asking while it stays false.
     */
    private boolean mIsHasPwd;
    private PwdPop mPwdPop;
    /**
     * Fee rate on the amount: the fee shown is 5 plus this share of the amount, and a rate of zero
     * or less leaves the fee line untouched.
     */
    private double mServiceFee = 0.05;
    private TextView mTvArea;
    /**
     * Agencies from the last non-empty MyAgents reply; mInfo is the selected one and supplies the
     * AgentId for the balance and submit requests.
     */
    private List<AgencyInfo> mInfos;
    private AgencyInfo mInfo;
    private OptionsPickerView mPickerView;


    @Override
    public void initData() {
        mPresenter.InitData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on each resume until a password is known, so coming back from the password
        // setup screen opened by commit updates the flag.
        if (!mIsHasPwd) {
            mPresenter.doIsSetPwd();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.tv_withdraw_all:
                // Fills the field with the whole balance to two places; setText runs the text
                // watchers, so the cached string and the fee are refreshed too.
                mEtDrawMoney.setText(MyViewUtils.numberFormatWithTwo(mCanDrawMoney));
                break;
            case R.id.ll_select_card:
                // Request code 996 is the one onActivityResult handles; 118 goes to BankActivity
                // as the module extra.
                intentForResult(AgencyWithDrawActivity.this, BankActivity.class, 996, 118);
                break;
            case R.id.tv_commit:
                commit();
                break;
            case R.id.ll_select_area:
                selectArea();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setRightClick() {
        startActivity(new Intent(this, AgencyCashActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 996:
                if (data == null) {
                    break;
                }
                // The picked card arrives as JSON under the extra data and replaces the current
                // card.
                mBank = JSON.parseObject(data.getStringExtra("data"), Bank.class);
                setBankInfo(mBank);
                break;
            default:
                break;
        }
    }


    /**
     * The dialog can only be closed by its left button, which returns RESULT_OK to the caller and
     * finishes this screen.
     */
    private void showWithdrawSuccessDialog() {

        final CommonDialog cd = DialogUtils.getCommonDialog(this, String.format(getResources().getString(R.string.agency_withdraw_tips1), "代理"));
        cd.setTitleText(R.string.commit_ok);
        cd.getButtonRight().setVisibility(View.GONE);
        cd.getButtonLeft(R.string.ok2).setTextColor(getResources().getColor(R.color.main_color));
        cd.getButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgencyWithDrawActivity.this.setResult(RESULT_OK);
                AgencyWithDrawActivity.this.finish();
                cd.dismiss();
            }
        });
        cd.setCancelable(false);
        cd.setCanceledOnTouchOutside(false);
        cd.show();
    }

    @Override
    protected AgencyWithDrawContract.Presenter getPresenter() {
        return new AgencyWithDrawP(this);
    }

    @Override
    protected String setRightTitle() {
        return getString(R.string.fee_detail);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.title_withdraw);
    }


    @Override
    protected void initBodyView() {
        findViewById(R.id.ll_select_card).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.tv_withdraw_all).setOnClickListener(this);
        findViewById(R.id.ll_select_area).setOnClickListener(this);
        mTvCard = (TextView) findViewById(R.id.tv_card_name);
        mTvCardNum = (TextView) findViewById(R.id.tv_card_num);
        mTvBalance = (TextView) findViewById(R.id.tv_yue);
        mTvArea = (TextView) findViewById(R.id.tv_area);
        mEtDrawMoney = (EditText) findViewById(R.id.et_num);
        mEtDrawMoney.addTextChangedListener(this);
        mTvServiceCharge = (TextView) findViewById(R.id.tv_service_fee);
        MyViewUtils.inputLimit(mEtDrawMoney, 999999999.99, DECIMAL_DIGITS);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        MyViewUtils.limitEditMoneyRule(s, mEtDrawMoney, DECIMAL_DIGITS);
        mDrawMoneyStr = mEtDrawMoney.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (mServiceFee <= 0) {
            return;
        }
        // An empty field or a lone dot cannot be parsed as a number, so the fee is cleared
        // instead.
        if (s == null || s.length() <= 0 || s.toString().equals(".")) {
            mTvServiceCharge.setText("");
            return;
        }
        double drawMoney = Double.parseDouble(mEtDrawMoney.getText().toString());
        // Fee is 5 plus amount times rate; for 200 at the default 0.05 that is 5 + 10 = 15,
        // formatted by numberFormatPriceUp.
        mTvServiceCharge.setText(MyViewUtils.numberFormatPriceUp(5 + drawMoney * mServiceFee));
    }


    @Override
    public void ShowPwdPop() {
        mPwdPop = new PwdPop(this, R.layout.activity_pay, mDrawMoney, this);
        mPwdPop.showChooseWindow();
    }

    @Override
    public void selectArea() {

        // With no agencies loaded yet, a tap only requests them; MyAgentsSuccess then selects the
        // first one, and the picker opens on a later tap.
        if (mInfos == null || mInfos.size() == 0) {
            mPresenter.doMyAgents();
            return;
        }
        // The picker is built once and given the list held at that moment; each selection sets
        // mInfo to the chosen entry and reloads its balance.
        if (mPickerView == null) {
            mPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    setAgentInfo(mInfo = mInfos.get(options1));
                }
            })
                    .setDividerColor(ContextCompat.getColor(this, R.color.main_line_color))
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.main_color))
                    .setTextColorOut(ContextCompat.getColor(this, R.color.address_color))
                    .setCancelColor(ContextCompat.getColor(this, R.color.main_jet_black))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.main_color))
                    .setTitleText("选择区域")
                    .setTitleSize(13)
                    .setTitleBgColor(ContextCompat.getColor(this, R.color.white))
                    .setBgColor(ContextCompat.getColor(this, R.color.white))
                    .setContentTextSize(16)
                    .setSubCalSize(16)
                    .build();
            mPickerView.setPicker(mInfos);
        }
        mPickerView.show();
    }

    @Override
    public void commit() {
        // Checks run in this order and stop at the first failure: area, card, non-empty amount, at
        // least 200, not above the withdrawable balance.
        if (mInfo == null) {
            showSnackErrorMessage("请选择提现代理区域");
            return;
        }
        if (mBank == null) {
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
        if (mIsHasPwd) {
            ShowPwdPop();
        } else {
            showCommonDialog(R.string.unset_psw_do_it, true, new CommonDialogListen() {
                @Override
                public void rightButtonClick() {
                    dismissCommonDialog();
                    Intent intent = new Intent(AgencyWithDrawActivity.this, PayPwdCodeActivity.class);
                    intent.putExtra("module", Consts.CODE_PAY_SET);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public void setBankInfo(Bank b) {
        mTvCard.setText(b.BankName);
        // Shows the last four characters of the number, or all of it when shorter than five; for
        // 6222001234 that is 1234. CardType 0 picks the deposit label, any other value the credit
        // label.
        mTvCardNum.setText(String.format(getString(R.string.bank_last_six),
                b.AccountNo.length() < 5 ? b.AccountNo : b.AccountNo.substring(b.AccountNo.length() - 4),
                getString(b.CardType == 0 ? R.string.deposit_card : R.string.credit_card)));
    }

    @Override
    public void AllowCashAccountSuccess(double money) {
        mCanDrawMoney = money;
        mTvBalance.setText(MyViewUtils.numberFormatPrice(money));
    }

    @Override
    public void BankSuccess(ArrayList<Bank> banks) {
        // An empty or missing card list keeps whatever card is already chosen.
        if (banks == null || banks.size() <= 0) {
            return;
        }
        mBank = banks.get(0);
        setBankInfo(mBank);
    }

    @Override
    public void InitIsPwdSuccess(boolean success) {
        mIsHasPwd = success;
    }

    @Override
    public void AccountGetSuccess(AccountInfo info) {
    }

    @Override
    public void MyAgentsSuccess(List<AgencyInfo> infos) {
        // An empty reply leaves the previous list and selection unchanged; otherwise the first
        // agency becomes the selection.
        if (infos == null || infos.size() <= 0) {
            return;
        }
        mInfos = infos;
        mInfo = mInfos.get(0);
        setAgentInfo(mInfo);
    }

    @Override
    public void setAgentInfo(AgencyInfo info) {
        mTvArea.setText(info.AreaName);
        // The amount is cleared because the balance it is checked against now belongs to a
        // different agency.
        mEtDrawMoney.setText("");
        mPresenter.doAllowCashAccount(info.AgentId);
    }

    @Override
    public void CashCommitSuccess() {
        showWithdrawSuccessDialog();
    }

    protected void intentForResult(Context context, Class clazz, int requestCode, int module) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        // A module of -1 means no module extra is added.
        if (module != -1) {
            intent.putExtra("module", module);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void PwdCommit(String pwd) {
        // Sends the amount text as typed, the chosen card's FlowId as bank id and the chosen
        // agency's AgentId.
        mPresenter.doCashSubmit(mDrawMoneyStr, mBank.FlowId, pwd, mInfo.AgentId);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_agency_with_draw;
    }
}
