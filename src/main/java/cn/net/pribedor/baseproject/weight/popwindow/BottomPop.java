/*
 * setContent must run before showChooseWindow, or mPopupWindow is still null. Showing lowers the
 * activity window's alpha. The dismiss listener restores it however the popup closes, whether by
 * an outside touch, Back or a call to dismiss.
 */
package cn.net.pribedor.baseproject.weight.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup at the bottom of the screen, shown over the anchor layout; while it shows, the
 * activity's window is dimmed. The context must be an Activity.
 */
public class BottomPop {

    protected final Activity mActivity;
    private final View mParent;
    protected PopupWindow mPopupWindow;

    protected BottomPop(Context context, int anchorLayout) {
        mActivity = (Activity) context;
        // Inflated once and never attached.
        mParent = LayoutInflater.from(context).inflate(anchorLayout, null);
    }

    /**
     * Makes the popup of that content, full width and of that height.
     */
    protected void setContent(View content, int height) {
        // Passing true makes the popup focusable, so it takes key input, including Back, while it
        // is shown.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mPopupWindow.setOutsideTouchable(true);
        // The background is fully transparent, and together with outside-touchable it lets a touch
        // outside close the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Brings the window back to full opacity, undoing the 0.6 set in showChooseWindow.
                setWindowAlpha(1f);
            }
        });
    }

    public void showChooseWindow() {
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        // Alpha 0.6 applies to the whole activity window until the popup is dismissed.
        setWindowAlpha(0.6f);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Attribute changes take effect only once they are set back on the window.
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
