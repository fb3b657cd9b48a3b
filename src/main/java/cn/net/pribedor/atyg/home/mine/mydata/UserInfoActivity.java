/*
 * Shows the logged-in user's profile and routes to portrait upload and real-name verification.
 * initData fills the portrait, mobile, inviter and user id from the user cached in AuthRepository.
 * onResume asks UserInfoP for the verification record, and RealGetSuccess keeps it in mUserReal
 * and sets the status label. Tapping the portrait row opens a photo chooser whose result comes
 * back through onActivityResult to upPortrait, and UpPortraitSuccess shows the new image and
 * writes the changed user back to the repository.
 */
package cn.net.pribedor.atyg.home.mine.mydata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.bean.UserReal;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.modules.auth.IdentifyAuthActivity;
import cn.net.pribedor.atyg.modules.auth.IdentifyResultActivity;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;
import cn.net.pribedor.baseproject.weight.popwindow.ChoosePhotoPop;

/**
 * 我的资料
 */
public class UserInfoActivity extends LoanActivity<UserInfoContract.Presenter>
        implements View.OnClickListener, UserInfoContract.View {
    private TextView mTvAuthStatus;
    private ChoosePhotoPop mChoosePhotoPop;
    private Intent mIntent;
    private User mUser;
    private ImageView mIvPortrait, mIvAuth;
    private TextView mTvAccount, mTvInviteID, mTvUserId;
    private UserReal mUserReal;

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        // Uses the views bound in initBodyView, so that method has to run first; a null auth bean
        // leaves every field at its layout default.
        mUser = (User) AuthRepository.getInstance().getAuthBean();
        if (mUser != null) {
            ImageUtils.setCircleHeaderImage(this, mUser.HeadUrl, mIvPortrait);
            mTvAccount.setText(mUser.Mobile == null ? "" : mUser.Mobile);
            mTvInviteID.setText(mUser.InviterMobile);
            // Concatenating with an empty string hands setText a CharSequence, so a numeric id is
            // never looked up as a string resource.
            mTvUserId.setText(mUser.UserId + "");
        }
    }

    @Override
    protected void initBodyView() {
        mIvPortrait = (ImageView) findViewById(R.id.iv_data_portrait);
        mTvAccount = (TextView) findViewById(R.id.tv_data_account);
        mTvInviteID = (TextView) findViewById(R.id.tv_invite_id);
        mTvUserId = (TextView) findViewById(R.id.tv_user_id);
        mTvAuthStatus = (TextView) findViewById(R.id.tv_auth_status);
        mIvAuth = (ImageView) findViewById(R.id.iv_real_auth);
        findViewById(R.id.rl_my_portrait).setOnClickListener(this);
        findViewById(R.id.ll_real_auth).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so the status label is refreshed after returning
        // from the verification screens.
        mPresenter.doRealGet();
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.my_data);
    }

    @Override
    protected UserInfoContract.Presenter getPresenter() {
        return new UserInfoP(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_portrait:
                //上传头像
                if (mChoosePhotoPop == null) {
                    // Built lazily and then reused; the SELECT_PHOTO request code given here is
                    // the one onActivityResult matches.
                    mChoosePhotoPop = new ChoosePhotoPop(this, R.layout.activity_user_info, Consts.SELECT_PHOTO);
                }
                mChoosePhotoPop.showChooseWindow();
                break;
            case R.id.ll_real_auth:
                // A null mUserReal, meaning no status has arrived yet, is handled like status 0;
                // status 2 and any other value fall through with no action.
                if (mUserReal == null || mUserReal.Status == 0) {
                    startActivity(new Intent(UserInfoActivity.this, IdentifyAuthActivity.class));
                } else if (mUserReal.Status == 1) {
                    /*************************************************
                     * Status :0,信息为空，转到填写认证信息页面；<br/>
                     * Status :1,在审核中，转到审核结果页面-->待审核页面；<br/>
                     * Status :3，审核没通过，转到审核结果页面-->审核失败页面；<br/>
                     *******************************************/
                    startIdentifyResult(false, null);
                } else if (mUserReal.Status == 3) {
                    startIdentifyResult(true, mUserReal.Explain);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either an OK result or any returned Intent enters the switch; the null check inside is
        // what keeps an OK result without an Intent away from the presenter.
        if (resultCode == Activity.RESULT_OK || data != null) {
            switch (requestCode) {
                case Consts.SELECT_PHOTO:
                    if (data != null) {
                        // The chosen image's path arrives in the "data" extra and is handed on
                        // unchanged; UserInfoP compresses and uploads it.
                        mPresenter.upPortrait(data.getStringExtra("data"));
                    }
                    break;
            }
        }
    }


    /**
     * Opens the review result page. failed true shows the failed page with the reason in "data";
     * false shows the pending page. One Intent is created and reused.
     */
    void startIdentifyResult(boolean failed, String explain) {
        if (mIntent == null) {
            mIntent = new Intent(UserInfoActivity.this, IdentifyResultActivity.class);
        }
        mIntent.putExtra("module", failed);
        // When failed is false nothing is removed, so a "data" extra put by an earlier failed call
        // stays on the reused Intent.
        if (failed) {
            mIntent.putExtra("data", explain);
        }
        startActivity(mIntent);
    }

    @Override
    public void UpPortraitSuccess(String headUrl) {
        ImageUtils.setCircleHeaderImage(this, headUrl, mIvPortrait);
        // Without a cached user the new image is only shown, never saved.
        if (mUser != null) {
            mUser.HeadUrl = headUrl;
            ChangeAuthBean();
        }
    }

    @Override
    public void ChangeAuthBean() {
        // Saves the whole mUser, so the HeadUrl set just before persists in the same store
        // initData reads from.
        AuthRepository.getInstance().saveAuthBean(mUser);
    }

    @Override
    public void RealGetSuccess(UserReal userReal) {
        // A null record keeps the previous label and mUserReal.
        if (userReal == null) {
            return;
        }
        mUserReal = userReal;
        switch (userReal.Status) {
            case 0:
                mTvAuthStatus.setText(R.string.no_auth);
                break;
            case 1:
                mTvAuthStatus.setText(R.string.wait_check);
                break;
            case 2:
                mTvAuthStatus.setText(userReal.CredName);
                // Only the verified state hides mIvAuth, and nothing here shows it again; values
                // outside 0 to 3 leave the label untouched.
                mIvAuth.setVisibility(View.GONE);
                break;
            case 3:
                mTvAuthStatus.setText(R.string.check_no_pass);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_user_info;
    }
}
