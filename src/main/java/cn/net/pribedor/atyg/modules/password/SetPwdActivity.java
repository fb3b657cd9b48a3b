/*
 * Step two of login-password recovery. It takes the new password twice and sends it with the code
 * and phone received from LoginPwdCodeActivity through SetPwdP. Success shows a snackbar; when it
 * times out with Prompt.SUCCESS, the screen returns RESULT_OK so the code screen closes too.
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
 * description:设置登录密码Activity
 */
public class SetPwdActivity extends LoanActivity<SetPwdContract.Presenter> implements SetPwdContract.View, View.OnClickListener {

    private String mCode;
    private String mPhone;
    private EditText mEtPwd;
    private EditText mEtRePwd;
    private String mPwdText;
    private String mRePwdText;

    @Override
    public void initData() {
        mCode = getIntent().getStringExtra("code");
        mPhone = getIntent().getStringExtra("phone");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_set_pwd_sure) {
            if (!CheckClickUtil.isFastClick()) {
                // The mode is fixed to CODE_LOGIN, so SetPwdP applies the login password rule and
                // the login reset endpoint, sending the phone as userName.
                mPresenter.doSetPwd(mPwdText, mRePwdText, mCode, mPhone,Consts.CODE_LOGIN);
            }
        }
    }

    @Override
    protected void snackViewDismissWhenTimeOut(Prompt prompt) {
        // Only a success prompt finishes the screen; after an error the user stays here to edit
        // the entries.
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
        return getString(R.string.find_pwd);
    }


    @Override
    protected SetPwdContract.Presenter getPresenter() {
        return new SetPwdP(this);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_set_pwd;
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
        super.onTextChanged(s, start, before, count);
        // Both entries are reread on every change because the two fields share this watcher.
        mPwdText = mEtPwd.getText().toString().trim();
        mRePwdText = mEtRePwd.getText().toString().trim();
    }

    @Override
    public void InitSetPwdSuccess() {
        // Returning RESULT_OK lets LoginPwdCodeActivity finish as well.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void InitSetPwdError() {

    }
}
