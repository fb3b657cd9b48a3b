package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.view.WheelOptions;

import java.util.List;

/**
 * Stand-in for the picker library's options picker: only the members the app calls. One wheel per
 * list given (items shown by IPickerViewData.getPickerViewText(), else toString()); confirm reports
 * the three wheels' positions (0 for a wheel not shown).
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener mListener;
    private final WheelOptions mWheelOptions;

    private OptionsPickerView(Builder builder) {
        super(builder);
        mListener = builder.mListener;
        mWheelOptions = new WheelOptions(mWheels);
        styleWheels();
    }

    public void setPicker(List<?> options) {
        mWheelOptions.setPicker(options, null, null, null);
    }

    /** Three independent lists; listener hears when the first or second wheel settles. */
    public void setNPicker(List<?> options1, List<?> options2, List<?> options3, WheelOptions.OnOptionSelectListener listener) {
        mWheelOptions.setPicker(options1, options2, options3, listener);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mWheelOptions.setCurrentItems(option1, option2, option3);
    }

    @Override
    protected void onSubmit(View v) {
        int[] items = mWheelOptions.getCurrentItems();
        if (mListener != null) mListener.onOptionsSelect(items[0], items[1], items[2], v);
    }

    public static class Builder extends BasePickerView.Builder<Builder> {
        final OnOptionsSelectListener mListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            mListener = listener;
        }

        public Builder setTitleText(String text) {
            mTitleText = text;
            return this;
        }

        /** Title text size, in sp. */
        public Builder setTitleSize(int sizeSp) {
            mTitleSize = sizeSp;
            return this;
        }

        /** Wheel text size, in sp. */
        public Builder setContentTextSize(int sizeSp) {
            mContentSize = sizeSp;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
