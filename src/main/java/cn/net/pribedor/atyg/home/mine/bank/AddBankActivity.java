/*
 * Form screen for adding a bank card or editing an existing one. The "module" boolean extra picks
 * the mode, and in edit mode the "data" extra holds the card as JSON. The holder name is filled
 * from the cached user, or fetched through the presenter if the cached name is empty. Tapping the
 * bank row loads the bank list once, caches it, and opens a picker popup; the picked bank's fields
 * are copied onto mBank. save validates the fields, writes them into mBank and calls editSave.
 * When the success snackbar times out, the screen finishes with RESULT_OK.
 */
package cn.net.pribedor.atyg.home.mine.bank;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.bean.wallet.Bank;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.RegexUtil;
import cn.net.pribedor.atyg.weight.pop.ChooseBankPop;
import cn.net.pribedor.base.utils.DeviceUtils;
import cn.net.pribedor.baseproject.base.LoanActivity;

import com.alibaba.fastjson.JSON;
import com.trycatch.mysnackbar.Prompt;

import java.util.List;

public class AddBankActivity extends LoanActivity<AddBankContract.Presenter> implements AddBankContract.View, ChooseBankPop.BankSelectListen ,View.OnClickListener{

    /**
     * Set in setCenterTitle from the "module" extra, which defaults to true. initBodyView reads
     * it, so it depends on setCenterTitle having run first.
     */
    private boolean isAdd;
    private EditText mEtName;
    private EditText mEtBankNumber;
    private EditText mEtOpenBank;
    private RadioGroup mRgBankType;
    private RadioButton mRbDepositCard;
    private RadioButton mRbCreditCard;
    private TextView mTvBankName;
    /**
     * The card being edited and sent to the presenter. It is a new Bank in add mode, or the Bank
     * parsed from the "data" extra in edit mode.
     */
    private Bank mBank;
    /**
     * Cached bank choices; null until the first successful fetch, which decides whether a tap
     * fetches or shows the popup.
     */
    private List<Bank> mBanks;
    /**
     * Built lazily on first use with the list present at that time.
     */
    private ChooseBankPop mChooseBankPop;

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_add_bank;
    }

    @Override
    protected String setCenterTitle() {
        isAdd = getIntent().getBooleanExtra("module", true);
        return getString(isAdd ? R.string.title_add_bank : R.string.title_edit_bank);
    }

    @Override
    protected AddBankContract.Presenter getPresenter() {
        return new AddBankP(this);
    }

    @Override
    protected void initBodyView() {
        if (isAdd) {
            mBank = new Bank();
        } else {
            mBank = JSON.parseObject(getIntent().getStringExtra("data"), Bank.class);
        }
        mTvBankName = (TextView) findViewById(R.id.tv_bankname);
        mEtBankNumber = (EditText) findViewById(R.id.bank_number);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtOpenBank = (EditText) findViewById(R.id.et_open_bank);
        mRgBankType = (RadioGroup) findViewById(R.id.rg_bank_type);
        mRbDepositCard = (RadioButton) findViewById(R.id.rb_deposit_card);
        mRbCreditCard = (RadioButton) findViewById(R.id.rb_credit_card);

        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.ll_select_bank).setOnClickListener(this);

        // The activity itself is the watcher. Its afterTextChanged below groups the typed digits.
        mEtBankNumber.addTextChangedListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                save();
                break;
            case R.id.ll_select_bank:
                DeviceUtils.hideSoftKeyboard(this, mEtBankNumber);
                // The first tap fetches the banks, and BanksGetSuccess then caches them and opens
                // the popup. Later taps reuse the cache.
                if (mBanks == null)
                    mPresenter.doBanks();
                else
                    showBankSelect();
                break;
            default:
                break;
        }
    }

    @Override
    public void save(){
        String name = mEtName.getText().toString().trim();
        String account = mEtBankNumber.getText().toString().trim();
        String openBank = mEtOpenBank.getText().toString().trim();
        String bankName = mTvBankName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showSnackErrorMessage(R.string.account_name_not_empty);
            return;
        }

        if (RegexUtil.checkHasSpecial(name)) {
            showSnackErrorMessage(R.string.account_name_cannot_contain_special_symbol);
            return;
        }

        if (RegexUtil.checkHasNum(name)) {
            showSnackErrorMessage(R.string.account_name_cannot_contain_number);
            return;
        }

        if (TextUtils.isEmpty(bankName)) {
            showSnackErrorMessage(R.string.choice_bank);
            return;
        }
        if (TextUtils.isEmpty(account)) {
            showSnackErrorMessage(R.string.bank_card_not_empty);
            return;
        }

        if (TextUtils.isEmpty(openBank)) {
            showSnackErrorMessage(R.string.bank_name_not_empty);
            return;
        }
        // Removes the grouping spaces added by afterTextChanged, so "6222 0212" becomes "62220212"
        // before validation and storage.
        account = account.replaceAll(" ", "");

        if (!RegexUtil.checkBankCard(account)) {
            showSnackErrorMessage(R.string.bank_card_input_error);
            return;
        }
        mBank.AccountName = name;
        mBank.AccountNo = account;
        mBank.BankAddress = openBank;
        // A checked credit card button gives 1 and anything else gives 0. initData reads 0 back as
        // a deposit card.
        mBank.CardType = mRbCreditCard.isChecked() ? 1 : 0;
        mPresenter.editSave(mBank, isAdd);
    }


    @Override
    public void showBankSelect() {
        if (mChooseBankPop == null) {
            mChooseBankPop = new ChooseBankPop(this, R.layout.activity_add_bank, mBanks);
            mChooseBankPop.setListen(this);
        }

        mChooseBankPop.showChooseWindow();
    }

    @Override
    protected void snackViewDismissWhenTimeOut(Prompt promptType) {
        if (promptType == Prompt.SUCCESS) {
            try {
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void SaveSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 获取银行卡列表
     */
    @Override
    public void BanksGetSuccess(List<Bank> bankList) {
        // A null or empty list leaves mBanks null, so the next tap fetches again.
        if (bankList == null || bankList.size() == 0)
            showSnackErrorMessage("银行卡列表为空");
        else {
            this.mBanks = bankList;
            showBankSelect();
        }
    }

    /**
     *更新银行卡界面上的持卡人信息
     * @param user
     */
    @Override
    public void UerInfoSuccess(User user) {
        if(user!=null) {
            // The name comes from AuthRepository rather than the argument. AddBankP stores a
            // fetched user there before calling, and on failure it passes the cached bean itself.
            mEtName.setText(((User) AuthRepository.getInstance().getAuthBean()).RealName);
        }
    }

    @Override
    public void bankSelect(Bank bank) {
        // Only the bank identity fields are copied. The account fields come from the form when
        // save runs.
        mBank.BankName = bank.BankName;
        mBank.BankIco = bank.BankIco;
        mBank.BankNo = bank.BankNo;
        mTvBankName.setText(bank.BankName);
        if (mChooseBankPop.isShowing())
            mChooseBankPop.dismissWindow();
    }


    @Override
    public void initData() {
        // Fetches the user only when the cached real name is empty; otherwise it fills the name at
        // once.
        if(TextUtils.isEmpty(((User) AuthRepository.getInstance().getAuthBean()).RealName))
            mPresenter.getUserInfo();
        else
            mEtName.setText(((User) AuthRepository.getInstance().getAuthBean()).RealName);

        // In edit mode the stored card values replace the form fields, including the name set
        // above.
        if (!isAdd) {
            mTvBankName.setText(mBank.BankName);
            mEtName.setText(mBank.AccountName);
            mEtOpenBank.setText(mBank.BankAddress);
            // Setting the number fires the watcher, which groups it for display.
            mEtBankNumber.setText(mBank.AccountNo);
            if (mBank.CardType == 0) {
                mRbDepositCard.setChecked(true);
            } else {
                mRbCreditCard.setChecked(true);
            }
        }
    }
    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        // Spaces are stripped, then one is inserted after every fourth character. For example,
        // "622202123" becomes "6222 0212 3", and "62220212" gives "6222 0212 " with the trailing
        // space trimmed. Input shorter than 4 is left alone. The listener is removed before
        // setText so the change does not re-enter this method, then restored, and the cursor moves
        // to the end.
        String str = editable.toString().trim().replace(" ", "");
        if (str.length() >= 4) {
            mEtBankNumber.removeTextChangedListener(this);
            String tempStr = "";
            for (int i = 0; i < str.length(); i++) {
                tempStr += str.charAt(i);
                if ((i + 1) % 4 == 0) {
                    tempStr += " ";
                }
            }
            if (tempStr.endsWith(" "))
                tempStr = tempStr.substring(0, tempStr.length() - 1);
            mEtBankNumber.setText(tempStr);
            mEtBankNumber.addTextChangedListener(this);
            mEtBankNumber.setSelection(mEtBankNumber.getText().toString().length());
        }
    }

}
