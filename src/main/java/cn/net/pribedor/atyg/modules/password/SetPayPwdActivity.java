/*
 * Step two of the payment-password flow. It takes the new password twice and hands it, with the
 * code and phone from PayPwdCodeActivity, to SetPwdP. The "module" extra sets the title and the
 * mode given to doSetPwd, and that mode picks the six-digit rule and the endpoint. On success the
 * presenter shows a success snackbar. When that snackbar times out with Prompt.SUCCESS, this
 * screen returns RESULT_OK, which also closes the code screen behind it.
 */
package cn.net.pribedor.atyg.modules.password;

import android.view.View;
import android.widget.EditText;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.base.utils.CheckClickUtil;
import cn.net.pribedor.baseproject.base.LoanActivity;

import com.trycatch.mysnackbar.Prompt;

/**
 * description:设置支付密码Activity
 */
public class SetPayPwdActivity extends LoanActivity<SetPwdContract.Presenter> implements SetPwdContract.View, View.OnClickListener {

    private String mCode;
    private String mPhone;
    private EditText mEtPwd;
    private EditText mEtRePwd;
    private String mPwdText;
    private String mRePwdText;
    /**
     * Read from the "module" extra in setCenterTitle, defaulting to Consts.CODE_PAY; it decides
     * which SetPwdP branch runs.
     */
    private int mode;

    @Override
    public void initData() {
        mCode = getIntent().getStringExtra("code");
        mPhone = getIntent().getStringExtra("phone");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_set_pwd_sure) {
            // CheckClickUtil.isFastClick filters rapid repeat taps, so a quick double press does
            // not send two requests.
            if (!CheckClickUtil.isFastClick()) {
                mPresenter.doSetPwd(mPwdText, mRePwdText, mCode, mPhone, mode);
            }
        }
    }

    @Override
    protected void snackViewDismissWhenTimeOut(Prompt prompt) {
        // Only a success prompt ends the screen; error snackbars leave the typed passwords in
        // place for correction.
        if (prompt == Prompt.SUCCESS) {
            try{
                setResult(RESULT_OK);
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String setCenterTitle() {
        mode = getIntent().getIntExtra("module", Consts.CODE_PAY);
        return getString((mode == 111) ? R.string.find_pay_pwd : R.string.set_pay_pwd);
    }


    @Override
    protected SetPwdContract.Presenter getPresenter() {
        return new SetPwdP(this);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_set_pay_pwd;
    }

    @Override
    protected void initBodyView() {

        mEtPwd = (EditText) findViewById(R.id.et_set_pwd_new);
        mEtRePwd = (EditText) findViewById(R.id.et_set_pwd_new_again);

        mEtPwd.addTextChangedListener(this);
        mEtRePwd.addTextChangedListener(this);

        findViewById(R.id.tv_set_pwd_sure).setOnClickListener(this);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // After the base class handles the change, both fields are reread, because one watcher
        // serves the two fields.
        super.onTextChanged(s, start, before, count);
        mPwdText = mEtPwd.getText().toString().trim();
        mRePwdText = mEtRePwd.getText().toString().trim();
    }

    @Override
    public void InitSetPwdSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void InitSetPwdError() {

    }
}
