package com.trycatch.mysnackbar;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the top snackbar library (com.trycatch.mysnackbar): only the members the app calls.
 * show() adds a TextView holding the message at the top of the parent; a timed one removes itself
 * after its duration and reports event 2 (timeout), dismiss() reports event 3 (manual).
 */
public class TSnackbar {

    private static final int LENGTH_INDEFINITE = -2;
    private static final int SHORT_DURATION_MS = 1500;

    private static final int DISMISS_EVENT_TIMEOUT = 2;
    private static final int DISMISS_EVENT_MANUAL = 3;

    private static final int DEFAULT_BACKGROUND = 0xFF323232;

    private final ViewGroup mParent;
    private final TextView mView;
    private final int mDuration;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Callback mCallback;
    private boolean mShown;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            dispatchDismiss(DISMISS_EVENT_TIMEOUT);
        }
    };

    /**
     * Called when the bar goes away; event 2 = timeout, 3 = dismissed by code.
     */
    public static abstract class Callback {
        /**
         * Has only onDismissed, and it only ever gets events 2 and 3; the library's callback also
         * has onShown and reports swipe, action and consecutive dismissals.
         */
        public void onDismissed(TSnackbar snackbar, int event) {
        }
    }

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        mView = new TextView(parent.getContext());
        mView.setText(text);
        mView.setTextColor(0xFFFFFFFF);
        mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mView.setGravity(Gravity.CENTER);
        float density = parent.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        mView.setPadding(padding, padding, padding, padding);
        mView.setCompoundDrawablePadding(padding / 2);
        mView.setBackgroundColor(DEFAULT_BACKGROUND);
    }

    /**
     * duration: -1 short (the only timed length the app uses), -2 until dismissed.
     */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new TSnackbar(parent, text, duration);
    }

    private static ViewGroup findSuitableParent(View view) {
        View v = view;
        // Stops at the first ViewGroup, which is the given view itself when it is one; the library
        // climbs further, to a CoordinatorLayout or the window's content frame.
        while (v != null && !(v instanceof ViewGroup)) {
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return (ViewGroup) v;
    }

    public TSnackbar setPromptThemBackground(Prompt prompt) {
        mView.setBackgroundColor(prompt.mBackgroundColor);
        return this;
    }

    /**
     * Puts a spinning icon (resId, or the platform sync animation when 0) beside the text.
     */
    public TSnackbar addIconProgressLoading(int resId, boolean left, boolean right) {
        Drawable icon = mView.getContext().getResources()
                .getDrawable(resId != 0 ? resId : android.R.drawable.ic_popup_sync, null);
        mView.setCompoundDrawablesWithIntrinsicBounds(left ? icon : null, null, right ? icon : null, null);
        if (icon instanceof Animatable) {
            ((Animatable) icon).start();
        }
        return this;
    }

    public TSnackbar setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public void show() {
        if (mShown) {
            return;
        }
        // The bar is added at once, with no slide-in animation and no queue, so two bars can be on
        // screen together instead of a new one replacing the current one.
        mShown = true;
        if (mParent instanceof FrameLayout) {
            mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        } else {
            mParent.addView(mView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mDuration != LENGTH_INDEFINITE) {
            // Every duration but -2 gets 1500 ms here, so a long (0) or custom length is cut to
            // the short one.
            mHandler.postDelayed(mTimeout, SHORT_DURATION_MS);
        }
    }

    public void dismiss() {
        dispatchDismiss(DISMISS_EVENT_MANUAL);
    }

    public boolean isShownOrQueued() {
        return mShown;
    }

    private void dispatchDismiss(int event) {
        if (!mShown) {
            return;
        }
        mShown = false;
        mHandler.removeCallbacks(mTimeout);
        mParent.removeView(mView);
        if (mCallback != null) {
            mCallback.onDismissed(this, event);
        }
    }
}
