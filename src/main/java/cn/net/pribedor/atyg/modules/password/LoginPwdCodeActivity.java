/*
 * Step one of recovering the login password. The user types a phone number and a code, asks
 * GetCodeP to send a code, and then asks it to check the pair. The presenter drives the send
 * button back through the setVertifyCode* callbacks. When the check passes it calls
 * VerifyCodeSuccess, which opens SetPwdActivity with the code and phone. When that screen returns
 * RESULT_OK, this one finishes too, so both leave together. The field text is cached on each
 * change, and clicks read those cached strings.
 */
package cn.net.pribedor.atyg.modules.password;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.baseproject.base.LoanActivity;

public class LoginPwdCodeActivity extends LoanActivity<GetCodeContract.Presenter> implements GetCodeContract.View, TextWatcher, View.OnClickListener {

    /**
     * Request code for SetPwdActivity; onActivityResult finishes this screen only for results
     * tagged with it.
     */
    private int REQUEST_CODE = 111;
    private EditText mEtMobile;
    private EditText mEtCode;
    private TextView mTvDoCode;
    /**
     * Trimmed copies of the two fields, refreshed in onTextChanged. They stay null until the user
     * first types, so a click before that passes null to the presenter.
     */
    private String mMobileText;
    private String mCodeText;
    private boolean mIsVertifyCodeEnalbe = true;

    @Override
    protected String setCenterTitle() {
        return getString(R.string.find_pwd);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_login_pwd_code;
    }

    @Override
    protected void initBodyView() {

        mEtMobile = (EditText) findViewById(R.id.et_pwd_mobile);
        mEtCode = (EditText) findViewById(R.id.et_login_pwd_code);

        // Both fields share this activity as their watcher, so one callback refreshes both cached
        // strings whichever field changed.
        mEtMobile.addTextChangedListener(this);
        mEtCode.addTextChangedListener(this);

        mTvDoCode = (TextView) findViewById(R.id.tv_login_pwd_code);

        findViewById(R.id.tv_login_pwd_code).setOnClickListener(this);
        findViewById(R.id.tv_login_code_next).setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected GetCodeContract.Presenter getPresenter() {
        return new GetCodeP(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_pwd_code:
                // CODE_LOGIN is passed both when sending the code and when checking it, so the
                // presenter treats both calls as the login flow.
                mPresenter.getCode(mMobileText, Consts.CODE_LOGIN);
                break;
            case R.id.tv_login_code_next:
                mPresenter.verifyCode(mMobileText, mCodeText, Consts.CODE_LOGIN);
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are reread rather than using s, because the same watcher serves both fields
        // and s could belong to either.
        mMobileText = mEtMobile.getText().toString().trim();
        mCodeText = mEtCode.getText().toString().trim();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void VerifyCodeSuccess() {
        Intent intent = new Intent(this, SetPwdActivity.class);
        // The checked code and phone go on to SetPwdActivity, which sends them with the new
        // password as "code" and "userName".
        intent.putExtra("code", mCodeText);
        intent.putExtra("phone", mMobileText);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from SetPwdActivity closes this screen; backing out of it leaves the user
        // here to retry.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                finish();
            }
        }
    }
}
