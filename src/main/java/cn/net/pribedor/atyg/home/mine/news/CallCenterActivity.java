/*
 * Shows the support contacts fetched by CallCenterP. initData triggers the request, and
 * SupportInfoSuccess fills the QQ, WeChat and email rows, calling showView on each row once its
 * text is set.
 */
package cn.net.pribedor.atyg.home.mine.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.baseproject.base.LoanActivity;

import java.util.List;

public class CallCenterActivity extends LoanActivity<CallCenterContract.Presenter> implements CallCenterContract.View, View.OnClickListener {
    /**
     * Row containers paired with the text views below; a row is passed to showView only after its
     * text is set.
     */
    private LinearLayout mLlQQ1, mLlQQ2, mLlWechat1, mLlWechat2, mLlEmail;
    private TextView mTvQQ1, mTvQQ2, mTvWechat1, mTvWechat2, mTvEmail;

    @Override
    protected void initData() {
        mPresenter.SupportInfo();
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.my_call_center);
    }

    @Override
    protected CallCenterContract.Presenter getPresenter() {
        return new CallCenterP(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initBodyView() {
        mTvQQ1 = (TextView) findViewById(R.id.tv_qq_1);
        mTvQQ2 = (TextView) findViewById(R.id.tv_qq_2);
        mTvWechat1 = (TextView) findViewById(R.id.tv_wechat_1);
        mTvWechat2 = (TextView) findViewById(R.id.tv_wechat_2);
        mTvEmail = (TextView) findViewById(R.id.tv_email);
        mLlQQ1 = (LinearLayout) findViewById(R.id.ll_QQ_1);
        mLlQQ2 = (LinearLayout) findViewById(R.id.ll_QQ_2);
        mLlWechat1 = (LinearLayout) findViewById(R.id.ll_wechat_1);
        mLlWechat2 = (LinearLayout) findViewById(R.id.ll_wechat_2);
        mLlEmail = (LinearLayout) findViewById(R.id.ll_email);
    }

    /**
     * Positions are fixed: 0 holds the phone (PersonalFragment dials it), 1 QQ, 2 WeChat, 3 email.
     * Entries past index 3 are ignored and an empty entry leaves its row hidden. Any exception is
     * caught, so rows filled before it stay shown.
     */
    @Override
    public void SupportInfoSuccess(List<String> datas) {
        // A null or empty list returns before any row changes.
        if (datas == null || datas.size()==0) return;
        try {
            // Index 0 matches none of the branches, so the loop reads it and does nothing.
            for (int i = 0; i < datas.size(); i++) {
                if (!TextUtils.isEmpty(datas.get(i))) {
                    if (i == 1) {
                        // The pattern is a character class, so '|' is split on literally; a plain
                        // "|" would be read as an empty alternation. For "111|222|333" the rows
                        // show 111 and 222 and the third part is dropped, while "111" alone leaves
                        // the second row as it was.
                        String[] qqs = datas.get(1).split("[|]");
                        mTvQQ1.setText(qqs[0]);
                        showView(mLlQQ1);
                        if (qqs.length>=2){
                            mTvQQ2.setText(qqs[1]);
                            showView(mLlQQ2);
                        }
                    }
                    if (i == 2) {
                        // Same rule as the QQ entry: only the first two '|' parts are used.
                        String[] wechats = datas.get(2).split("[|]");
                        mTvWechat1.setText(wechats[0]);
                        showView(mLlWechat1);
                        if (wechats.length>=2){
                            mTvWechat2.setText(wechats[1]);
                            showView(mLlWechat2);
                        }
                    }
                    if (i == 3) {
                        // The email entry is taken whole, with no splitting.
                        String email = datas.get(3);
                        mTvEmail.setText(email);
                        showView(mLlEmail);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_call_center;
    }
}
