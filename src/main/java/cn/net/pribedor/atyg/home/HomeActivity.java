/*
 * Hosts the main screen: a ViewPager of up to five fragments, switched by five bottom tab views,
 * plus an app update check. Logged-out users get only the first two pages. The other three tabs
 * run the presenter's tourist check, which shows a login prompt instead of moving the pager, and
 * onResume rebuilds the pager with all five pages once the user is logged in. A page-change
 * listener keeps the tab matching the current page selected. The update flow is: initData asks the
 * presenter for the latest version, then InitLastVersionSuccess offers a download, which
 * UpdateVersionService performs once storage permission is granted.
 */
package cn.net.pribedor.atyg.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.VersionInfo;
import cn.net.pribedor.atyg.home.main.MyTramsFragment;
import cn.net.pribedor.atyg.home.main.PersonalFragment;
import cn.net.pribedor.atyg.home.main.ShopFragment;
import cn.net.pribedor.atyg.home.main.TramFragment;
import cn.net.pribedor.atyg.home.shop.car.ShopCarFragment;
import cn.net.pribedor.atyg.utils.DialogUtils;
import cn.net.pribedor.atyg.utils.update.UpdateVersionService;
import cn.net.pribedor.base.weight.NoPullViewPager;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.base.LoanViewPagerAdapter;
import cn.net.pribedor.baseproject.impl.share.UmengSharePolicyImpl;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends LoanActivity<HomeContract.Presenter> implements HomeContract.View, View.OnClickListener {

    /**
     * Number of tabs, and of fragments when logged in. onResume compares the fragment count
     * against it to detect the two-page logged-out pager.
     */
    public final static int PAGE_NUMS = 5;
    private NoPullViewPager mViewPager;
    private View[] mTabs = new View[PAGE_NUMS];
    private final int INDEX_0 = 0;
    private final int INDEX_1 = 1;
    private final int INDEX_2 = 2;
    private final int INDEX_3 = 3;
    private final int INDEX_MY = 4;
    /**
     * Index of the selected page. onNewIntent can also set it from the module extra.
     */
    private int CURRENT_INDEX = 0;
    private int PREVIOUS_INDEX = 0;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private VersionInfo mInfo;

    @Override
    protected void initBodyView() {
        // The tab array order matches the fragment order built in initViewPager, so an index means
        // the same page in both.
        mTabs[INDEX_0] = findViewById(R.id.ll_shop);
        mTabs[INDEX_1] = findViewById(R.id.ll_home);
        mTabs[INDEX_2] = findViewById(R.id.ll_2);
        mTabs[INDEX_3] = findViewById(R.id.ll_3);
        mTabs[INDEX_MY] = findViewById(R.id.ll_my);
        // Every tab shares this activity as its click listener, and onClick tells them apart by
        // view id.
        for (View mTab : mTabs) {
            mTab.setOnClickListener(this);
        }
        mViewPager = (NoPullViewPager) findViewById(R.id.viewpager_main);
        initViewPager();
        initListener();
    }

    private void initViewPager() {
        // A limit of 4 keeps every other page alive offscreen, so switching tabs does not recreate
        // fragments.
        mViewPager.setOffscreenPageLimit(PAGE_NUMS - 1);
        LoanViewPagerAdapter mPagerAdapter = new LoanViewPagerAdapter(getSupportFragmentManager());
        // Clearing first lets onResume call this again without duplicating fragments. A fresh
        // adapter is built on every call.
        mFragmentList.clear();
        mFragmentList.add(ShopFragment.newInstance());
        mFragmentList.add(TramFragment.newInstance());

        // Logged-out users get only the shop and tram pages, so the pager holds two items.
        if (mPresenter.isLogin()) {

            mFragmentList.add(ShopCarFragment.newInstance());

            mFragmentList.add(MyTramsFragment.newInstance());

            mFragmentList.add(PersonalFragment.newInstance());
        }

        mPagerAdapter.bindData(mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(CURRENT_INDEX, false);
        // Selects the starting tab directly, because the page listener that normally does this is
        // added afterwards by initListener.
        mTabs[CURRENT_INDEX].setSelected(true);
    }

    @Override
    protected void initData() {

        // The version request runs only when the presenter reports that the version has not
        // already been fetched. The presenter records the fetch time on success.
        if (!mPresenter.isGetVersionOneDay())
            mPresenter.getLatestVerssionCode();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying data=true switch pages. For example, ApplyResultActivity sends
        // module 0 to return to the shop page. The tourist check then shows the login prompt if
        // the user is logged out, and its result is ignored here.
        if (intent != null && intent.getBooleanExtra("data", false)) {
            CURRENT_INDEX = intent.getIntExtra("module", 0);
            mViewPager.setCurrentItem(CURRENT_INDEX);
            mPresenter.handleTouristControl();
        }
    }

    @Override
    public void onClick(View v) {
        PREVIOUS_INDEX = CURRENT_INDEX;
        switch (v.getId()) {
            default:
                break;
            case R.id.ll_home:
                CURRENT_INDEX = INDEX_1;
                mViewPager.setCurrentItem(CURRENT_INDEX, false);
                break;
            case R.id.ll_shop:
                CURRENT_INDEX = INDEX_0;
                mViewPager.setCurrentItem(CURRENT_INDEX, false);
                break;
            case R.id.ll_2:
                CURRENT_INDEX = INDEX_2;
                // For the three login-only tabs, the pager moves only when handleTouristControl
                // returns false, that is, when the user is logged in. Otherwise the login prompt
                // appears and the pager stays where it is. The shop and tram tabs move
                // unconditionally.
                if (!mPresenter.handleTouristControl())
                    mViewPager.setCurrentItem(CURRENT_INDEX, false);
                break;
            case R.id.ll_3:
                CURRENT_INDEX = INDEX_3;
                if (!mPresenter.handleTouristControl())
                    mViewPager.setCurrentItem(CURRENT_INDEX, false);
                break;
            case R.id.ll_my:
                CURRENT_INDEX = INDEX_MY;
                if (!mPresenter.handleTouristControl())
                    mViewPager.setCurrentItem(INDEX_MY, false);
                break;
        }
    }

    @Override
    protected boolean setUseStatusView() {
        return false;
    }

    @Override
    protected boolean showToolbar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the pager once after login. For example, a user who logs in from the prompt
        // comes back to a two-page pager, which becomes five pages here. With five pages present,
        // this does nothing.
        if (mPresenter.isLogin() && mFragmentList.size() < PAGE_NUMS) {
            initViewPager();
        }
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeNavigationButton(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 改变底部导航按钮状态
     */
    private void changeNavigationButton(int position) {
        // Deselects every other tab and selects the tab at the given position, skipping
        // setSelected when that tab is already selected.
        for (int i = 0; i < mTabs.length; i++) {
            if (i != position)
                mTabs[i].setSelected(false);
            else if (!mTabs[i].isSelected())
                mTabs[i].setSelected(true);
        }
    }


    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected HomePresenter getPresenter() {
        return new HomePresenter(this);
    }

    @Override
    public void checkBottomItem(int checkedId) {
        // Switches pages without animation. onPageSelected then updates the tab selection.
        mViewPager.setCurrentItem(checkedId, false);
    }

    //获取版本更新数据成功
    @Override
    public void InitLastVersionSuccess(VersionInfo info) {
        if (info == null)
            return;
        mInfo = info;
        // Prompts only when the server's InterNo is greater than the installed versionCode. An
        // equal or lower code shows nothing.
        if (mInfo.InterNo > getCurrentVersionCode()) {
            final CommonDialog commonDialog = DialogUtils.getCommonDialog(this, mInfo.Explain);
            commonDialog.getButtonLeft(R.string.cancel);
            commonDialog.getButtonRight(R.string.updata).setTextColor(getResources().getColor(R.color.main_color));
            commonDialog.setLeftButtonOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a forced update, declining closes this activity.
                    if (mInfo.IsForce)
                        finish();
                    commonDialog.dismiss();
                }
            });
            commonDialog.setRightButtonCilck(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    //申请读写内存卡内容的权限
                    AndPermission.with(HomeActivity.this)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {

                                    // The download starts only after the storage permission is
                                    // granted.
                                    update();
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // When permission is denied, one error message is shown per
                                    // denied permission and nothing downloads.
                                    for (String per : permissions) {
                                        showSnackErrorMessage(String.format(getString(R.string.permission_deny_), per));
                                    }
                                }
                            })
                            .start();
                    // The dialog closes right after the permission request starts, without waiting
                    // for its result.
                    commonDialog.dismiss();
                }
            });
            //判断是否强制更新
            if (mInfo.IsForce) {
                // For a forced update, back cannot cancel the dialog, so only its two buttons
                // close it. Otherwise back cancels it, but touches outside it do not.
                commonDialog.setCancelable(false);
            } else {
                commonDialog.setCanceledOnTouchOutside(false);
                commonDialog.setCancelable(true);
            }
            commonDialog.show();
        }
    }

    /**
     * 获取当前版本号
     */
    private int getCurrentVersionCode() {

        // Falls back to 0 if the package lookup fails. In that case any positive InterNo triggers
        // the prompt.
        int verCode = 0;
        try {
            verCode = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    private void update() {
        // Hands the app name resource id, download URL and description to UpdateVersionService.
        // mInfo is always set by InitLastVersionSuccess before the dialog that leads here is
        // shown.
        Intent intent = new Intent(this, UpdateVersionService.class);
        //传递服务参数
        intent.putExtra("titleId", R.string.app_name);
        intent.putExtra("downloadUrl", mInfo.DownloadUrl);
        intent.putExtra("app_desc",mInfo.Explain);
        startService(intent);
        showSnackWarningMessage("正在下载...");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing this activity, and
            // returning true consumes the key.
            moveTaskToBack(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UmengSharePolicyImpl along with this activity.
        UmengSharePolicyImpl.onActivityResult(requestCode, resultCode, data, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Notifies the share helper after the activity's own teardown has run.
        UmengSharePolicyImpl.onDestroy(this);
    }
}
