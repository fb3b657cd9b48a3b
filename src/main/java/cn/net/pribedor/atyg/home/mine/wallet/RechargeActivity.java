/*
 * Takes a top-up amount from the user, checks it, and asks the presenter to create a top-up order;
 * once the order comes back, it opens the payment screen with the order's amount and number and
 * closes itself. Each edit reapplies the money-input rules and stores the cleaned text, which the
 * confirm button reads.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.pay.UserSaving;
import cn.net.pribedor.atyg.modules.pay.PayActivity;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.baseproject.base.LoanActivity;

public class RechargeActivity extends LoanActivity<RechargeContract.Presenter> implements RechargeContract.View {

    private static final int DECIMAL_DIGITS = 2;
    public static final int REQUEST_CODE_OFFLINE_SELF = 10091;
    private EditText mEtMoney;
    private String mMoneyStr;

    @Override
    protected void initData() {}

  @Override
  protected RechargeContract.Presenter getPresenter() {
    return new RechargeP(this);
  }

  @Override
  protected String setCenterTitle() {
    return getString(R.string.recharge);
  }


    @Override
    protected void initBodyView() {
      mEtMoney = (EditText) findViewById(R.id.et_num);
      // The activity registers itself as the watcher, so the onTextChanged override below runs on
      // every edit.
      mEtMoney.addTextChangedListener(this);
      // Passes a ceiling of 999,999,999.99 and two decimal places to the input limiter.
      MyViewUtils.inputLimit(mEtMoney, 9.9999999999E08, DECIMAL_DIGITS);

      findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Rejects empty input first, then non-positive amounts, so only values above 0 reach the
          // presenter.
          if (TextUtils.isEmpty(mMoneyStr)) {
            showSnackErrorMessage(R.string.please_input_recharge_money);
            return;
          }
          try {
            double money = Double.parseDouble(mMoneyStr);
            if (money <= 0) {
              showSnackErrorMessage(R.string.money_0);
              return;
            }
            mPresenter.Recharge(Double.parseDouble(mMoneyStr));
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
      });

    }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    super.onTextChanged(s, start, before, count);
    MyViewUtils.limitEditMoneyRule(s, mEtMoney, DECIMAL_DIGITS);
    // Stores the text with spaces removed, after the limiter has run, so the confirm button reads
    // the adjusted value.
    mMoneyStr = mEtMoney.getText().toString().trim().replace(" ", "");
  }

  @Override
  public void RechargeSuccess(UserSaving userSaving) {
    // A null order does nothing and leaves the screen open.
    if (userSaving == null) return;
    Intent intent = new Intent(RechargeActivity.this, PayActivity.class);
    intent.putExtra("module", Consts.MODE_RECHARGE_PAY);
    intent.putExtra("money", userSaving.SavAmt);
    intent.putExtra("orderId", userSaving.SheetNo);
    startActivity(intent);
    // Closes the recharge screen so that going back from payment does not return to it.
    finish();

  }

  @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_recharge;
    }
}
