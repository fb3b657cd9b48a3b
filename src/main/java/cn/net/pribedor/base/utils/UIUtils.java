/*
 * Small TextView and drawable helpers, plus a status bar height passed on from DeviceUtils.
 */
package cn.net.pribedor.base.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class UIUtils {

    /**
     * The drawable with its bounds set, ready for setCompoundDrawables; null for resId 0.
     */
    public static Drawable getCompoundDrawables(Context context, int resId) {
        if (resId == 0) return null;
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Compound drawables without bounds draw nothing, so the bounds are set to the intrinsic
        // size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static int getStatusBarHeight(Context context) {
        return DeviceUtils.getStatuBarHeight(context);
    }

    /**
     * Underlines the text.
     */
    public static void setBottomDivider(TextView textView) {
        // The new flags are ORed onto the current ones, so earlier flags such as strike-through
        // survive; anti-aliasing is switched on as well.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Strikes the text through, as for an old price.
     */
    public static void setCenterDivider(TextView textView) {
        // Applying both helpers to one view gives text that is both underlined and struck through.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
