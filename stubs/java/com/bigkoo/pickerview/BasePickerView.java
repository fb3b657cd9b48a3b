package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Stand-in for the picker library's base: a dialog at the bottom of the screen with a bar (cancel,
 * title, confirm) over a row of wheels (platform NumberPickers). The builder setters the app calls
 * set the bar's texts, colours and sizes, the background and, where the platform allows (API 29+),
 * the wheels' text colour and size; the wheels draw their own dividers and outer rows, so
 * setDividerColor, setTextColorOut, setLineSpacingMultiplier and isCenterLabel change nothing.
 */
public abstract class BasePickerView {

    protected final Dialog mDialog;
    protected final LinearLayout mWheels;
    private final Builder<?> mBuilder;

    protected BasePickerView(Builder<?> builder) {
        mBuilder = builder;
        Context context = builder.mContext;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.mTitleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, builder.mCancelText, builder.mCancelColor, builder.mSubCalSize);
        TextView title = barText(context, builder.mTitleText, 0xFF000000, builder.mTitleSize);
        TextView submit = barText(context, "确定", builder.mSubmitColor, builder.mSubCalSize);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        root.addView(bar);

        mWheels = new LinearLayout(context);
        mWheels.setBackgroundColor(builder.mBgColor);
        root.addView(mWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onCancelClick();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onSubmit(v);
            }
        });
    }

    private static TextView barText(Context context, String text, int color, int sizeSp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        return tv;
    }

    /** Gives every wheel the builder's text colour and size, where the platform allows. */
    protected void styleWheels() {
        if (Build.VERSION.SDK_INT < 29) return;
        for (int i = 0; i < mWheels.getChildCount(); i++) {
            NumberPicker wheel = (NumberPicker) mWheels.getChildAt(i);
            if (mBuilder.mTextColorCenter != 0) wheel.setTextColor(mBuilder.mTextColorCenter);
            if (mBuilder.mContentSize != 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mBuilder.mContentSize,
                        mWheels.getResources().getDisplayMetrics()));
            }
        }
    }

    public void show() {
        // This always shows the picker as a platform Dialog, unlike the library, which attaches
        // its view to the activity's decor view unless the picker is built as a dialog.
        if (!mDialog.isShowing()) mDialog.show();
    }

    protected abstract void onSubmit(View v);

    protected void onCancelClick() {
    }

    public abstract static class Builder<B extends Builder<B>> {
        final Context mContext;
        int mSubmitColor = 0xFF057DFF;
        int mCancelColor = 0xFF057DFF;
        int mTitleBgColor = 0xFFF5F5F5;
        int mBgColor = Color.WHITE;
        int mSubCalSize = 17;
        int mTitleSize = 18;
        String mTitleText = "";
        String mCancelText = "取消";
        int mTextColorCenter;
        int mContentSize;

        protected Builder(Context context) {
            mContext = context;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setSubmitColor(int color) {
            mSubmitColor = color;
            return self();
        }

        public B setCancelColor(int color) {
            mCancelColor = color;
            return self();
        }

        public B setTitleBgColor(int color) {
            mTitleBgColor = color;
            return self();
        }

        public B setBgColor(int color) {
            mBgColor = color;
            return self();
        }

        /** Text size of the bar's buttons, in sp. */
        public B setSubCalSize(int sizeSp) {
            mSubCalSize = sizeSp;
            return self();
        }

        public B setTextColorCenter(int color) {
            mTextColorCenter = color;
            return self();
        }

        public B setTextColorOut(int color) {
            return self();
        }

        public B setDividerColor(int color) {
            return self();
        }
    }
}
