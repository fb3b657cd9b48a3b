/*
 * Runs the login screen. It keeps a copy of the account and password as they are typed and hands
 * them to a LoginP presenter when the login button is tapped. It also opens the registration or
 * password-recovery screen. The account box is prefilled with the phone number the repository last
 * saved, and an icon switches the password between masked and visible. On success the presenter
 * calls LoginSuccess, which sets a push alias and closes the screen.
 */
package cn.net.pribedor.atyg.modules.login;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.jpush.JpushAlias;
import cn.net.pribedor.atyg.modules.password.LoginPwdCodeActivity;
import cn.net.pribedor.base.utils.LogUtils;
import cn.net.pribedor.base.utils.UIUtils;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.data.AuthBean;

public class LoginActivity extends LoanActivity<LoginContract.Presenter> implements LoginContract.View, TextWatcher, View.OnClickListener {
    private EditText mEtPwd, mEtAccount;
    private ImageView mIvChangeType;
    /**
     * True while the password is masked; onClick flips it together with the input type and the
     * icon.
     */
    private boolean isHintType = true;
    /**
     * Only compared in onActivityResult, where a RESULT_OK result with this code closes the
     * screen.
     */
    private final int REQUEST_CODE = 111;
    /**
     * Copies of both boxes, refreshed together on every text change in either one; both stay null
     * until the first change.
     */
    private String mAccountText, mPwdText;
    private TextView mTvRegister;

    @Override
    protected void initData() {
        // Reads mEtAccount, so initBodyView must already have found the view; setText fires
        // onTextChanged, which fills mAccountText without typing.
        if (!TextUtils.isEmpty(AuthRepository.getInstance().getPhone())) {
            mEtAccount.setText(AuthRepository.getInstance().getPhone());
            // Puts the cursor after the prefilled text, e.g. at position 11 for an 11-digit
            // number.
            mEtAccount.setSelection(mEtAccount.getText().length());
        }
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initBodyView() {
        mEtPwd = (EditText) findViewById(R.id.et_password);
        // Starts masked, matching the initial true of isHintType and the hidden icon set below.
        mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtAccount = (EditText) findViewById(R.id.et_account);
        // One watcher serves both boxes; onTextChanged rereads both views instead of using its
        // arguments.
        mEtAccount.addTextChangedListener(this);
        mEtPwd.addTextChangedListener(this);
        mIvChangeType = (ImageView) findViewById(R.id.iv_change_type);
        mIvChangeType.setImageResource(R.mipmap.login_hiddenpassword_icon);
        mIvChangeType.setOnClickListener(this);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        UIUtils.setBottomDivider(mTvRegister);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);

    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.login);
    }

    @Override
    protected boolean statusbarBackgroundIsColor() {
        return false;
    }

    @Override
    protected int setLeftImg() {
        return 0;
    }

    @Override
    protected LoginContract.Presenter getPresenter() {
        return new LoginP(this);
    }

    @Override
    public void LoginSuccess(String message) {
        LogUtils.d("User" + message);
        // The alias is "User" followed by the server's message string, the same value logged
        // above.
        new JpushAlias(this, "User" + message).setAlias();
        // The presenter calls this before it starts the user-info request, so the screen is
        // closing when that request begins.
        finish();
    }

    @Override
    public void InitInfoSuccess(String info) {
    }

    @Override
    public void UerInfoSuccess(AuthBean bean) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_change_type:
                if (isHintType) {
                    isHintType = false;
                    // Unmasks the text; the else branch restores the same masked type set in
                    // initBodyView.
                    mEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mIvChangeType.setImageResource(R.mipmap.login_displaypassword_icon);
                } else {
                    isHintType = true;
                    mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvChangeType.setImageResource(R.mipmap.login_hiddenpassword_icon);
                }
                break;
            case R.id.tv_login:
                // Either value may be null if its box was never edited; the presenter's empty
                // checks then show a message instead of sending.
                mPresenter.login(mAccountText, mPwdText);
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, LoginPwdCodeActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            if (requestCode == REQUEST_CODE)
                finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAccountText = mEtAccount.getText().toString();
        mPwdText = mEtPwd.getText().toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
