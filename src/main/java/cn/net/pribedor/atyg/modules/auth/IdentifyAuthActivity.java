/*
 * Identity verification screen: it loads any verification already on file into the form, lets the
 * user photograph or pick the front and back of an ID card, and submits the filled form. Every
 * network step goes through the presenter, which calls back into the View methods here. A photo
 * goes from the picker to onActivityResult, then to the presenter's upload, then to
 * UpImageSuccess, which keeps the server reference in mFrontStr or mBackStr. commit requires both
 * references before it builds a UserReal and submits it. A submit ends by opening the result
 * screen once the success prompt times out.
 */
package cn.net.pribedor.atyg.modules.auth;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.UserReal;
import cn.net.pribedor.atyg.utils.DensityUtil;
import cn.net.pribedor.atyg.utils.RegexUtil;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.common.ImageSelectActivity;
import cn.net.pribedor.baseproject.utils.FileUtils;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

import com.trycatch.mysnackbar.Prompt;

/**
 * 身份认证界面.
 */
public class IdentifyAuthActivity extends LoanActivity<IdentifyAuthContract.Presenter>
        implements IdentifyAuthContract.View, View.OnClickListener {
    private ImageView mIvFront;
    private ImageView mIvBack;
    private EditText mEdCardname;
    private EditText mEdCardNumder;
    private EditText mEtIdCardDate;
    private EditText mEtQianFaJiGou;
    /**
     * 图片与业务后台资源绑定 前置照.
     */
    private String mFrontStr;
    /**
     * 图片与业务后台资源绑定 后置照.
     */
    private String mBackStr;
    //上传照片标识.
    private static final int SELECTPHOTPO_BACK = 888;
    /**
     * Request codes double as the side tag: onActivityResult hands them to UpImage, UpImageSuccess
     * treats any code other than this one as the back, and the presenter's UpImageCheck compares
     * against the literal 999, so this value must stay 999.
     */
    private static final int SELECTPHOTPO_FRONT = 999;
    //当前用户实名认证对象.
    private UserReal mUserReal;
    /**
     * Created on the first successful submit and reused afterwards.
     */
    private Intent mIntent;

    @Override
    protected String setCenterTitle() {
        return getString(R.string.my_real_auth);
    }

    @Override
    protected IdentifyAuthContract.Presenter getPresenter() {
        return new IdentifyAuthP(this);
    }

    @Override
    protected void initBodyView() {
        mIvFront = (ImageView) findViewById(R.id.iv_front);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEdCardname = (EditText) findViewById(R.id.ed_cardname);
        mEdCardNumder = (EditText) findViewById(R.id.ed_cardnumder);
        mEtIdCardDate = (EditText) findViewById(R.id.idcard_date);
        mEtQianFaJiGou = (EditText) findViewById(R.id.et_qianfajigou);

        // Each side has two buttons: the plain one opens the camera and the _choose one opens the
        // album, and both are handled in onClick.
        findViewById(R.id.tv_back_card_choose).setOnClickListener(this);
        findViewById(R.id.tv_back_card).setOnClickListener(this);
        findViewById(R.id.tv_front_card).setOnClickListener(this);
        findViewById(R.id.tv_front_card_choose).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Prefills the form from a verification already on file; the result arrives in
        // RealGetSuccess.
        mPresenter.RealGet();
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_identify_auth;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_card://选择后置照.
                // The request code, not the mode, decides which side the returned photo fills.
                ImageSelectActivity.startImageSelectActivity(this, SELECTPHOTPO_BACK, true, false, true, ImageSelectActivity.MODE_CAMERA);
                break;
            case R.id.tv_back_card_choose://选择后置照.
                ImageSelectActivity.startImageSelectActivity(this, SELECTPHOTPO_BACK, true, false, true, ImageSelectActivity.MODE_ALBUM);
                break;
            case R.id.tv_front_card:
                ImageSelectActivity.startImageSelectActivity(this, SELECTPHOTPO_FRONT, true, false, true, ImageSelectActivity.MODE_CAMERA);
                break;
            case R.id.tv_front_card_choose:
                ImageSelectActivity.startImageSelectActivity(this, SELECTPHOTPO_FRONT, true, false, true, ImageSelectActivity.MODE_ALBUM);
                break;
            case R.id.tv_commit:
                commit();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no intent, leaves the current photo and its
        // server reference unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case SELECTPHOTPO_BACK:
                // The picker returns the chosen image's location under "data"; UpImage uploads it
                // and echoes the code back to UpImageSuccess.
                String backPictureUrl = data.getStringExtra("data");
                mPresenter.UpImage(backPictureUrl, SELECTPHOTPO_BACK);
                break;
            case SELECTPHOTPO_FRONT:
                String frontPictureUrl = data.getStringExtra("data");
                //获取到需要上传图片的服务器的位置mFrontStr
                mPresenter.UpImage(frontPictureUrl, SELECTPHOTPO_FRONT);
                break;
            default:
                break;
        }
    }

    @Override
    public void commit() {
        String credName = mEdCardname.getText().toString().trim();
        String credNo = mEdCardNumder.getText().toString().trim();
        String idcarddata = mEtIdCardDate.getText().toString().trim();
        String qianfawei = mEtQianFaJiGou.getText().toString().trim();
        // Checks run in order and stop at the first failure, so the user sees one message at a
        // time; both photo references must come from an upload or from RealGetSuccess.
        if (TextUtils.isEmpty(mFrontStr)) {
            showSnackErrorMessage(R.string.identity_front_img_upload_tips);
            return;
        }
        if (TextUtils.isEmpty(mBackStr)) {
            showSnackErrorMessage(R.string.identity_back_img_upload_tips);
            return;
        }
        if (TextUtils.isEmpty(credName)) {
            showSnackErrorMessage(R.string.identity_cardname_input);
            return;
        }
        //规则校验.
        if (RegexUtil.checkHasSpecial(credName)) {
            showSnackErrorMessage(R.string.name_cannot_contain_special_symbol);
            return;
        }
        if (RegexUtil.checkHasNum(credName)) {
            showSnackErrorMessage(R.string.name_cannot_contain_number);
            return;
        }

        if (TextUtils.isEmpty(credNo)) {
            showSnackErrorMessage(R.string.identity_number_input);
            return;
        }
        //规则校验.
        if (RegexUtil.checkHasSpecial(credNo)) {
            showSnackErrorMessage(R.string.id_card_cannot_contain_special_symbol);
            return;
        }
        if (TextUtils.isEmpty(qianfawei)) {
            showSnackErrorMessage(R.string.identity_qianfajigou_input);
            return;
        }
        if (TextUtils.isEmpty(idcarddata)) {
            showSnackErrorMessage(R.string.identity_time_input);
            return;
        }
        //请求接口p中提交实名认证方法.
        mUserReal = new UserReal();
        // A fresh UserReal is built on each attempt from the trimmed fields and the two stored
        // server references.
        mUserReal.BackPicture = mBackStr;
        mUserReal.CredName = credName;
        mUserReal.CredNo = credNo;
        mUserReal.ValidityTime = idcarddata;
        mUserReal.IssuingAuthority = qianfawei;
        mUserReal.FrontPicture = mFrontStr;
        // Credential type is always sent as the fixed ID card label.
        mUserReal.CredType = "身份证";

        // The presenter shows a success prompt on acceptance; navigation happens later in
        // snackViewDismissWhenTimeOut.
        mPresenter.RealCommit(mUserReal);

    }

    @Override
    public void RealGetSuccess(UserReal real) {
        // A null record leaves the form empty and both photo references unset.
        if (real == null) {
            return;
        }
        // The back image is loaded under the same check as the front; each URL gets a 180x120 dp
        // size, converted to pixels, filled in by getRightImgScreen.
        if (!TextUtils.isEmpty(real.FrontPicture)) {
            ImageUtils.setCommonImage(this, getRightImgScreen(real.FrontPicture, DensityUtil.dip2px(this, 180), DensityUtil.dip2px(this, 120)), mIvFront);
            ImageUtils.setCommonImage(this, getRightImgScreen(real.BackPicture, DensityUtil.dip2px(this, 180), DensityUtil.dip2px(this, 120)), mIvBack);
        }
        // Keeping the stored references lets commit pass without new uploads.
        mBackStr = real.BackPicture;
        mFrontStr = real.FrontPicture;
        mEdCardname.setText(real.CredName);
        mEdCardNumder.setText(real.CredNo);
        mEtIdCardDate.setText(real.ValidityTime);
        mEtQianFaJiGou.setText(real.IssuingAuthority);
    }

    @Override
    protected void snackViewDismissWhenTimeOut(Prompt prompt) {
        // Only a success prompt leads on; error prompts leave the user on the form.
        if (prompt == Prompt.SUCCESS) {
            try {
                RealSubmitSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void RealSubmitSuccess() {
        if (mIntent == null) {
            mIntent = new Intent(this, IdentifyResultActivity.class);
        }
        // The "module" extra is set to false on this path before IdentifyResultActivity starts.
        mIntent.putExtra("module", false);
        startActivity(mIntent);
        // Finishing removes the form from the back stack, so Back does not return to it.
        finish();
    }

    @Override
    public void CheckFrontSuccess(String CredName, String CredNo) {
        mEdCardname.setText(CredName);
        mEdCardNumder.setText(CredNo);
    }

    @Override
    public void CheckBackSuccess(String issuingAuthority, String time) {
        mEtQianFaJiGou.setText(issuingAuthority);
        mEtIdCardDate.setText(time);
    }

    @Override
    public void UpImageSuccess(String URI, String remote, int id) {
        // Any id other than the front code is stored as the back.
        if (id == SELECTPHOTPO_FRONT) {
            mFrontStr = remote;
            // The preview comes from the local file URI, while the remote reference is what commit
            // sends.
            mIvFront.setImageBitmap(FileUtils.getCompressedImageBitmap(URI, 0, 0));
        } else {
            mBackStr = remote;
            mIvBack.setImageBitmap(FileUtils.getCompressedImageBitmap(URI, 0, 0));
        }
    }

    /**
     * 由于后台返回的路径不带尺寸，需要在_后面添加尺寸
     *
     * @param url    后台返回的Url
     * @param width  图片需要的宽度
     * @param height 图片需要的高度
     * @return 带尺寸的图片地址
     */
    private String getRightImgScreen(String url, int width, int height) {
        // Example: url "p/a__.jpg" with width 540 and height 360 becomes "p/a_540x360.jpg"; a url
        // without "__" comes back unchanged.
        return url.replace("__", "_" + width + "x" + height);
    }
}
