/*
 * Screen for changing the payment password. The old, new and repeated fields are mirrored into
 * trimmed strings on every edit, and the confirm button hands them to EditPwdP with EDIT_PAY.
 * EditPwdP validates the input, posts the change and shows a success snack; when that snack times
 * out this activity finishes. Validation errors appear as snacks and leave the screen open.
 */
package cn.net.pribedor.atyg.modules.password;

import android.view.View;
import android.widget.EditText;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.base.utils.CheckClickUtil;
import cn.net.pribedor.baseproject.base.LoanActivity;

import com.trycatch.mysnackbar.Prompt;

public class EditPayPwdActivity extends LoanActivity<EditPwdContract.Presenter> implements EditPwdContract.View, View.OnClickListener {
    /**
     * Edit type codes; EditPwdP compares against the copies in EditPwdActivity, which hold the
     * same values.
     */
    public static final int EDIT_LOGIN = 0;
    public static final int EDIT_PAY = 1;
    private EditText mPwdOld;
    private EditText mPwdNew;
    private EditText mPwdAgain;
    private String mPwdAgainText;
    private String mPwdNewText;
    private String mPwdOldText;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_alter_pwd_sure:
                // Returns early when CheckClickUtil reports a fast repeat tap, before any
                // validation or request.
                if (CheckClickUtil.isFastClick()) {
                    return;
                }
                // If no field was ever edited, the cached strings are still null; the presenter's
                // isEmpty checks treat null as empty, so the old-password prompt is shown.
                mPresenter.editPwd(mPwdOldText, mPwdNewText, mPwdAgainText, EDIT_PAY);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected EditPwdContract.Presenter getPresenter() {
        return new EditPwdP(this);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.edit_pay_psw);
    }

    @Override
    protected void initBodyView() {
        findViewById(R.id.tv_alter_pwd_sure).setOnClickListener(this);
        mPwdOld = (EditText) findViewById(R.id.et_alter_pwd_old);
        mPwdNew = (EditText) findViewById(R.id.et_alter_pwd_new);
        mPwdAgain = (EditText) findViewById(R.id.et_alter_pwd_new_again);
        // The activity itself is registered as the text watcher, so onTextChanged below runs for
        // edits in any of the three fields.
        mPwdOld.addTextChangedListener(this);
        mPwdNew.addTextChangedListener(this);
        mPwdAgain.addTextChangedListener(this);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_edit_pay_pwd;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // All three values are re-read on each change, whichever field fired, so the cached
        // strings stay in step with the fields.
        mPwdOldText = mPwdOld.getText().toString().trim();
        mPwdNewText = mPwdNew.getText().toString().trim();
        mPwdAgainText = mPwdAgain.getText().toString().trim();
    }

    @Override
    protected void snackViewDismissWhenTimeOut(Prompt prompt) {
        // Only a success snack ends the screen; error snacks time out without closing it.
        if (prompt == Prompt.SUCCESS) {
            try {
                EditSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void EditSuccess() {
        finish();
    }
}
