/*
 * Lets the user type feedback, shows a live character count, and submits it after confirmation.
 * The activity is registered as its own text watcher, so every edit refreshes mOpinionStr and the
 * counter. The submit button rejects empty text, otherwise it confirms through a dialog and passes
 * mOpinionStr to OpinionP. The screen closes when the success snack that OpinionP shows times out.
 */
package cn.net.pribedor.atyg.home.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.baseproject.base.LoanActivity;

import com.trycatch.mysnackbar.Prompt;

public class OpinionActivity extends LoanActivity<OpinionContract.Presenter> implements OpinionContract.View {
    private EditText mEtOpinion;
    private ScrollView mSv;
    /**
     * Mirrors the edit box text after each change, so the submit handler reads the latest input
     * without querying the view.
     */
    private String mOpinionStr;
    private TextView mTvNum;

    @Override
    protected OpinionContract.Presenter getPresenter() {
        return new OpinionP(this);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.my_opinion);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initBodyView() {
        mSv = (ScrollView) findViewById(R.id.sv);
        mSv.fullScroll(ScrollView.FOCUS_UP);
        mEtOpinion = (EditText) findViewById(R.id.et_opinion);
        mEtOpinion.addTextChangedListener(this);
        mTvNum = (TextView) findViewById(R.id.tv_opinion_num);
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOpinionStr is null until the first edit, and TextUtils.isEmpty treats null and
                // "" alike, so untouched and cleared boxes are both rejected.
                if (TextUtils.isEmpty(mOpinionStr)) {
                    showSnackErrorMessage("提交内容不能为空");
                } else {
                    showCommonDialog(R.string.opinion_sure_commit, true, new CommonDialogListen() {
                        @Override
                        public void rightButtonClick() {
                            dismissCommonDialog();
                            mPresenter.AdviceSubmit(mOpinionStr);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        mOpinionStr = mEtOpinion.getText().toString();
        if (TextUtils.isEmpty(mOpinionStr)) {
            mTvNum.setText(String.format(getString(R.string.opinion_num_str), "0"));
        }else {
            // The counter counts UTF-16 chars via String.length(), so a character outside the BMP
            // adds 2.
            mTvNum.setText(String.format(getString(R.string.opinion_num_str), "" + mOpinionStr.length()));
        }
    }

    @Override
    protected void snackViewDismissWhenTimeOut(Prompt prompt) {
        // Only a success snack closes the screen. Error snacks time out without leaving, so the
        // user can edit and resubmit.
        if (prompt == Prompt.SUCCESS) {
            try {
                AdviceSubmitSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void AdviceSubmitSuccess() {
        finish();
    }
    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_opinion;
    }
}
