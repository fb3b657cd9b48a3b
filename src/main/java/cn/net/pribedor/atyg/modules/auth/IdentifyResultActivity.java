/*
 * Shows the result of an identity check: a failure panel with the server's message and a retry
 * link, or an in-progress panel. The Intent extras "module" (the failure flag) and "data" (the
 * message) are read in setCenterTitle and saved in fields. initBodyView then picks a panel from
 * those fields, so setCenterTitle has to run before it. Retry sends the session token to the
 * rewrite endpoint and, on success, reopens IdentifyAuthActivity.
 */
package cn.net.pribedor.atyg.modules.auth;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.baseproject.base.LoanActivity;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class IdentifyResultActivity extends LoanActivity {
    private boolean mIsFail;
    private String mFailMessageStr;
    private LinearLayout mLlFail;
    private LinearLayout mLlIdenting;
    private TextView mTvFailMessage;
    private TextView mTvReAuth;

    /**
     * Shows the loading state, then posts the current session token as JSON to the rewrite
     * endpoint. On an OK response it opens the verification form and finishes this screen, so
     * going back does not return to the stale failure result.
     */
    void reAuth() {
        onLoadStart(true);
        JSONObject object = new JSONObject();
        object.put("sessionId", AuthRepository.getInstance().getToken());
        RequestParams params = ParamsUtils.getPostJsonParams(object, ApiUser.RealRewrite());
        x.http().post(params, new WWXCallBack("RealRewrite") {
            @Override
            public void onAfterSuccessOk(JSONObject o) {
                IdentifyResultActivity.this.startActivity(new Intent(IdentifyResultActivity.this, IdentifyAuthActivity.class));
                IdentifyResultActivity.this.finish();
            }

            @Override
            public void onAfterFinished() {
                // Ends the loading state that onLoadStart began at the top of reAuth.
                IdentifyResultActivity.this.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                IdentifyResultActivity.this.showSnackErrorMessage(msg);
            }
        });
    }


    @Override
    protected String setCenterTitle() {
        // If "module" is missing it defaults to false, so the in-progress panel is shown.
        mIsFail = getIntent().getBooleanExtra("module", false);
        mFailMessageStr = getIntent().getStringExtra("data");
        return getString(R.string.auth_result);
    }

    @Override
    protected void initBodyView() {
        mLlFail = (LinearLayout) findViewById(R.id.ll_fail);
        mLlIdenting = (LinearLayout) findViewById(R.id.ll_identify);
        mTvReAuth = (TextView) findViewById(R.id.tv_re_auth);
        mTvFailMessage = (TextView) findViewById(R.id.tv_message);
        if (mIsFail) {//失败界面展示
            showView(mLlFail);
            hideView(mLlIdenting);
            // A null or empty message becomes an empty string, so the view never shows a leftover
            // layout text.
            mTvFailMessage.setText(TextUtils.isEmpty(mFailMessageStr) ? "" : mFailMessageStr);
            mTvReAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IdentifyResultActivity.this.reAuth();
                }
            });
        } else {
            showView(mLlIdenting);
            hideView(mLlFail);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_identify_result;
    }
}
