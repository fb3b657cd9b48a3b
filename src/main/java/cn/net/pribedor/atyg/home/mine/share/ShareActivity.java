/*
 * Shows the user's invite number and QR code image and lets them share a registration link that
 * carries the invite number. initData asks the presenter for the inviter data, and
 * InitShareContentSuccess stores the returned User and fills the two views. A debounced tap on the
 * share button calls ShareMyQrCode. That method builds the share policy and content on first use
 * and opens the share panel. Activity results and destruction are forwarded to the static hooks of
 * UmengSharePolicyImpl.
 */
package cn.net.pribedor.atyg.home.mine.share;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.base.thirdmanager.share.OnShareCallbackListener;
import cn.net.pribedor.base.thirdmanager.share.Share;
import cn.net.pribedor.base.thirdmanager.share.ShareContent;
import cn.net.pribedor.base.thirdmanager.share.SharePolicy;
import cn.net.pribedor.base.utils.CheckClickUtil;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.impl.share.UmengSharePolicyImpl;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

public class ShareActivity extends LoanActivity<ShareContract.Presenter> implements ShareContract.View {

    private ImageView mIvQr;
    private TextView mTvInviteNo;
    /**
     * Created lazily on the first share, reused on later shares and set to null in finish.
     */
    public SharePolicy mSharePolicy;
    /**
     * Built once, on the first share, from the inviter number mUser holds at that moment; later
     * InitShareContentSuccess calls do not rebuild it.
     */
    public ShareContent mShareContent;
    /**
     * Null until the inviter request succeeds; while it is null ShareMyQrCode does nothing, so a
     * tap before loading finishes is ignored.
     */
    private User mUser;

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initData() {
        // 获取推荐人号和二维码Url
        mPresenter.InviterGet();
    }

    @Override
    protected ShareContract.Presenter getPresenter() {
        return new ShareP(this);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.my_qr_code);
    }

    @Override
    protected void initBodyView() {
        mIvQr = (ImageView) findViewById(R.id.iv_share_qr);
        mTvInviteNo = (TextView) findViewById(R.id.tv_invite_no);
        findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CheckClickUtil reports as fast repeats are dropped, so rapid tapping
                // opens the panel only once.
                if (!CheckClickUtil.isFastClick()) {
                    ShareMyQrCode();
                }
            }
        });
    }

    @Override
    public void ShareMyQrCode() {
        if (mUser != null) {
            mSharePolicy = mSharePolicy == null ? new UmengSharePolicyImpl(this) : mSharePolicy;
            // Content and the callback listener are set up only on the first call; later calls
            // just show the panel again.
            if (mShareContent == null) {
                mShareContent = new ShareContent();
                mShareContent.setTitle("艾特云生态");
                mShareContent.setContent("绿色购物，绿色出行，@艾特云生态，创造低碳新生活，给你不一样的购物体验。");
                // The invite number is appended as the inviter query parameter, so each user's
                // shared link differs.
                mShareContent.setUrl("http://portal.example/mobile/register.html?inviter=" + mUser.InviterNo);
                mShareContent.setImage("http://img.portal.example/Image/t1/961da22ba988463f9534eced87cf0796__.jpg");
                ((UmengSharePolicyImpl) mSharePolicy).setOnShareCallbackListener(new OnShareCallbackListener() {
                    @Override
                    public void onStart(Share share) {

                    }

                    @Override
                    public void onSuccess(Share share) {
                        showSnackSuccessMessage(getString(R.string.share_sccuess));
                    }

                    @Override
                    public void onError(Share share, Throwable error) {
                        showSnackErrorMessage(getString(R.string.share_fail));
                    }

                    @Override
                    public void onCancel(Share share) {
                        // A cancelled share is reported with the success-style snack and the
                        // cancel text.
                        showSnackSuccessMessage(getString(R.string.share_cancel));
                    }
                });
                mSharePolicy.setShareContent(mShareContent);
            }
            mSharePolicy.showShare(this);
        }
    }

    @Override
    public void InitShareContentSuccess(User user) {
        // A null user is stored as well, which leaves the views unchanged and keeps sharing
        // disabled.
        this.mUser = user;
        if (this.mUser != null) {
            mTvInviteNo.setText(String.format(getString(R.string.invite_no_str), this.mUser.InviterNo));
            // The QR image is loaded from the user's BarcodeUrl into mIvQr.
            ImageUtils.setCommonImage(this, user.BarcodeUrl, mIvQr);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the share implementation's static handler after the base
        // class has handled it.
        UmengSharePolicyImpl.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UmengSharePolicyImpl.onDestroy(this);
    }

    @Override
    public void finish() {
        super.finish();
        mSharePolicy = null;
    }
}
