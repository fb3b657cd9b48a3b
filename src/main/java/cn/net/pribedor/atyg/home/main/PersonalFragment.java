/*
 * Personal-center screen. Its rows launch other activities, and it shows the profile, balance and
 * order-count data that PersonalP pushes back. initData, run again on each pull-down, calls the
 * presenter's InitData. Results arrive through the Success callbacks, which fill the views and
 * store mUser and mCallMobile. mUser gates the share entry and the QR dialog. mCallMobile caches
 * the support number, so later call-center taps dial without another SupportInfo request.
 * onLoadFinish stops the pull indicator after each load.
 */
package cn.net.pribedor.atyg.home.main;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.AccountInfo;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.dialog.QrCodeDialog;
import cn.net.pribedor.atyg.home.mine.CollectActivity;
import cn.net.pribedor.atyg.home.mine.OpinionActivity;
import cn.net.pribedor.atyg.home.mine.SettingActivity;
import cn.net.pribedor.atyg.home.mine.address.AddressActivity;
import cn.net.pribedor.atyg.home.mine.mydata.UserInfoActivity;
import cn.net.pribedor.atyg.home.mine.news.NoticeActivity;
import cn.net.pribedor.atyg.home.mine.share.ShareActivity;
import cn.net.pribedor.atyg.home.mine.team.MyTeamActivity;
import cn.net.pribedor.atyg.home.mine.wallet.BalanceActivity;
import cn.net.pribedor.atyg.home.mine.wallet.EarnDetailActivity;
import cn.net.pribedor.atyg.home.mine.wallet.WalletActivity;
import cn.net.pribedor.atyg.modules.agent.AgencyActivity;
import cn.net.pribedor.atyg.modules.order.OrderActivity;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.base.utils.LogUtils;
import cn.net.pribedor.baseproject.base.LoanFragment;
import cn.net.pribedor.baseproject.pull.PullScrollView2;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PersonalFragment extends LoanFragment<PersonalContract.Presenter> implements PersonalContract.View, View.OnClickListener {

    private TextView mTvUserID;
    private TextView mTvLevel;
    private ImageView mIvPortrait;
    private TextView mTvBalance;
    private TextView mTvEarn;
    private TextView mTvWaiPayNum;
    private TextView mTvWaitSendNum;
    private TextView mTvWaitGoodsNum;
    private LinearLayout mLlAgency;
    private FrameLayout mFlQrCode;
    private QrCodeDialog mDialog;
    private PullScrollView2 mPs;
    private TextView mTvUserMobile;
    /**
     * Null until UerInfoSuccess receives a non-null user. Until then, the share and QR actions
     * show an error instead of proceeding.
     */
    private User mUser;
    /**
     * Support number, taken from the first entry given to SupportInfoSuccess. It stays empty until
     * that succeeds.
     */
    private String mCallMobile;

    @Override
    protected int getBodyLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    protected void initView(View rootView) {
        // Each row registered here is handled by the id switch in onClick.
        rootView.findViewById(R.id.ll_my_data).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_setting).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_location).setOnClickListener(this);
        rootView.findViewById(R.id.ll_opinion).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.ll_balance).setOnClickListener(this);
        rootView.findViewById(R.id.ll_earning_detail).setOnClickListener(this);
        rootView.findViewById(R.id.ll_personal_team).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_collect).setOnClickListener(this);
        rootView.findViewById(R.id.ll_system_notice).setOnClickListener(this);
        rootView.findViewById(R.id.ll_call_center).setOnClickListener(this);
        rootView.findViewById(R.id.ll_shop_wait_pay).setOnClickListener(this);
        rootView.findViewById(R.id.ll_shop_wait_send).setOnClickListener(this);
        rootView.findViewById(R.id.ll_shop_wait_goods).setOnClickListener(this);
        rootView.findViewById(R.id.ll_shop_all).setOnClickListener(this);
        rootView.findViewById(R.id.ll_personal_qr_code).setOnClickListener(this);
        // fl_qr_code is both clickable and kept in mFlQrCode, so UerInfoSuccess can show or hide
        // it by user level.
        rootView.findViewById(R.id.fl_qr_code).setOnClickListener(this);


        mIvPortrait = (ImageView) rootView.findViewById(R.id.my_head_portrait);
        mTvWaiPayNum = (TextView) rootView.findViewById(R.id.tv_shop_wait_pay_num);
        mTvWaitSendNum = (TextView) rootView.findViewById(R.id.tv_shop_wait_send_num);
        mTvWaitGoodsNum = (TextView) rootView.findViewById(R.id.tv_shop_wait_goods_num);
        mTvUserID = (TextView) rootView.findViewById(R.id.tv_user_id);
        mTvUserMobile = (TextView) rootView.findViewById(R.id.tv_user_mobile);
        mTvLevel = (TextView) rootView.findViewById(R.id.tv_user_level);
        mTvBalance = (TextView) rootView.findViewById(R.id.tv_my_balance);
        mTvEarn = (TextView) rootView.findViewById(R.id.tv_my_earn);
        mLlAgency = (LinearLayout) rootView.findViewById(R.id.ll_agency);
        mLlAgency.setOnClickListener(this);
        mFlQrCode = (FrameLayout) rootView.findViewById(R.id.fl_qr_code);

        mPs = (PullScrollView2) rootView.findViewById(R.id.ps);
        // Only a pull from the top is enabled, and it re-runs initData.
        mPs.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter answers through the View callbacks below.
        mPresenter.InitData();
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.title_personal);
    }

    public PersonalFragment() {
        // Required empty public constructor
    }

    public static PersonalFragment newInstance() {
        LogUtils.e("PersonalFragment--newInstance");
        PersonalFragment fragment = new PersonalFragment();
        return fragment;
    }

    @Override
    protected PersonalContract.Presenter getPresenter() {
        return new PersonalP(this);
    }

    @Override
    protected boolean showToolbar() {
        return true;
    }

    @Override
    protected int setLeftImg() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_data: {
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
            }
            break;
            case R.id.ll_my_setting: {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
            break;
            case R.id.ll_my_location: {
                Intent intent = new Intent(getActivity(), AddressActivity.class);
                intent.putExtra("module", 997);
                startActivity(intent);
            }
            break;
            case R.id.ll_opinion: {
                startActivity(new Intent(getActivity(), OpinionActivity.class));
            }
            break;
            case R.id.ll_my_wallet: {
                startActivity(new Intent(getActivity(), WalletActivity.class));
            }
            break;
            case R.id.ll_balance: {
                startActivity(new Intent(getActivity(), BalanceActivity.class));
            }
            break;
            case R.id.ll_earning_detail: {
                startActivity(new Intent(getActivity(), EarnDetailActivity.class));
            }
            break;
            case R.id.ll_personal_team: {
                startActivity(new Intent(getActivity(), MyTeamActivity.class));
            }
            break;
            case R.id.ll_my_collect: {
                startActivity(new Intent(getActivity(), CollectActivity.class));
            }
            break;
            case R.id.ll_system_notice: {
                startActivity(new Intent(getActivity(), NoticeActivity.class));
            }
            break;
            case R.id.ll_call_center: {
                // Asks for confirmation first. On the right button, a cached number is dialled at
                // once; otherwise SupportInfo is requested, and SupportInfoSuccess stores the
                // number and dials.
                showCommonDialog(R.string.link_call_center, true, new CommonDialogListen() {
                    @Override
                    public void rightButtonClick() {
                        dismissCommonDialog();
                        if (TextUtils.isEmpty(mCallMobile)) {
                            mPresenter.SupportInfo();
                        } else {
                            CallMobile();
                        }
                    }
                });
            }
            break;
            case R.id.ll_shop_wait_pay: {
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                // Each order entry opens OrderActivity with a different "data" value: 1 for
                // wait-pay, 2 for wait-send, 3 for wait-goods and 0 for the all entry.
                intent.putExtra("data", 1);
                startActivity(intent);
            }
            break;
            case R.id.ll_shop_wait_send: {
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra("data", 2);
                startActivity(intent);
            }
            break;
            case R.id.ll_shop_wait_goods: {
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra("data", 3);
                startActivity(intent);
            }
            break;
            case R.id.ll_shop_all: {
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra("data", 0);
                startActivity(intent);
            }
            break;
            case R.id.ll_personal_qr_code: {
                if (mUser == null) {
                    showSnackErrorMessage("数据请求失败");
                    return;
                }
                // LevelId 0 blocks sharing. It is the same test that hides the QR frame in
                // UerInfoSuccess.
                if (mUser.LevelId == 0) {
                    showSnackErrorMessage("亲~普通会员不能分享哦");
                    return;
                }
                startActivity(new Intent(getActivity(), ShareActivity.class));
            }
            break;
            case R.id.fl_qr_code: {
                ShowQrDialog();
            }
            break;
            case R.id.ll_agency: {
                startActivity(new Intent(getActivity(), AgencyActivity.class));
            }
            break;
        }
    }

    @Override
    public void ShowQrDialog() {
        if (mUser == null) {
            showSnackErrorMessage("数据请求失败");
            return;
        }
        // The dialog is built once and reused. Its image is set from the current mUser on every
        // show, so a refreshed user's barcode appears.
        if (mDialog == null) {
            mDialog = new QrCodeDialog(getActivity(), R.style.DialogStyle);
        }
        mDialog.setImg(mUser.BarcodeUrl);
        mDialog.show();
    }

    @Override
    public void CallMobile() {
        // On a CALL_PHONE grant, opens the dialer with mCallMobile; on denial, shows an error.
        // Callers set mCallMobile first.
        AndPermission.with(this)
                .permission("android.permission.CALL_PHONE")
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> list) {
                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mCallMobile));
                        startActivity(intent);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showSnackErrorMessage("电话权限被拒");
                    }
                })
                .start();
    }

    @Override
    public void UerInfoSuccess(User user) {
        // A null user keeps the previous mUser and leaves the displayed values as they are.
        if (user == null) {
            return;
        }
        this.mUser = user;
        // Any non-zero level shows the QR frame, and IsAgent shows the agency row. Each case sets
        // both outcomes, so a refresh can also hide them again.
        if (mUser.LevelId != 0) {
            showView(mFlQrCode);
        } else {
            hideView(mFlQrCode);
        }
        if (mUser.IsAgent) {
            showView(mLlAgency);
        } else {
            hideView2(mLlAgency);
        }
        mTvUserID.setText(String.format(getString(R.string.ID_STR), "" + mUser.UserId));
        mTvUserMobile.setText(String.format(getString(R.string.ACCOUNT_STR), mUser.Mobile));
        mTvLevel.setText(User.getLevelName(mUser.LevelId));
        ImageUtils.setCircleHeaderImage(getActivity(), user.HeadUrl, mIvPortrait);
    }

    @Override
    public void AccountGetSuccess(AccountInfo info) {
        // A null info leaves both amounts as they were.
        if (info != null) {
            mTvEarn.setText(MyViewUtils.numberFormatPrice(info.Balance));
            mTvBalance.setText(MyViewUtils.numberFormatPrice(info.InternalBalance));
        }
    }

    @Override
    public void InitOrderStatusCountSuccess(List<Long> results) {
        if (results == null) {
            return;
        }
        // Counts are read by position. A list of only two entries updates the first two badges,
        // then throws, and the exception is caught, so the third badge is unchanged. A null entry
        // fails the same way when unboxed to long.
        try {
            showOrHideCountTip(mTvWaiPayNum, results.get(0));
            showOrHideCountTip(mTvWaitSendNum, results.get(1));
            showOrHideCountTip(mTvWaitGoodsNum, results.get(2));
        } catch (Exception e) {
        }
    }

    @Override
    public void SupportInfoSuccess(List<String> results) {
        // A null or empty result leaves mCallMobile unset, and no call is made.
        if (results == null || results.size() == 0) {
            return;
        }
        mCallMobile = results.get(0);
        CallMobile();
    }

    private void showOrHideCountTip(TextView tipView, long num) {
        // 0 hides the badge but keeps its space. Any value below 100 is shown as is, and larger
        // values are capped, so 150 shows "99".
        if (num == 0) {
            tipView.setVisibility(View.INVISIBLE);
        } else {
            tipView.setText(num < 100 ? num + "" : "99");
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, data is fetched again only when the fragment is flagged visible and the
        // presenter reports a login.
        if (mIsVisibleToUser && mPresenter.isLogin()) {
            lazyFetchDataIfPrepared();
        }
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Runs after each load, so the pull indicator started by onRefresh is always closed.
        mPs.onRefreshComplete();
    }
}
