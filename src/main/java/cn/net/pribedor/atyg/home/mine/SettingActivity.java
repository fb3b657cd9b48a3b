/*
 * Settings screen covering logout, login and pay password changes, version checks and an about
 * page. On start it asks the presenter whether a pay password exists and relabels the pay-password
 * rows to match. Version checks compare the server's InterNo with the installed versionCode
 * captured while the header is filled in. When the server version is newer, a dialog requests
 * storage permission and then starts UpdateVersionService with the stored VersionInfo. Every load
 * start and finish is shown as a loading snack and then dismissed.
 */
package cn.net.pribedor.atyg.home.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.base.WebViewActivity;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.VersionInfo;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.modules.password.EditPayPwdActivity;
import cn.net.pribedor.atyg.modules.password.EditPwdActivity;
import cn.net.pribedor.atyg.modules.password.PayPwdCodeActivity;
import cn.net.pribedor.atyg.utils.DialogUtils;
import cn.net.pribedor.atyg.utils.update.UpdateVersionService;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class SettingActivity extends LoanActivity<SettingContract.Presenter> implements SettingContract.View, View.OnClickListener {
    private TextView mTvPayPwd;
    private LinearLayout mRlAlterPayPwd;
    /**
     * Set by InitIsPwdSuccess. It picks the row labels and the module passed to
     * PayPwdCodeActivity.
     */
    private boolean mIsHasPwd;
    private TextView mTvVersion;
    /**
     * Kept from the last version lookup so update() can read the download URL and description
     * after the asynchronous permission grant.
     */
    private VersionInfo mInfo;
    /**
     * Written only by getCurrentVersionName. It stays 0 if the package lookup fails, in which case
     * any InterNo above 0 counts as newer.
     */
    private int currentVersionCode;

    @Override
    protected String setCenterTitle() {
        return getString(R.string.setting);
    }

    @Override
    protected SettingContract.Presenter getPresenter() {
        return new SettingP(this);
    }

    @Override
    protected void initData() {
        mPresenter.doIsSetPwd();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private String getCurrentVersionName() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Storing versionCode here is a side effect that InitLastVersionSuccess relies on. The
            // method's return value only fills the label.
            currentVersionCode = packageInfo.versionCode;
            return "V" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed lookup leaves the version label empty.
        return "";
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //退出当前用户
            case R.id.tv_exit:
                showCommonDialog(R.string.exit_current_user, true, new CommonDialogListen() {
                    @Override
                    public void rightButtonClick() {
                        dismissCommonDialog();
                        // The presenter is recreated if it is null, so the logout request can
                        // still be sent from the dialog callback.
                        mPresenter = (mPresenter == null) ? new SettingP(SettingActivity.this) : mPresenter;
                        mPresenter.doExit();
                    }
                });
                break;
            //修改当前用户登录密码
            case R.id.rl_alter_login_pwd:
                startActivity(new Intent(this,EditPwdActivity.class));
                break;
            //修改支付密码
            case R.id.ll_alter_pay_pwd:
                startActivity(new Intent(this,EditPayPwdActivity.class));
                break;
            //忘记支付密码 / 设置支付密码
            case R.id.rl_forget_pay_pwd:
                intent = new Intent(this, PayPwdCodeActivity.class);
                // The same row serves two flows. With a pay password it opens the forgot flow
                // (CODE_PAY), without one the set flow (CODE_PAY_SET).
                intent.putExtra("module",mIsHasPwd?Consts.CODE_PAY:Consts.CODE_PAY_SET);
                startActivity(intent);
                break;
            //检测版本号
            case R.id.rl_setting_version:
                mPresenter.getLatestVerssionCode();
                break;
            //关于我们
            case R.id.rl_about_us:
                mPresenter.getAboutUsUrl();
                break;
        }
    }

    @Override
    public void InitIsPwdSuccess(boolean hasPwd) {
        mIsHasPwd = hasPwd;
        // The change-pay-password row makes sense only when a password exists, so it is hidden
        // otherwise.
        if (mIsHasPwd) {
            showView(mRlAlterPayPwd);
            mTvPayPwd.setText(R.string.forget_pwd_pay);
        } else {
            hideView(mRlAlterPayPwd);
            mTvPayPwd.setText(R.string.set_pay_pwd);
        }
    }

    @Override
    public void InitExitSuccess() {

        Intent intent = new Intent(SettingActivity.this, HomeActivity.class);
        // HomeActivity receives data=true and module=0, and this screen finishes so it is not left
        // on the back stack.
        intent.putExtra("data",true);
        intent.putExtra("module",0);
        startActivity(intent);
        finish();
    }

    @Override
    public void InitLastVersionSuccess(VersionInfo info) {
    	// A null result ends silently, with no snack and no dialog.
    	if(info==null){
    		return;
		}
        mInfo = info;
        // Example: installed versionCode 12 with InterNo 12 shows the already-latest snack.
        // InterNo 13 opens the update dialog.
        if (info.InterNo <= currentVersionCode) {
            showSnackSuccessMessage(R.string.current_latest_version_colon);
        } else {
           final CommonDialog commonDialog = DialogUtils.getCommonDialog(this, info.Explain);
            commonDialog.setTitleText(R.string.have_new_version);
            commonDialog.getButtonLeft(R.string.ignore).setTextColor(getResources().getColor(R.color.main_color));
            commonDialog.getButtonRight(R.string.updata).setTextColor(getResources().getColor(R.color.main_color));
            commonDialog.setLeftButtonOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                }
            });
            commonDialog.setRightButtonCilck(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // AndPermission asks for storage write access. Only the granted path starts
                    // the download.
                    AndPermission.with(SettingActivity.this)
                            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // Storage permission are allowed.
                                    update();
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // Storage permission are not allowed.
                                    for (String denied : permissions) {
                                        // One error snack is shown for each denied permission
                                        // name, formatted into permission_deny_.
                                        showSnackErrorMessage(String.format(getString(R.string.permission_deny_), denied));
                                    }
                                }
                            })
                            .start();
                    // The dialog closes right after the request starts, so the grant or deny
                    // callbacks run with the dialog already gone.
                    commonDialog.dismiss();
                }
            });

            commonDialog.show();
        }
    }

    @Override
    public void InitAboutUsSuccess(String content) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data",content);
        intent.putExtra("title", getString(R.string.my_about));
        intent.putExtra("module", 1);
        startActivity(intent);
    }

    private void update() {
        Intent service = new Intent(this, UpdateVersionService.class);
        service.putExtra("titleId", R.string.app_name);
        // The URL and description come from mInfo, which InitLastVersionSuccess set before this
        // dialog could be shown.
        service.putExtra("downloadUrl", mInfo.DownloadUrl);
        service.putExtra("app_desc", mInfo.Explain);
        startService(service);
        showSnackWarningMessage("正在下载...");
    }


    @Override
    protected void initBodyView() {
        mTvPayPwd = (TextView) findViewById(R.id.tv_forget_pay_pwd);
        mRlAlterPayPwd = (LinearLayout) findViewById(R.id.ll_alter_pay_pwd);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        findViewById(R.id.rl_alter_login_pwd).setOnClickListener(this);
        findViewById(R.id.ll_alter_pay_pwd).setOnClickListener(this);
        findViewById(R.id.rl_forget_pay_pwd).setOnClickListener(this);
        findViewById(R.id.rl_setting_version).setOnClickListener(this);
        findViewById(R.id.rl_about_us).setOnClickListener(this);
        mTvVersion = (TextView) findViewById(R.id.tv_setting_versioncode);
        // Fills the version label and, as a side effect, records currentVersionCode for later
        // version comparisons.
        mTvVersion.setText(getCurrentVersionName());
    }

    @Override
    public void onLoadStart(boolean showLoading) {
        // The showLoading flag is ignored, so every load on this screen shows the same loading
        // snack.
        showSnackLoadingMessage("正在加载...");
    }

    @Override
    public void onLoadFinish() {
        // Dismisses whatever snack is showing, which pairs with the loading snack from
        // onLoadStart.
        dismissSnackBar();
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_setting;
    }
}
