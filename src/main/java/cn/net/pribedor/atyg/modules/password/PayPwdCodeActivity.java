/*
 * Sends and checks a verification code before the payment password is reset or set. The phone
 * comes from AuthRepository instead of user input and is shown read-only, so only the code field
 * is watched. The caller's "module" extra picks the title and is forwarded to SetPayPwdActivity.
 * When that activity returns RESULT_OK, this screen closes as well. Every request to GetCodeP uses
 * CODE_PAY, whatever the module is.
 */
package cn.net.pribedor.atyg.modules.password;

import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.baseproject.base.LoanActivity;

/**
 * description:获取验证码Activity
 */
public class PayPwdCodeActivity extends LoanActivity<GetCodeContract.Presenter> implements GetCodeContract.View, TextWatcher, View.OnClickListener {

    /**
     * Request code for SetPayPwdActivity, matched in onActivityResult before this screen finishes.
     */
    private int REQUEST_CODE = 111;
    private TextView mTvMobile;
    private EditText mEtCode;
    private TextView mTvDoCode;
    private String mMobileText;
    private String mCodeText;
    private boolean mIsVertifyCodeEnalbe = true;
    /**
     * Copy of the "module" extra, defaulting to Consts.CODE_PAY. It is set in setCenterTitle, so
     * it holds a value only after the title has been requested.
     */
    private int mode;

    @Override
    protected String setCenterTitle() {
        mode = getIntent().getIntExtra("module", Consts.CODE_PAY);
        // Module 111 shows the find-pay-password title; any other value shows the set-pay-password
        // title.
        return getString((mode == 111) ? R.string.find_pay_pwd : R.string.set_pay_pwd);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_pay_pwd_code;
    }

    @Override
    protected void initBodyView() {

        mTvMobile = (TextView) findViewById(R.id.tv_pwd_mobile);
        mEtCode = (EditText) findViewById(R.id.et_login_pwd_code);

        mEtCode.addTextChangedListener(this);

        mTvDoCode = (TextView) findViewById(R.id.tv_login_pwd_code);

        findViewById(R.id.tv_login_pwd_code).setOnClickListener(this);
        findViewById(R.id.tv_login_code_next).setOnClickListener(this);

    }

    @Override
    protected void initData() {

        // The stored phone is used both to send and to check the code, so this screen always works
        // on the signed-in account's number.
        mMobileText = AuthRepository.getInstance().getPhone();
        mTvMobile.setText(mMobileText);
    }

    @Override
    protected GetCodeContract.Presenter getPresenter() {
        return new GetCodeP(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_pwd_code:
                mPresenter.getCode(mMobileText, Consts.CODE_PAY);
                break;
            case R.id.tv_login_code_next:
                mPresenter.verifyCode(mMobileText, mCodeText, Consts.CODE_PAY);
                break;
            default:
                break;
        }
    }


    @Override
    public void setVertifyCodeLoadin(boolean isLoading) {
        if (isLoading) {
            showSnackLoadingMessage("正在发送~");
        } else {
            dismissSnackBar();
        }
    }

    @Override
    public void setVertifyCodeBtEnabled(boolean enabled) {
        mIsVertifyCodeEnalbe = enabled;
        mTvDoCode.setEnabled(mIsVertifyCodeEnalbe);
    }

    @Override
    public void setVertifyCodeBtText(String text) {
        mTvDoCode.setText(text);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the code field has this watcher, so only mCodeText changes here; the phone was
        // fixed in initData.
        mCodeText = mEtCode.getText().toString().trim();
    }

    @Override
    public void VerifyCodeSuccess() {
        Intent intent = new Intent(this, SetPayPwdActivity.class);
        intent.putExtra("code", mCodeText);
        intent.putExtra("phone", mMobileText);
        // Forwarding mode lets SetPayPwdActivity choose the same title and pass the same mode to
        // SetPwdP.
        intent.putExtra("module", mode);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from SetPayPwdActivity ends this step as well; any other result keeps the
        // user here.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                finish();
            }
        }
    }
}
