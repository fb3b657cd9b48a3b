package cn.net.pribedor.baseproject.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.base.base.BaseActivity;
import cn.net.pribedor.base.mvp.i.IBasePresenter;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.base.utils.CheckClickUtil;
import cn.net.pribedor.base.utils.DeviceUtils;
import cn.net.pribedor.base.utils.StatusBarUtils;
import cn.net.pribedor.base.utils.UIUtils;
import cn.net.pribedor.baseproject.R;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

/**
 * Implements TextWatcher with empty callbacks, so a subclass can pass this activity to an EditText
 * and override only the callbacks it needs.
 */
public abstract class LoanActivity<P extends IBasePresenter> extends BaseActivity<P> implements IBaseView, TextWatcher {

    /**
     * setToolBarTextColor and initDefaultToolBar compare getToolBarLayoutId() with this id, so any
     * other layout id skips finding and styling the toolbar text views.
     */
    private static final int DEFAULT_TOOLBAR = R.layout.toolbar_custom; // TODO:config default toolbar layoutId value---load file here
    private static final int DEFAULT_TOOLBAR_BACKGROUD_COLOR = R.color.main_color; // TODO:config default toolbar background value(color)---load file here
    private static final int DEFAULT_TOOLBAR_BACKGROUD_DRAWABLE = R.drawable.main_bg_shape; // TODO:config default toolbar background value(drawable)---load file here
    private static final int DEFAULT_DIVIDER_COLOR = R.color.general_for_line; // TODO:config default divider color value---load file here
    /**
     * Because this id is non-zero, the left slot stays visible by default even when the left title
     * is empty.
     */
    private static final int DEFAULT_TOOLBAR_LEFT_IMG = R.mipmap.top_return; // toolbar left icon image resId,if setLeftImg return 0


    /**
     * Found in initView, which appends children in call order: placeholder, toolbar, divider, then
     * body.
     */
    protected LinearLayout mLlContent;

    /**
     * Created only when setUseSatusbar and setUseStatusView both return true; otherwise it stays
     * null.
     */
    protected View mStatusPlaceholderView; //状态栏占位

    /**
     * These four are found only by initDefaultToolBar, so they stay null when showToolbar is false
     * or a custom toolbar layout is returned.
     */
    protected TextView mToolbarCenter; // center title TextView
    protected TextView mToolbarRight; // right title TextView
    protected TextView mToolbarRightLeft; //right second title TextView
    protected TextView mToolbarLeft; // left title TextView

    /**
     * Created only when showToolBarDivider returns true.
     */
    protected View mDivider;
    /**
     * Created lazily by showWaitDialog through initWaitDialog and reused for every later load.
     */
    protected Dialog mDialog_wait;
    /**
     * The confirm dialog of the last showCommonDialog call.
     */
    private CommonDialog mCommonDialog;
    /**
     * SnackBar rootView
     */
    protected ViewGroup mSnackRootView;
    /**
     * The single active snackbar; each show call dismisses and replaces it, so at most one is held
     * at a time.
     */
    private TSnackbar mSnackBar;
    /**
     * Read by the right-button click at click time, so a dialog that is still showing calls
     * whichever listener was stored most recently.
     */
    private CommonDialogListen commonDialogListen;

    @Override
    protected int getLayoutId() {
        // Shell layout that provides ll_container; initView inflates the body from getBodyLayoutId
        // into it.
        return R.layout.activity_loan; // TODO:config BaseActivity layoutId value---load file here
    }

    @Override
    protected P getPresenter() {
        // No presenter by default; subclasses override this to supply one.
        return null;
    }

    /**
     * Inflated as the body and added below the toolbar, unless setUseCenterLoading returns true.
     */
    protected abstract int getBodyLayoutId();

    /**
     * Called last in initView, after the body is attached and mSnackRootView is set, so subclasses
     * can look up their views here.
     */
    protected abstract void initBodyView();

    /**
     * initActivity view
     * <p>
     * need call super method -->initView(savedInstanceState);
     * <p>
     * base class has been set layoutId ,no need call super method -->setContentView(getLayoutId());
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // The placeholder, toolbar, divider and body blocks below must keep this order, because
        // addView stacks them top to bottom as they are added.
        mLlContent = (LinearLayout) findViewById(R.id.ll_container);
        if (setUseSatusbar() && setUseStatusView()) {//将状态栏背景色一起加入状态栏占位，添加在statusbar为wihte风格时，需设置占位为themColor,否则占位颜色与内容背景相同，遮盖状态栏
            mStatusPlaceholderView = new View(this);
            mStatusPlaceholderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.getStatuBarHeight(this)));
            if (statusbarBackgroundIsColor()) {
                // Example: with light-mode type 0 and a toolbar color that resolves to
                // Color.WHITE, the placeholder takes themeColor instead of white; every other case
                // uses the toolbar color.
                if (StatusBarUtils.getLightModeType(getWindow()) == 0 && ContextCompat.getColor(this, setToolBarBackgroundColor()) == Color.WHITE) {
                    mStatusPlaceholderView.setBackgroundColor(ContextCompat.getColor(this, R.color.themeColor));
                } else
                    mStatusPlaceholderView.setBackgroundColor(ContextCompat.getColor(this, setToolBarBackgroundColor()));
            } else
                mStatusPlaceholderView.setBackgroundResource(setToolBarBackground());
            mLlContent.addView(mStatusPlaceholderView);
        }

        if (showToolbar()) {
            // Inflated with no parent, so the root's XML layout_* attributes are dropped and the
            // container supplies params on addView; initDefaultToolBar runs first to find the text
            // views.
            View toolbar = mLayoutInflater.inflate(getToolBarLayoutId(), null);
            initDefaultToolBar(toolbar);
            mLlContent.addView(toolbar);
        }

        if (showToolBarDivider()) {
            mDivider = new View(this);
            // The height comes from the divider_line dimension, converted to whole pixels.
            mDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.divider_line)));
            mDivider.setBackgroundColor(ContextCompat.getColor(this, setToolBarDividerColor()));
            mLlContent.addView(mDivider);
        }

        // With a transparent bar the content draws under the status bar, so fitsSystemWindows is
        // off and the placeholder takes the bar's place; otherwise the bar is colored and the
        // system insets the content.
        if (setUseSatusbar()) {
            StatusBarUtils.transparencyBar(this);
            mLlContent.setFitsSystemWindows(false);
        } else {
            StatusBarUtils.setStatusBarColor(this, setToolBarBackgroundColor());
            mLlContent.setFitsSystemWindows(true);
        }
        // On by default; return false from setStatusbarGrey to skip the statusBarLightMode call.
        if (setStatusbarGrey())
            StatusBarUtils.statusBarLightMode(this);

        // Must run after initDefaultToolBar, because it sets colors on the text views found there.
        setToolBarTextColor();

        // The body is MATCH_PARENT both ways, so it fills the space left under the toolbar and
        // divider.
        View body = mLayoutInflater.inflate(getBodyLayoutId(), null);
        body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // When setUseCenterLoading is true, the body is inflated but never attached, which leaves
        // the content area to subclass loading views.
        if (!setUseCenterLoading())
            mLlContent.addView(body);
        // Snackbars attach to the window's root view above android.R.id.content, so they can cover
        // the status bar area too.
        mSnackRootView = (ViewGroup) findViewById(android.R.id.content).getRootView();

        initBodyView();
    }

    protected boolean setStatusbarGrey() {
        return true;
    }

    protected boolean statusbarBackgroundIsColor() {
        return false;
    }

    protected boolean setUseSatusbar() {
        // Transparent status-bar mode is the default on API 19 and above; below that, initView
        // colors the bar with the toolbar color.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * android4.4以上，为true时添加状态栏占位<br>
     * 为false时无占位
     */
    protected boolean setUseStatusView() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * config ToolBar
     */
    protected boolean showToolbar() {
        return true;
    } // TODO:config default toolbar state value---load file here

    /**
     * config default toolbar's background,this default toolbar's layoutId is default -->toolbar_custom
     * <p>
     * if custom toolbar ,the method is no effect
     *
     * @return must drawable
     */
    protected int setToolBarBackground() {
        // Used for the toolbar and the placeholder when statusbarBackgroundIsColor is false, which
        // is the default.
        return DEFAULT_TOOLBAR_BACKGROUD_DRAWABLE;
    }

    /**
     * config default toolbar's background,this default toolbar's layoutId is default -->toolbar_custom
     * if custom toolbar ,the method is no effect
     *
     * @return must color
     */
    protected int setToolBarBackgroundColor() {
        // The placeholder uses this color resource, as does the status bar when setUseSatusbar is
        // false and the toolbar when statusbarBackgroundIsColor is true.
        return DEFAULT_TOOLBAR_BACKGROUD_COLOR;
    } // TODO:config default toolbar background value(color)---load file here

    /**
     * config default toolbar's layoutId
     */
    protected int getToolBarLayoutId() {
        return DEFAULT_TOOLBAR;
    }

    /**
     * config default toolbar's divider color
     */
    protected int setToolBarDividerColor() {
        return DEFAULT_DIVIDER_COLOR;
    }

    /**
     * config toolbar divider state
     */
    protected boolean showToolBarDivider() {
        return false;
    }

    protected void setToolBarTextColor() {
        // Uses the same check as initDefaultToolBar, so it only touches text views that were
        // found; the two right slots get color state lists so their color can follow view state.
        if (showToolbar() && getToolBarLayoutId() == DEFAULT_TOOLBAR) {
            mToolbarCenter.setTextColor(ContextCompat.getColor(this, R.color.toolbar_text_corlor_normal));
            mToolbarRight.setTextColor(ContextCompat.getColorStateList(this, R.color.toolbar_text_corlor_normal));
            mToolbarRightLeft.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_color));
            mToolbarLeft.setTextColor(ContextCompat.getColor(this, R.color.toolbar_text_corlor_normal));
        }
    }

    /**
     * Applies titles, icons and visibility from the set* hooks and routes each slot's clicks to
     * its *Click hook, dropping fast clicks; any other toolbar layout returns at once.
     */
    protected void initDefaultToolBar(View toolBar) {
        if (getToolBarLayoutId() != DEFAULT_TOOLBAR)
            return;
        // Either result is a resource id passed to setBackgroundResource: a color resource when
        // statusbarBackgroundIsColor is true, otherwise a drawable.
        toolBar.setBackgroundResource(statusbarBackgroundIsColor() ? setToolBarBackgroundColor() : setToolBarBackground());
        mToolbarLeft = (TextView) toolBar.findViewById(R.id.tv_toolbar_left);
        mToolbarRight = (TextView) toolBar.findViewById(R.id.tv_toolbar_right);
        mToolbarRightLeft = (TextView) toolBar.findViewById(R.id.tv_toolbar_right_left);
        mToolbarCenter = (TextView) toolBar.findViewById(R.id.tv_toolbar_center);

        mToolbarCenter.setVisibility(TextUtils.isEmpty(setCenterTitle()) ? View.GONE : View.VISIBLE);
        mToolbarCenter.setText(setCenterTitle());
        // A side slot is hidden only when its title is empty and its icon id is 0; for example,
        // the left slot with an empty title still shows because setLeftImg returns
        // DEFAULT_TOOLBAR_LEFT_IMG.
        mToolbarLeft.setVisibility(TextUtils.isEmpty(setLeftTitle()) && setLeftImg() == 0 ? View.GONE : View.VISIBLE);
        mToolbarLeft.setText(setLeftTitle());
        mToolbarRight.setVisibility(TextUtils.isEmpty(setRightTitle()) && setRightImg() == 0 ? View.GONE : View.VISIBLE);
        mToolbarRight.setText(setRightTitle());
        mToolbarRightLeft.setVisibility(TextUtils.isEmpty(setRightLeftTitle()) && setRightLeftImg() == 0 ? View.GONE : View.VISIBLE);
        mToolbarRightLeft.setText(setRightLeftTitle());
        setToolBarLeftImage(setLeftImg());
        setToolBarRightImage(setRightImg());
        setToolBarRightLeftImage(setRightLeftImg());
        mToolbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that CheckClickUtil.isFastClick flags are dropped, so the hook is not run
                // for them.
                if (!CheckClickUtil.isFastClick())
                    setLeftClick();
            }
        });
        mToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckClickUtil.isFastClick())
                    setRightClick();
            }
        });
        mToolbarRightLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckClickUtil.isFastClick())
                    setRightLeftClick();
            }
        });
        mToolbarCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckClickUtil.isFastClick())
                    setCenterClick();
            }
        });
    }


    protected String setCenterTitle() {
        // The title hooks default to empty, which hides a slot in initDefaultToolBar unless that
        // slot also has an icon id.
        return "";
    }

    protected String setLeftTitle() {
        return "";
    }

    protected String setRightTitle() {
        return "";
    }

    protected String setRightLeftTitle() {
        return "";
    }

    protected int setLeftImg() {
        // Return 0 to remove the default back icon; with an empty left title the left slot is then
        // hidden.
        return DEFAULT_TOOLBAR_LEFT_IMG;
    }

    protected int setRightImg() {
        return 0;
    }

    protected int setRightLeftImg() {
        return 0;
    }

    protected void setToolBarLeftImage(int resId) {
        // The left slot draws its icon on the left and both right slots draw theirs on the right;
        // these setters need the default toolbar's text views.
        mToolbarLeft.setCompoundDrawables(UIUtils.getCompoundDrawables(this, resId), null, null, null);
    }

    protected void setToolBarRightImage(int resId) {
        mToolbarRight.setCompoundDrawables(null, null, UIUtils.getCompoundDrawables(this, resId), null);
    }

    protected void setToolBarRightLeftImage(int resId) {
        mToolbarRightLeft.setCompoundDrawables(null, null, UIUtils.getCompoundDrawables(this, resId), null);

    }

    protected void setLeftTextColor(@ColorRes int color) {
        mToolbarLeft.setTextColor(ContextCompat.getColor(this, color));
    }

    protected void setCenterTextColor(@ColorRes int color) {
        mToolbarCenter.setTextColor(ContextCompat.getColor(this, color));
    }

    protected void setRightText(String text) {
        // Runtime title setters: empty or null text hides the slot rather than showing a blank
        // view.
        changeText(mToolbarRight, text);
    }

    protected void setLeftText(String text) {
        changeText(mToolbarLeft, text);
    }

    protected void setCenterText(String text) {
        changeText(mToolbarCenter, text);
    }

    /**
     * Hiding leaves the previous text in place; it changes only when a non-empty text is set.
     */
    private void changeText(TextView v, String text) {
        if (TextUtils.isEmpty(text)) {
            v.setVisibility(View.GONE);
        } else {
            v.setText(text);
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * left title click event -->click back or killActivity
     */
    protected void setLeftClick() {
        // Closes the soft keyboard on the container before the activity finishes.
        DeviceUtils.hideSoftKeyboard(this, mLlContent);
        finish();
    }

    /**
     * The right, center and right-left clicks do nothing by default; subclasses override them to
     * act.
     */
    protected void setRightClick() {
    }

    protected void setCenterClick() {
    }

    protected void setRightLeftClick() {
    }

    @Override
    public void onLoadStart(boolean show) {
        // Only a true flag shows the wait dialog; false leaves any open dialog as it is.
        if (show)
            showWaitDialog();
    }

    @Override
    public void onLoadFinish() {
        // dismissWaitDialog posts to the UI thread, so callers on other threads may use this.
        dismissWaitDialog();
    }

    /**
     * The center-loading, loading-view and showMessage callbacks are empty here, left for
     * subclasses to override.
     */
    @Override
    public void showCenterLoading(String msg) {
    }

    /**
     * 隐藏中央加载数据界面
     */
    @Override
    public void hideCenterLoading() {
    }

    @Override
    public void closeLoadingView() {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showSnackSuccessMessage(String message) {
        showSnackMessage(message, Prompt.SUCCESS);
    }

    @Override
    public void showSnackSuccessMessage(int ResourceId) {
        // The resource-id variants resolve the string first and then take the String path.
        showSnackSuccessMessage(getString(ResourceId));
    }

    @Override
    public void showSnackErrorMessage(String message) {
        showSnackMessage(message, Prompt.ERROR);
    }

    @Override
    public void showSnackErrorMessage(int ResourceId) {
        showSnackMessage(getString(ResourceId), Prompt.ERROR);
    }

    @Override
    public void showSnackWarningMessage(String message) {
        showSnackMessage(message, Prompt.WARNING);
    }

    @Override
    public void showSnackLoadingMessage(String show) {
        // The previous snackbar is dismissed and dropped first, so loading and message bars do not
        // stack.
        if (mSnackBar != null) {
            mSnackBar.dismiss();
            mSnackBar = null;
        }
        // -2: shown until dismissed
        mSnackBar = TSnackbar
                .make(mSnackRootView, show, -2)
                .setPromptThemBackground(Prompt.SUCCESS)
                .addIconProgressLoading(0, true, false);
        mSnackBar.show();
    }

    @Override
    public void dismissSnackBar() {
        // Dismisses but keeps the reference; the next show call, finish or onDestroy clears it.
        if (mSnackBar != null) {
            mSnackBar.dismiss();
        }
    }

    @Override
    public void showLoginPop() {
        // The login and auth prompts start other screens through implicit intents instead of
        // showing popups.
        goLogin();
    }

    @Override
    public void showAuthPop() {
        goAuth();
    }

    @Override
    public void showSnackMessage(final String message, final Prompt prompt) {
        if (mSnackBar != null) {
            mSnackBar.dismiss();
            mSnackBar = null;
        }
        // -1: short duration
        mSnackBar = TSnackbar
                .make(mSnackRootView, message, -1)
                .setPromptThemBackground(prompt)
                .setCallback(new TSnackbar.Callback() {
                    @Override
                    public void onDismissed(TSnackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        // 2: dismissed because of timeout
                        if (event == 2) {
                            try {
                                snackViewDismissWhenTimeOut(prompt, message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        mSnackBar.show();
    }

    /**
     * Empty hook; override this form when only the prompt type matters, or the two-argument form,
     * which forwards here by default, to also get the message.
     */
    protected void snackViewDismissWhenTimeOut(Prompt prompt) {

    }

    protected void snackViewDismissWhenTimeOut(Prompt prompt, String msg) {
        snackViewDismissWhenTimeOut(prompt);
    }

    /**
     * 是否让不同加载视图交给LoanActivity处理,为true时不添加内容布局
     */
    protected boolean setUseCenterLoading() {
        return false;
    }

    /**
     * 跳转登录
     */
    private void goLogin() {
        Intent intent = new Intent();
        // Matched by action, the default category and the text/plain type; the
        // bundle_tourist_login extra is set to true for the receiving screen.
        intent.setAction("pribedor.atyg.intent.action.LOGIN");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("bundle_tourist_login", true);
        intent.setType("text/plain");
        // When no activity matches, nothing starts, so no ActivityNotFoundException is thrown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // goLogin and goAuth both use request code 0, so a result cannot be told apart by its
            // code.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 跳转认证
     */
    private void goAuth() {
        Intent intent = new Intent();
        intent.setAction("pribedor.loan.intent.action.AUTH");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Work is posted with runOnUiThread so this can be called off the UI thread; content is a
     * string resource id and closeIcon becomes the dialog's cancelable flag.
     */
    protected void showCommonDialog(final int content, final boolean closeIcon, CommonDialogListen commonDialogListen) {
        LoanActivity.this.commonDialogListen = commonDialogListen;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is built anew unless it is showing, so each call's content text
                    // and cancelable flag are used; the listener field is replaced on every call.
                    mCommonDialog = mCommonDialog == null || !mCommonDialog.isShowing() ? getCommonDialogTwiceConfirm(content, closeIcon, LoanActivity.this.commonDialogListen) : mCommonDialog;

                    if (mCommonDialog.isShowing()) return;
                    mCommonDialog.show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The right button calls the listener but does not dismiss, so the caller must call
     * dismissCommonDialog. Back always dismisses, even when closeIcon is false, because the key
     * listener consumes KEYCODE_BACK itself.
     */
    protected CommonDialog getCommonDialogTwiceConfirm(int content, boolean closeIcon, CommonDialogListen commonDialogListen) {
        // Storing the listener here means a direct call replaces the one showCommonDialog stored.
        this.commonDialogListen = commonDialogListen;
        final CommonDialog dialog = getCommonDialog(content);
        dialog.getButtonLeft().setText(R.string.cancel);
        dialog.getButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getButtonRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanActivity.this.commonDialogListen.rightButtonClick();
            }
        });
        dialog.getButtonRight().setText(R.string.ok);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截按键事件
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.setCancelable(closeIcon);
        return dialog;
    }

    private CommonDialog getCommonDialog(int content) {
        final CommonDialog dialog = new CommonDialog(this, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_style_common);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogLayoutParams = dialogWindow.getAttributes();
        // Example: on a 1080-pixel-wide screen, 1080 × 0.7 truncates to a 756-pixel dialog width.
        int width = (int) (getScreenWidth() * 0.7);
        dialogLayoutParams.width = width;
        dialog.setContentText(content);
        final TextView contentView = dialog.getContentView();
        // After layout, content that wraps past one line is left-aligned while single-line text
        // keeps the layout's gravity; the listener runs on every layout pass of the content view.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentView.getLineCount() > 1) {
                    contentView.setGravity(Gravity.LEFT);
                }
            }
        });
        return dialog;
    }

    private int getScreenWidth() {
        // Reads the full width of the default display in pixels through the window manager.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    protected void dismissCommonDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a showing dialog is dismissed; the instance is kept, and the next
                // showCommonDialog builds a fresh one because it is no longer showing.
                if (mCommonDialog != null && mCommonDialog.isShowing()) {
                    mCommonDialog.dismiss();
                }
            }
        });
    }

    protected void showView(View view) {
        // These visibility helpers ignore null and skip setVisibility when the view is already in
        // the target state; hideView uses GONE and hideView2 uses INVISIBLE, which keeps the
        // layout space.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideView(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    protected void hideView2(View view) {
        if (view != null && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    protected void dismissWaitDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog_wait != null && mDialog_wait.isShowing()) {
                    mDialog_wait.dismiss();
                }
            }
        });
    }

    protected void initWaitDialog(final boolean isCancel) {
        // The dialog is built only once, so a later call with a different isCancel has no effect
        // while mDialog_wait exists.
        if (mDialog_wait == null) {
            mDialog_wait = getWaitDialog(isCancel);
        }
    }

    protected void showWaitDialog() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog_wait == null)
                        initWaitDialog(false);
                    if (mDialog_wait.isShowing()) return;
                    mDialog_wait.show();
                }
            });
        } catch (Exception e) {
        }
    }

    private Dialog getWaitDialog(boolean canCancel) {
        Dialog wait = new Dialog(this, R.style.DialogStyle2);
        wait.setContentView(R.layout.custom_progress_dialog);
        wait.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截按键事件
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        wait.setCancelable(canCancel);
        WindowManager.LayoutParams lp = wait.getWindow().getAttributes();
        // Example: with a 1080-pixel display width, 1080 × 0.6 gives a 648-pixel wait dialog.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6);
        lp.width = width;//设置宽度
        TextView mDialogTx = (TextView) wait.findViewById(R.id.dialogText);
        mDialogTx.setText(R.string.loading);
        return wait;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void finish() {
        if (mSnackBar != null) {
            // The callback is cleared first, so the timeout hook cannot fire for a finishing
            // activity; the bar is then dismissed if shown or queued, and released.
            mSnackBar.setCallback(null);
            if (mSnackBar.isShownOrQueued()) {
                mSnackBar.dismiss();
            }
            mSnackBar = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Repeats the finish cleanup for destruction that does not go through finish, such as a
        // configuration change.
        if (mSnackBar != null) {
            mSnackBar.setCallback(null);
            if (mSnackBar.isShownOrQueued()) {
                mSnackBar.dismiss();
            }
            mSnackBar = null;
        }
        super.onDestroy();
    }

    /**
     * Callback for the confirm dialog's right button; the dialog stays open after the call.
     */
    public interface CommonDialogListen {
        void rightButtonClick();
    }

}
