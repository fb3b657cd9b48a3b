/*
 * Builds an abstract base fragment that wraps each subclass's body layout in a vertical
 * LinearLayout, stacked as status-bar placeholder, toolbar, divider and body, with overridable
 * boolean and resource hooks choosing each part. The default toolbar layout is the only one whose
 * four TextViews are looked up, filled from the title and image hooks, and wired to click hooks
 * behind a fast-click check, so the toolbar text and image setters need that layout to be built
 * first. Loading, message and login callbacks are handled three ways: a wait dialog built on first
 * use, a single TSnackbar kept in mSnackBar that each show replaces and onDestroyView releases,
 * and intents started for result. A two-button confirm dialog is shown and dismissed on the UI
 * thread, and its confirm button calls whichever listener was stored last.
 */
package cn.net.pribedor.baseproject.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.base.base.BaseFragment;
import cn.net.pribedor.base.mvp.i.IBasePresenter;
import cn.net.pribedor.base.utils.CheckClickUtil;
import cn.net.pribedor.base.utils.DeviceUtils;
import cn.net.pribedor.base.utils.StatusBarUtils;
import cn.net.pribedor.base.utils.UIUtils;
import cn.net.pribedor.baseproject.R;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

/**
 * Feature :基类 Fragment，标题栏样式默认为 左:返回图标
 */
public abstract class LoanFragment<P extends IBasePresenter> extends BaseFragment<P> {



    // 工具栏布局控件
    protected TextView
            mToolbarLeft,
            mToolbarRight,
            mToolbarCenter,
            mToolbarRightLeft;
    /**
     * Built on first use by initWaitDialog and reused after that; it stays null until a wait
     * dialog is first requested.
     */
    protected Dialog mDialog_wait;
    protected View mStatusPlaceholderView,// 状态栏占位布局
            mDivider;// 工具栏分隔符

    //1.默认的工具栏布局
    private static final int DEFAULT_TOOLBAR = R.layout.toolbar_custom;
    //1.默认的工具栏背景色
    private static final int DEFAULT_TOOLBAR_BACKGROUD_COLOR = R.color.main_color;
    //2.默认的工具栏背景图片
    private static final int DEFAULT_TOOLBAR_BACKGROUD_DRAWABLE = R.drawable.main_bg_shape;
    //3.默认的工具栏底部分割条颜色
    private static final int DEFAULT_DIVIDER_COLOR = R.color.general_for_line;
    //4.默认的工具栏左侧按钮的drawableleft
    private static final int DEFAULT_TOOLBAR_LEFT_IMG = R.mipmap.top_return;
    /******************************
     * snackbar
     ****************************/
    protected ViewGroup mSnackRootView;// snackBar 根布局
    /**
     * The one snackbar this fragment holds at a time; each show method dismisses and replaces it,
     * and onDestroyView clears its callback and drops it.
     */
    private TSnackbar mSnackBar;


    /**
     * Children are added top to bottom, so the order of the addView calls below is the on-screen
     * order: placeholder, toolbar, divider, body.
     */
    @Override
    protected View getContentView() {

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);//2.Vertical orientation
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        // The placeholder is added only when both hooks are true, which by default means API 19
        // (KITKAT) or newer; its height equals the status bar height, so the toolbar starts below
        // the transparent status bar.
        if (setUseSatusbar() && setUseStatusView()) {
            // 1.状态栏占位
            mStatusPlaceholderView = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getStatuBarHeight(getContext()));
            mStatusPlaceholderView.setLayoutParams(params);
            // statusbarBackgroundIsColor is false by default, so the placeholder normally takes
            // the same drawable as the toolbar; subclasses returning true get a flat color
            // instead.
            if (statusbarBackgroundIsColor()) {
                // When getLightModeType reports 0 and the toolbar color is opaque white, the
                // placeholder takes themeColor instead of the toolbar color.
                if (StatusBarUtils.getLightModeType(getActivity().getWindow()) == 0 && ContextCompat.getColor(getActivity(), setToolBarBackgroundColor()) == Color.WHITE) {
                    mStatusPlaceholderView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.themeColor));
                } else {
                    mStatusPlaceholderView.setBackgroundColor(ContextCompat.getColor(getActivity(), setToolBarBackgroundColor()));

                }
            } else {
                // Uses the same drawable that initDefaultToolBar gives the toolbar, so the status
                // bar area and the toolbar share one background.
                mStatusPlaceholderView.setBackgroundResource(setToolBarBackground());
            }
            linearLayout.addView(mStatusPlaceholderView);

        }
        // 2.工具栏
        if (showToolbar()) {
            // Inflated with a null parent, so the root's layout_ attributes are dropped, and
            // addView then gives it LinearLayout's default params.
            View toolbarview = mLayoutInflater.inflate(getToolBarLayoutId(), null);
            // Must run before setToolBarTextColor below, which reads the TextView fields that this
            // call assigns.
            initDefaultToolBar(toolbarview);// 初始化工具栏
            linearLayout.addView(toolbarview);
        }

        //3.默认的工具栏底部分割条
        if (showToolBarDivider()) {
            // Off by default; its height comes from the divider_line dimension and its color from
            // setToolBarDividerColor.
            mDivider = new View(getContext());
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.divider_line)
            );
            mDivider.setLayoutParams(dividerParams);
            mDivider.setBackgroundColor(ContextCompat.getColor(getContext(), setToolBarDividerColor()));
            linearLayout.addView(mDivider);
        }
        // 设置沉浸式状态栏
        if(setUseSatusbar()){
            // In immersive mode the status bar is made transparent and fitsSystemWindows is off,
            // so content draws under it and the placeholder above fills that space; otherwise the
            // status bar gets the toolbar color resource and the layout is padded by the system.
            StatusBarUtils.transparencyBar(getActivity());
            linearLayout.setFitsSystemWindows(false);
        }else {
            StatusBarUtils.setStatusBarColor(getActivity(), setToolBarBackgroundColor());
            linearLayout.setFitsSystemWindows(true);
        }
        // 设置状态栏字体颜色为深灰色
        if(setStatusbarGrey()){
            // setStatusbarGrey defaults to true, so dark status bar text is requested unless a
            // subclass turns it off.
            StatusBarUtils.statusBarLightMode(getActivity());
        }
        // 设置toolbar文字颜色
        setToolBarTextColor();
        // 初始化子布局

        View mBodyView = mLayoutInflater.inflate(getBodyLayoutId(), null);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mBodyView.setLayoutParams(bodyParams);
        // When setUseCenterLoading returns true, the body is inflated but not attached, so the
        // returned layout holds only the header views.
        if (!setUseCenterLoading()) linearLayout.addView(mBodyView);

        // Snackbars are anchored to the window's root view, not to this fragment's layout.
        mSnackRootView = (ViewGroup) getActivity().findViewById(android.R.id.content).getRootView();
        return linearLayout;
    }

    /**
     * The callback is cleared before dismissing so that no dismissal callback from this snackbar
     * runs against a destroyed view; nulling the field makes later shows build a fresh one.
     */
    @Override
    public void onDestroyView() {
        if (mSnackBar != null) {
            mSnackBar.setCallback(null);
            if (mSnackBar.isShownOrQueued()) mSnackBar.dismiss();
            mSnackBar = null;
        }
        super.onDestroyView();
    }

    /**
     * 是否使用沉浸式
     */
    protected boolean setUseSatusbar() {
        // 默认在4.4以上手机 使用沉浸式菜单
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 状态栏显示view
     */
    protected boolean setUseStatusView() {
        // Uses the same API 19 check as setUseSatusbar; getContentView needs both to be true
        // before it adds the placeholder.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * @return 在使用沉浸式状态下 状态栏背景是否为纯色
     */
    protected boolean statusbarBackgroundIsColor() {
        // When true, both the toolbar background and the status placeholder use
        // setToolBarBackgroundColor instead of setToolBarBackground.
        return false;
    }

    /**
     * 设置工具栏是否显示
     */
    protected boolean showToolbar() {
        // Returning false skips inflating the toolbar and leaves the toolbar TextView fields null,
        // so the toolbar text and image setters must not be called then.
        return true;
    }

    /**
     * 设置toolbar下面的分隔线是否显示
     */
    protected boolean showToolBarDivider() {
        return false;
    }

    /**
     * @return 状态栏字体是否设置深灰色
     */
    protected boolean setStatusbarGrey() {
        return true;
    }

    /**
     * 是否使用中间进度条加载失败view
     *
     * @return false 不需要
     */
    protected boolean setUseCenterLoading() {
        // True leaves the body out of the layout entirely.
        return false;
    }

    /**
     * 1.设置toolbar的背景Drawable
     *
     * @return 背景drawable
     */
    protected int setToolBarBackground() {
        return DEFAULT_TOOLBAR_BACKGROUD_DRAWABLE;
    }

    /**
     * @return 设置toolbar的背景颜色
     */
    protected int setToolBarBackgroundColor() {
        // Color resource id, resolved with ContextCompat.getColor in getContentView;
        // initDefaultToolBar also passes it to setBackgroundResource, where a color resource works
        // as a drawable.
        return DEFAULT_TOOLBAR_BACKGROUD_COLOR;
    }

    /**
     * @return 设置toolbar的分割条颜色
     */
    protected int setToolBarDividerColor() {
        // Applied only when showToolBarDivider returns true.
        return DEFAULT_DIVIDER_COLOR;
    }

    /**
     * 设置toolbar的文字颜色
     */
    protected void setToolBarTextColor() {
        // 0.只有是默认布局模式才能开启这个方法修改颜色
        if (showToolbar() && getToolBarLayoutId() == DEFAULT_TOOLBAR) {
            // 1.中间和左侧为默认文字颜色，右侧为白色文字
            mToolbarCenter.setTextColor(ContextCompat.getColor(getContext(), R.color.toolbar_text_corlor_normal));
            // The right-side buttons get white through getColorStateList, while the center and
            // left get a single color.
            mToolbarRight.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.white));
            mToolbarRightLeft.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.white));
            mToolbarLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.toolbar_text_corlor_normal));

        }
    }

    /**
     * 设置toolbar的id 默认tollbar 需要自定义的话，重写本方法即可
     */
    protected int getToolBarLayoutId() {
        // Any other id turns off initDefaultToolBar and setToolBarTextColor, so a custom layout
        // must set up its own views, for example by overriding initDefaultToolBar.
        return DEFAULT_TOOLBAR;
    }


    /**
     * 初始化工具栏
     */
    protected void initDefaultToolBar(View toolbarView) {
        // 只处理默认样式
        if (getToolBarLayoutId() != DEFAULT_TOOLBAR) return;

        /*******************
         * 实例化控件
         ********************/
        // 1.工具栏设置背景颜色 或者图片
        toolbarView.setBackgroundResource(
                (statusbarBackgroundIsColor() ? setToolBarBackgroundColor() : setToolBarBackground())
        );
        // 2.初始化左右控件
        mToolbarLeft = (TextView) toolbarView.findViewById(R.id.tv_toolbar_left);
        // Each of the four ids must exist in the default toolbar layout, and the casts assume
        // every one of them is a TextView.
        mToolbarRight = (TextView) toolbarView.findViewById(R.id.tv_toolbar_right);
        mToolbarRightLeft = (TextView) toolbarView.findViewById(R.id.tv_toolbar_right_left);
        mToolbarCenter = (TextView) toolbarView.findViewById(R.id.tv_toolbar_center);

        /*******************
         * 中间文字设置
         ********************/
        mToolbarCenter.setVisibility(TextUtils.isEmpty(setCenterTitle()) ? View.GONE : View.VISIBLE);
        // setCenterTitle is read twice, once for visibility and once for the text, so overrides
        // should return the same value each time; the default empty string leaves the center view
        // GONE.
        mToolbarCenter.setText(setCenterTitle());
        /*******************
         * 左边文字设置
         ********************/
        // 左边如果为空，并且左图标为0的时候，就不显示
        mToolbarLeft.setVisibility(
                TextUtils.isEmpty(setLeftTitle()) && setLeftImg() == 0 ? View.GONE : View.VISIBLE
        );
        // With the defaults the left title is empty but setLeftImg returns the back icon, so the
        // left view stays visible and shows only the icon.
        mToolbarLeft.setText(setLeftTitle());

        /*******************
         * 右边文字设置
         ********************/
        // 右边如果为空，并且右图标为0的时候，就不显示
        mToolbarRight.setVisibility(
                TextUtils.isEmpty(setRightTitle()) && setRightImg() == 0 ? View.GONE : View.VISIBLE
        );
        // Both right hooks default to an empty string and 0, so the right button is GONE unless a
        // subclass supplies text or an icon.
        mToolbarRight.setText(setRightTitle());

        /*******************
         * 右边左侧按钮文字设置
         ********************/
        // 文字为空，并且图标为0的时候，就不显示
        mToolbarRightLeft.setVisibility(
                TextUtils.isEmpty(setRightLeftTitle()) && setRightLeftImg() == 0 ? View.GONE : View.VISIBLE
        );
        // The same rule as on the right: this button shows only when a subclass gives it text or a
        // non-zero icon.
        mToolbarRightLeft.setText(setRightLeftTitle());


        // 3.
        setToolBarLeftImage(setLeftImg());
        // The image hooks are read again here, apart from the visibility checks above, so they too
        // should return stable values.
        setToolBarRightImage(setRightImg());
        setToolBarRightLeftImage(setRightLeftImg());

        /*******************
         * 左右点击事件
         ********************/
        // 默认左边退出，其他可以点击的功能自己再加
        mToolbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick is checked before each handler, so a tap that comes too soon after
                // the last one is dropped; by default the left button hides the keyboard and
                // finishes the activity.
                if (!CheckClickUtil.isFastClick()) setLeftClick();
            }
        });
        // 右边点击事件接口再外层去实现
        mToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckClickUtil.isFastClick()) setRightClick();
            }
        });

        mToolbarRightLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckClickUtil.isFastClick()) setRightLeftClick();
            }
        });
        // 中间点击事件看是否需要再外层去定义
        mToolbarCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCenterClick does nothing by default, so center taps have no effect unless a
                // subclass overrides it.
                if (!CheckClickUtil.isFastClick()) setCenterClick();
            }
        });
    }

    /**********************************
     * 设置toolbar控件的图标
     ********************************/
    /**
     * 设置左侧按钮的图标
     */
    protected void setToolBarLeftImage(int resource) {
        // setCompoundDrawables draws with the drawable's own bounds, so the drawable must already
        // have bounds to show; this call also clears any top, right or bottom drawable on the left
        // button.
        mToolbarLeft.setCompoundDrawables(
                UIUtils.getCompoundDrawables(getContext(), resource),
                null,
                null,
                null
        );
    }

    /**
     * 设置右侧按钮的图标
     */
    protected void setToolBarRightImage(int resource) {
        // Replaces all four slots, so it clears a top icon set by setToolBarRightTopImage; call
        // that method afterwards to keep both.
        mToolbarRight.setCompoundDrawables(null,
                null,
                UIUtils.getCompoundDrawables(getContext(), resource),
                null
        );
    }

    /**
     * 设置右侧按钮的上图标
     */
    protected void setToolBarRightTopImage(int resource) {
        // Reads the current left, right and bottom drawables (array indexes 0, 2 and 3) and
        // replaces only the top one, so it keeps what setToolBarRightImage placed on the right.
        mToolbarRight.setCompoundDrawables(mToolbarRight.getCompoundDrawables()[0],
                UIUtils.getCompoundDrawables(getContext(), resource),
                mToolbarRight.getCompoundDrawables()[2],
                mToolbarRight.getCompoundDrawables()[3]
        );
    }

    /**
     * 设置右侧左边按钮的右图标
     */
    protected void setToolBarRightLeftImage(int resource) {
        // The icon goes to the right of this button's text, the same slot the right button uses.
        mToolbarRightLeft.setCompoundDrawables(
                null,
                null,
                UIUtils.getCompoundDrawables(getContext(), resource),
                null
        );
    }


    /**********************************
     * 设置toolbar控件的文字颜色
     ********************************/
    // 设置左侧按钮的文字颜色
    protected void setLeftTextColor(@ColorRes int color) {
        // Overrides the color set by setToolBarTextColor; it needs the default toolbar, or
        // mToolbarLeft is null.
        mToolbarLeft.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    // 设置左侧按钮的图标
    protected int setLeftImg() {
        // Returning 0 together with an empty setLeftTitle hides the left button entirely.
        return DEFAULT_TOOLBAR_LEFT_IMG;
    }

    // 设置中间标题的文字颜色
    protected void setCenterTextColor(@ColorRes int color) {
        mToolbarCenter.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * 设置右侧文本
     */
    protected void setRightText(String text) {
        // Unlike the title hooks, which initDefaultToolBar reads once, these setters change the
        // toolbar after it is built.
        changeText(mToolbarRight, text);
    }

    /**
     * 设置左侧文本
     */
    protected void setLeftText(String text) {
        changeText(mToolbarLeft, text);
    }

    // 设置中间文本
    protected void setCenterText(String text) {
        changeText(mToolbarCenter, text);
    }

    /**
     * 设置toolbar上面控件的文本内容的方法
     *
     * @param textView 控件
     * @param text     内容
     */
    private void changeText(TextView textView, String text) {
        // Empty or null text hides the view and leaves its old text in place; any other text is
        // set and the view shown. For example, setRightText("") hides the right button even when
        // it has an icon.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**********************************
     * 设置toolbar控件的点击事件
     ********************************/
    // 左侧按钮事件
    protected void setLeftClick() {
        // The keyboard is hidden before the activity finishes.
        DeviceUtils.hideSoftKeyboard(mActivity, mRootView);
        getActivity().finish();
    }


    // 右侧按钮事件
    protected void setRightClick() {
    }

    // 右侧左按钮的点击事件
    protected void setRightLeftClick() {
    }

    // 中间按钮点击事件
    protected void setCenterClick() {
    }

    /**
     * 获取toolbar左侧的文字
     */
    protected String setLeftTitle() {
        // initDefaultToolBar treats an empty title as having no text, so with an image of 0 the
        // button is hidden.
        return "";
    }

    /***
     * 获取toolbar右侧的文字
     */
    protected String setRightTitle() {
        return "";
    }
    /***
     * 获取toolbar右侧左边按钮的文字
     */
    protected String setRightLeftTitle() {
        return "";
    }

    /**
     * 获取toolbar右侧的图标
     */
    protected int setRightImg() {
        // 默认不显示右侧图标
        return 0;
    }

    /**
     * Icon resource for the button left of the right button; 0 together with an empty
     * setRightLeftTitle keeps it GONE.
     */
    protected int setRightLeftImg() {
        // 默认不显示右侧按钮左边图标
        return 0;
    }

    /**
     * 获取toolbar中心的文字
     */
    protected String setCenterTitle() {
        return "";
    }


    /**********************************
     * 加载状态
     ********************************/
    @Override
    public void onLoadStart(boolean isShowLoading) {
        // With isShowLoading false nothing is shown, yet onLoadFinish still dismisses any wait
        // dialog that is open.
        if (isShowLoading) showWaitDialog();
    }

    @Override
    public void onLoadFinish() {
        // 如果使用弹框提示
        dismissWaitDialog();
    }

    @Override
    public void showMessage(String message) {

    }

    /***************************************
     * 弹框snackbar
     *************************************/
    @Override
    public void showSnackSuccessMessage(String message) {
        showSnackMessage(message, Prompt.SUCCESS);
    }

    @Override
    public void showSnackSuccessMessage(int message) {
        // The resource-id overloads resolve the string first, then take the same path as the
        // String versions.
        showSnackMessage(getString(message), Prompt.SUCCESS);
    }

    @Override
    public void showSnackErrorMessage(String message) {
        showSnackMessage(message, Prompt.ERROR);
    }

    @Override
    public void showSnackErrorMessage(int message) {
        showSnackMessage(getString(message), Prompt.ERROR);
    }

    @Override
    public void showSnackWarningMessage(String message) {
        showSnackMessage(message, Prompt.WARNING);
    }

    @Override
    public void showSnackLoadingMessage(String title) {
        // Loading - draw custom SnackBar
        if (mSnackBar != null) {
            // The previous snackbar is dismissed first, so only one is on screen at a time.
            mSnackBar.dismiss();
            mSnackBar = null;
        }
        // -2: 一直显示直到手动关闭
        mSnackBar = TSnackbar.make(mSnackRootView, title, -2)
                .setPromptThemBackground(Prompt.SUCCESS)
                .addIconProgressLoading(0, true, false);
        // The loading snackbar gets no callback, so its dismissal never reaches
        // snackViewDismissWhenTimeOut; it stays until dismissSnackBar or another show method
        // removes it.
        mSnackBar.show();
    }

    @Override
    public void dismissSnackBar() {
        // The field stays set after dismissing; the next show method dismisses it again and
        // replaces it.
        if (mSnackBar != null) {
            mSnackBar.dismiss();
        }
    }

    @Override
    public void showLoginPop() {
        // Login and auth popups are handled by starting an activity for result with request code
        // 0.
        goLogin();
    }

    @Override
    public void showAuthPop() {
        goAuth();
    }

    @Override
    public void showCenterLoading(String message) {

    }

    @Override
    public void hideCenterLoading() {

    }

    /****************************
     * 显示自定义 SnackBar
     *******************************/
    @Override
    public void showSnackMessage(final String message, final Prompt prompt) {
        // prompt and message are final so the callback below can pass them to
        // snackViewDismissWhenTimeOut.
        if (mSnackBar != null) {
            mSnackBar.dismiss();
            mSnackBar = null;
        }
        // -1: 短时间显示
        mSnackBar = TSnackbar
                .make(mSnackRootView, message, -1)
                .setPromptThemBackground(prompt)
                .setCallback(new TSnackbar.Callback() {
                    @Override
                    public void onDismissed(TSnackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        // 2: 显示超时后消失
                        if (event == 2) {
                            try {
                                // Exceptions from the subclass hook are caught and printed, so a
                                // failing override does not escape the dismissal callback.
                                LoanFragment.this.snackViewDismissWhenTimeOut(prompt, message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        mSnackBar.show();
    }

    /**
     * snackbar 消失之后的处理
     */
    protected void snackViewDismissWhenTimeOut(Prompt prompt) {
    }

    /**
     * The callback calls this two-argument form, which forwards to the one-argument form, so a
     * subclass can override whichever one it needs depending on whether it uses the message.
     */
    protected void snackViewDismissWhenTimeOut(Prompt prompt, String message) {
        snackViewDismissWhenTimeOut(prompt);
    }

    /*************
     * 跳转登录/认证
     *************************/
    private void goLogin() {
        Intent intent = new Intent();
        intent.setAction("pribedor.atyg.intent.action.LOGIN");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("bundle_tourist_login", true);
        intent.setType("text/plain");
        // The intent is resolved first, so startActivityForResult runs only when an installed
        // activity matches the action, default category and text/plain type; otherwise the call
        // does nothing.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(intent, 0);//登录
        }
    }

    private void goAuth() {
        Intent intent = new Intent();
        intent.setAction("pribedor.loan.intent.action.AUTH");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(intent, 0);//认证
        }
    }

    /*****************************
     * 公共弹框
     **************************/
    private CommonDialog mCommonDialog;

    /**
     * Runs on the UI thread so that background callbacks can call it; any exception, including a
     * null activity after detach, is swallowed and nothing is shown.
     */
    protected void showCommonDialog(int tvResId1, boolean cancelable, final CommonDialogListen commonDialogListen) {
        this.commonDialogListen = commonDialogListen;
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is built anew unless it is showing, so each call's tvResId1 and
                    // cancelable are used. The listener field is updated on every call, and the
                    // right button reads it at click time, so the most recent listener wins.
                    mCommonDialog = (mCommonDialog == null || !mCommonDialog.isShowing()) ? getCommonDialogTwiceConfirm(tvResId1, cancelable, LoanFragment.this.commonDialogListen) : mCommonDialog;
                    if (mCommonDialog.isShowing()) return;
                    mCommonDialog.show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Shared by showCommonDialog and getCommonDialogTwiceConfirm; the right button reads this
     * field at click time instead of capturing the listener.
     */
    private CommonDialogListen commonDialogListen;

    protected CommonDialog getCommonDialogTwiceConfirm(int tvResId1, boolean cancelable, final CommonDialogListen commonDialogListen) {
        this.commonDialogListen = commonDialogListen;
        // getCommonDialog sets the content text and width; the buttons here get fixed cancel and
        // ok labels.
        final CommonDialog dialog = getCommonDialog(tvResId1);
        dialog.getButtonLeft().setText(R.string.cancel);
        dialog.getButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button only dismisses the dialog and never calls the listener.
                dialog.dismiss();
            }
        });
        dialog.getButtonRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button does not dismiss the dialog, so the listener or
                // dismissCommonDialog has to close it.
                LoanFragment.this.commonDialogListen.rightButtonClick();
            }
        });
        dialog.getButtonRight().setText(R.string.ok);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and consumes the event before the dialog's own
                // handling, so setCancelable(false) below does not stop the back key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog1.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.setCancelable(cancelable);
        return dialog;
    }

    private CommonDialog getCommonDialog(int tvResId1) {
        final CommonDialog commonDialog = new CommonDialog(getActivity(), R.style.DialogStyle);
        commonDialog.setContentView(R.layout.dialog_style_common);
        // The width is 70% of the screen width in pixels, set on the window attributes before
        // show; for example, 1080 * 0.7 gives 756.
        commonDialog.getWindow().getAttributes().width = (int) (getScreenWidth() * 0.7);
        commonDialog.setContentText(tvResId1);
        final TextView contentView = commonDialog.getContentView();
        // 多行文字时左对齐
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentView.getLineCount() > 1) {
                    contentView.setGravity(Gravity.LEFT);
                }
            }
        });
        return commonDialog;
    }


    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the activity's default display; getWaitDialog uses the resources' display metrics
        // instead.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    protected void dismissCommonDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is kept after dismissing; the next showCommonDialog builds a new
                // one.
                if (mCommonDialog != null && mCommonDialog.isShowing()) mCommonDialog.dismiss();
            }
        });

    }

    public interface CommonDialogListen {
        void rightButtonClick();
    }

    /**
     * 显示view 恢复正常
     */
    protected void showView(View view) {
        // Null views are ignored, and the visibility is written only when it differs from the
        // current value.
        if (view != null && view.getVisibility() != View.VISIBLE) view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏view 不占位隐藏
     */
    protected void hideView(View view) {
        if (view != null && view.getVisibility() != View.GONE) view.setVisibility(View.GONE);
    }

    /**
     * 隐藏view 占位隐藏
     */
    protected void hideView2(View view) {
        // INVISIBLE keeps the view's space in the layout, unlike the GONE used by hideView.
        if (view != null && view.getVisibility() != View.INVISIBLE) view.setVisibility(View.INVISIBLE);
    }
    /***************************************
     * 等待加载dialog
     *************************************/
    protected void dismissWaitDialog() {
        // A request may finish after the fragment is detached; there is no activity then.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog_wait != null && mDialog_wait.isShowing()) mDialog_wait.dismiss();
            }
        });

    }

    protected void initWaitDialog(boolean cancelable) {
        // The cancelable flag takes effect only on the first call, since later calls keep the
        // existing dialog; showWaitDialog creates it with false.
        if (mDialog_wait == null) mDialog_wait = getWaitDialog(cancelable);
    }

    protected void showWaitDialog() {
        // Exceptions, such as a null activity after detach, are swallowed and no dialog is shown.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog_wait == null) initWaitDialog(false);
                    // A dialog that is already showing is not shown again, so repeated onLoadStart
                    // calls open only one.
                    if (mDialog_wait.isShowing()) return;
                    mDialog_wait.show();
                }
            });
        } catch (Exception e) {
        }
    }

    private Dialog getWaitDialog(boolean cancelable) {
        Dialog progressDialog = new Dialog(getActivity(), R.style.DialogStyle2);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // As with the confirm dialog, back dismisses this one even when cancelable is
                // false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        progressDialog.setCancelable(cancelable);
        // The width is 60% of the resource display width; for example, 0.6 * 1080 gives 648
        // pixels.
        progressDialog.getWindow().getAttributes().width = (int) (0.6 * getResources().getDisplayMetrics().widthPixels);
        TextView contentTv = (TextView) progressDialog.findViewById(R.id.dialogText);
        contentTv.setText(R.string.loading);
        return progressDialog;
    }

    @Override
    public void closeLoadingView() {

    }

    /**
     * Layout id of the body placed below the header views; getContentView inflates it on every
     * call.
     */
    protected abstract int getBodyLayoutId();

    @Override
    protected P getPresenter() {
        return null;
    }
}
