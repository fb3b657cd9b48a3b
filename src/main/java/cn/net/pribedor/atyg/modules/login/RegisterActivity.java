/*
 * Runs the sign-up screen. The user enters a phone number and passes a Geetest captcha to request
 * an SMS code. They then submit the code, a password typed twice and an optional invite. Submit
 * and InitGee check the input before anything reaches the RegisterP presenter, and the View
 * setters let the presenter change the code button's text, enabled state and loading message. A
 * clickable tail on the agreement text asks the presenter for the protocol;
 * InitRegisterProtocolSuccess shows it in a web page, and InitRegisterSuccess opens the home
 * screen.
 */
package cn.net.pribedor.atyg.modules.login;

import android.Manifest;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.base.WebViewActivity;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.utils.RegexUtil;
import cn.net.pribedor.base.utils.CheckClickUtil;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.data.AuthBean;
import cn.net.pribedor.baseproject.utils.geetest.GeetestUtil;

import com.alibaba.fastjson.JSONObject;
import com.geetest.android.sdk.Geetest;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class RegisterActivity extends LoanActivity<RegisterContract.Presenter> implements RegisterContract.View, View.OnClickListener, TextWatcher {
    private EditText mEtPwd, mEtPhone, mEtCode, mEtRePwd, mEtInvite;
    private ImageView mIvChangeType;
    private boolean isHintType = true;
    private TextView mTvRegister, mTvAgreement, mTvDoCode;
    /**
     * Trimmed phone text, updated only by the watcher on the phone box; it stays null until the
     * user types there.
     */
    private String mPhoneText;
    private CheckBox mCbCheck;
    /**
     * Gate for InitGee; only setVertifyCodeBtEnabled changes it, and it also sets the button's
     * enabled state to match.
     */
    private boolean mIsVertifyCodeEnalbe = true;

    @Override
    protected void initData() {

    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.register);
    }

    @Override
    protected RegisterContract.Presenter getPresenter() {
        return new RegisterP(this);
    }

    @Override
    protected void initBodyView() {
        mCbCheck = (CheckBox) findViewById(R.id.cb_agreement);
        mEtPhone = (EditText) findViewById(R.id.et_register_mobile);
        mEtPwd = (EditText) findViewById(R.id.et_register_pwd);
        mEtCode = (EditText) findViewById(R.id.et_register_code);
        mEtRePwd = (EditText) findViewById(R.id.et_register_pwd_re);
        mEtInvite = (EditText) findViewById(R.id.et_register_invite);
        // Only the phone box is watched; Submit reads the other fields directly through getEtStr.
        mEtPhone.addTextChangedListener(this);
        mTvDoCode = (TextView) findViewById(R.id.tv_register_do_code);
        mTvDoCode.setOnClickListener(this);
        mTvAgreement = (TextView) findViewById(R.id.tv_register_agreement);
        mIvChangeType = (ImageView) findViewById(R.id.iv_register_pwd_type);
        mIvChangeType.setImageResource(R.mipmap.login_hiddenpassword_icon);
        mIvChangeType.setOnClickListener(this);
        mTvRegister = (TextView) findViewById(R.id.tv_register_sure);
        mTvRegister.setOnClickListener(this);
        // Must follow the lookup of mTvAgreement, which doArticle writes to.
        doArticle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_register_pwd_type:
                if (isHintType) {
                    isHintType = false;
                    // Unmasks the first password box only; the confirm box keeps its own input
                    // type.
                    mEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mIvChangeType.setImageResource(R.mipmap.login_displaypassword_icon);
                } else {
                    isHintType = true;
                    mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvChangeType.setImageResource(R.mipmap.login_hiddenpassword_icon);
                }
                break;
            case R.id.tv_register_do_code:
                InitGee();
                break;
            case R.id.tv_register_sure:
                Submit();
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Ignores the callback arguments and rereads the phone box, so mPhoneText holds the whole
        // trimmed number.
        mPhoneText = mEtPhone.getText().toString().trim();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void setVertifyCodeBtEnabled(boolean isEnable) {
        // The flag is stored as well as applied to the button, so a direct call to InitGee is
        // refused while the button is disabled.
        mIsVertifyCodeEnalbe = isEnable;
        mTvDoCode.setEnabled(mIsVertifyCodeEnalbe);
    }


    @Override
    public void setVertifyCodeLoadin(boolean isLoading) {
        if (isLoading) showSnackLoadingMessage("正在发送~");
        else dismissSnackBar();
    }

    @Override
    public void setVertifyCodeBtText(String text) {
        mTvDoCode.setText(text);
    }

    @Override
    public void setRegisterBtEnabled(boolean isEnable) {
        mTvRegister.setEnabled(isEnable);
    }

    @Override
    public void Submit() {
        // Checks run in order and stop at the first failure with a snack message: agreement box,
        // phone present and exactly 11 characters, a six-character code, both passwords present,
        // equal, and accepted by RegexUtil.isPsw.
        if (!mCbCheck.isChecked()) {
            showSnackErrorMessage(R.string.please_check_agreement);
            return;
        }
        if (TextUtils.isEmpty(mPhoneText)) {
            showSnackErrorMessage(R.string.please_input_mobile);
            return;
        }
        // Together these require exactly 11 characters; an entry of 10 or 12 characters fails.
        if (mPhoneText.length() > 11 || mPhoneText.length() < 11) {
            showSnackErrorMessage(R.string.phone_num_error);
            return;
        }
        final String code = getEtStr(mEtCode);
        if (TextUtils.isEmpty(code)) {
            showSnackErrorMessage(R.string.please_input_verification_code);
            return;
        } else if (code.length() != 6) {
            showSnackErrorMessage(R.string.code_input_error);
            return;
        }
        String pwd = getEtStr(mEtPwd);
        String rePwd = getEtStr(mEtRePwd);
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rePwd)) {
            showSnackErrorMessage(R.string.input_password_limit2);
            return;
        }
        if (!TextUtils.equals(pwd, rePwd)) {
            showSnackErrorMessage(R.string.input_password_equal);
            return;
        }

        if (!RegexUtil.isPsw(pwd) || !RegexUtil.isPsw(rePwd)) {
            showSnackErrorMessage(R.string.reset_pwd_regular_tips);
            return;
        }
        final String invite = getEtStr(mEtInvite);
        // Arguments follow the contract's order: password, invite (possibly empty), phone, code.
        mPresenter.doRegister(pwd, invite, mPhoneText, code);
    }

    /**
     * Trims the text, so a password with surrounding spaces is compared and sent without them.
     */
    String getEtStr(EditText et) {
        return et.getText().toString().trim();
    }

    @Override
    public void InitGee() {
        // Returns with no message while the code button is disabled.
        if (!mIsVertifyCodeEnalbe) return;
        if (TextUtils.isEmpty(mPhoneText) || mPhoneText.length() > 11 || mPhoneText.length() < 11) {
            showSnackErrorMessage(R.string.phone_num_error);
            return;
        }

        // Geetest starts only once READ_PHONE_STATE is granted; on denial each denied permission
        // name gets its own formatted error message.
        AndPermission.with(this).permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startGeeTest();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        for (String name : permissions)
                            showSnackErrorMessage(String.format(getString(R.string.permission_deny_), name));
                    }
                }).start();
    }

    @Override
    public void startGeeTest() {
        GeetestUtil.getInstance(this).doGeetest().setListener(new GeetestUtil.Listener() {
            @Override
            public void success(final String result, final Geetest config) {
                // Switches to the UI thread before parsing the result and calling the presenter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject resJson = (JSONObject) JSONObject.parse(result);
                        // The captcha config's client id fills the gt parameter; challenge,
                        // seccode and validate come from the geetest_ keys in the result JSON.
                        mPresenter.registerSms(mPhoneText, config.getClientId(), resJson.getString("geetest_challenge"), resJson.getString("geetest_seccode"), resJson.getString("geetest_validate"));
                    }
                });
            }

            // Errors and the start event are ignored, so a failed captcha shows nothing.
            @Override
            public void error(String msg) {

            }

            @Override
            public void start() {

            }
        });
    }

    @Override
    public void UerInfoSuccess(AuthBean bean) {

    }

    @Override
    public void InitRegisterSuccess() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Home screen extras are data=true and module=0; how they are used is decided in
        // HomeActivity.
        intent.putExtra("data", true);
        intent.putExtra("module", 0);
        startActivity(intent);
    }

    @Override
    public void InitRegisterProtocolSuccess(String data) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // Opens the presenter's protocol string in WebViewActivity under the register_protocol
        // title, with module set to WebViewActivity.DATA.
        intent.putExtra("data", data);
        intent.putExtra("title", getString(R.string.register_protocol));
        intent.putExtra("module", WebViewActivity.DATA);
        startActivity(intent);
    }

    void doArticle() {
        // Only the last 10 characters of tv_agreement2 become the link; for a 30-character string
        // the span covers 20 to 30. The string must have at least 10 characters, or setSpan gets a
        // negative start and throws.
        SpannableString sp = new SpannableString(getString(R.string.tv_agreement2));
        sp.setSpan(new ClickableSpan() {
                       @Override
                       public void updateDrawState(TextPaint ds) {
                           super.updateDrawState(ds);
                           ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.main_color));
                           ds.setUnderlineText(false);
                           // Draws the link in the main color, with no underline and a transparent
                           // background.
                           ds.bgColor = ContextCompat.getColor(RegisterActivity.this, android.R.color.transparent);
                       }

                       @Override
                       public void onClick(View widget) {
                           // Requests the protocol only when CheckClickUtil.isFastClick() returns
                           // false.
                           if (!CheckClickUtil.isFastClick())
                               mPresenter.getRegisterProtocolUrl();
                       }
                   },
                sp.length() - 10, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAgreement.setText(sp);
        // LinkMovementMethod is what lets the ClickableSpan receive taps in a plain TextView.
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
