/*
 * Bottom popup that collects a payment password on a number keyboard. InputViewManager links the
 * keyboard to the PasswordView with a length of 6. When input finishes with six characters, the
 * password goes to the PwdCommitListen and the popup closes. Showing it dims the host Activity
 * window, and any dismissal restores the window and clears the entered digits. The other link
 * starts PayPwdCodeActivity with Consts.CODE_PAY as the module extra and leaves the popup open.
 */
package cn.net.pribedor.atyg.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.modules.password.PayPwdCodeActivity;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.atyg.weight.numberKeyboard.InputViewManager;
import cn.net.pribedor.atyg.weight.numberKeyboard.PasswordView;

/**
 * 支付密码弹出输入框
 */
public class PwdPop implements View.OnClickListener {

    private Context mContext;
    private View mParent;
    private View mContent;
    private PopupWindow mPopupWindow;
    private InputViewManager manager;
    /**
     * Overwritten with each finished input; clearPwd resets the keyboard view, not this field.
     */
    private String mPsw = "";   //最终得到的密码

    /**
     * 构建函数
     *
     * @param context       上下文
     * @param viewID        父布局
     * @param payMoney      支付金额
     * @param commitListene 密码输入监听回调
     */
    public PwdPop(final Context context, int viewID, double payMoney, PwdCommitListen commitListene) {
        // Context must be an Activity, since showing and dismissing cast it; the viewID layout is
        // inflated only as the anchor for showAtLocation.
        this.mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        mParent = mInflater.inflate(viewID, null);
        mContent = mInflater.inflate(R.layout.pop_verify_pwd, null);
        mContent.findViewById(R.id.iv_del).setOnClickListener(this);
        mContent.findViewById(R.id.tv_forgetpsw).setOnClickListener(this);
        TextView mTvMoney = mContent.findViewById(R.id.tv_amt);
        // An amount of zero or less hides the amount line, e.g. 0 shows nothing and 12.5 is shown
        // formatted.
        if (payMoney <= 0) {
            mTvMoney.setVisibility(View.GONE);
        } else {
            mTvMoney.setText(MyViewUtils.numberFormatPrice(payMoney));
        }
        // The length 6 given here must match the length check in onInputFinish.
        manager = new InputViewManager(mContent.findViewById(R.id.ll_keyboard), (PasswordView) mContent.findViewById(R.id.password_view), 6);
        manager.setOnInputListener(new InputViewManager.OnInputListener() {

            @Override
            public void onInputFinish(String password) {
                mPsw = password;
                // Only a finished input of exactly six characters is submitted; anything else is
                // ignored and stays on screen.
                if (!TextUtils.isEmpty(mPsw) && mPsw.length() == 6) {
                    // Without a listener the popup stays open with the digits still entered.
                    if (commitListene != null) {
                        commitListene.PwdCommit(mPsw);
                        // The password is delivered before dismissal, because the dismiss listener
                        // clears the keyboard.
                        dismissWindow();
                    }
                }
            }

            @Override
            public void onInputCancel() {
            }

        });

        // Full screen width in pixels, with the height wrapping the content.
        mPopupWindow = new PopupWindow(mContent, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
                // Clearing here means a reopened popup always starts empty.
                clearPwd();
            }
        });
    }

    /**
     * 显示输入框
     */
    public void showChooseWindow() {
        if (mPopupWindow != null) {
            // Dims the host window to 60% opacity until the dismiss listener restores it.
            mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = 0.6f;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    /**
     * 判断输入框是否显示
     *
     * @return true则显示
     */
    public Boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * 关闭输入框
     */
    public void dismissWindow() {
        // The dismiss listener restores the window alpha and clears the digits, however the popup closes.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 点击事件
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del:
                dismissWindow();
                break;
            case R.id.tv_forgetpsw:
                // The popup is not dismissed, so it is still there when the user returns.
                Intent intent = new Intent(mContext, PayPwdCodeActivity.class);
                intent.putExtra("module", Consts.CODE_PAY);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * 清空密码
     */
    public void clearPwd() {
        // The manager is created in the constructor, so this guard only matters if that step
        // failed.
        if (manager != null) {
            manager.clear();
        }
    }

}
