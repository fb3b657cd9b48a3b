package com.bigkoo.pickerview.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the picker library's option wheels: up to three independent wheels (platform
 * NumberPickers), one per list; a wheel whose list is null or empty is hidden. When the first or
 * second wheel comes to rest on a new item, the listener is told its position.
 */
public class WheelOptions {

    public interface OnOptionSelectListener {
        void onOption1Select(int options1);

        void onOption2Select(int options2);
    }

    private final NumberPicker[] mWheels = new NumberPicker[3];
    private final int[] mScrollState = new int[3];
    private final int[] mReported = new int[3];
    private OnOptionSelectListener mListener;

    public WheelOptions(LinearLayout parent) {
        for (int i = 0; i < 3; i++) {
            final int index = i;
            final NumberPicker wheel = newWheel(parent);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (mScrollState[index] == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) report(index);
                }
            });
            wheel.setOnScrollListener(new NumberPicker.OnScrollListener() {
                @Override
                public void onScrollStateChange(NumberPicker view, int scrollState) {
                    mScrollState[index] = scrollState;
                    if (scrollState == SCROLL_STATE_IDLE) report(index);
                }
            });
            mWheels[i] = wheel;
        }
    }

    private void report(int index) {
        int value = mWheels[index].getValue();
        if (value == mReported[index]) return;
        mReported[index] = value;
        if (mListener == null) return;
        if (index == 0) mListener.onOption1Select(value);
        else if (index == 1) mListener.onOption2Select(value);
    }

    public void setPicker(List<?> options1, List<?> options2, List<?> options3, OnOptionSelectListener listener) {
        mListener = listener;
        List<?>[] lists = new List<?>[]{options1, options2, options3};
        for (int i = 0; i < 3; i++) {
            List<String> texts = new ArrayList<>();
            if (lists[i] != null) {
                for (Object item : lists[i]) {
                    texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
                }
            }
            mWheels[i].setVisibility(texts.isEmpty() ? ViewGroup.GONE : ViewGroup.VISIBLE);
            fill(mWheels[i], texts, 0);
            mReported[i] = 0;
        }
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        int[] options = {option1, option2, option3};
        for (int i = 0; i < 3; i++) {
            mWheels[i].setValue(Math.min(options[i], mWheels[i].getMaxValue()));
            mReported[i] = mWheels[i].getValue();
        }
    }

    public int[] getCurrentItems() {
        return new int[]{mWheels[0].getValue(), mWheels[1].getValue(), mWheels[2].getValue()};
    }

    /** A wheel of equal width added to parent, its text not editable. */
    public static NumberPicker newWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(parent.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows texts on the wheel (one empty row when there are none), index selected. */
    public static void fill(NumberPicker wheel, List<String> texts, int index) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, texts.size() - 1));
        wheel.setDisplayedValues(texts.isEmpty() ? new String[]{""} : texts.toArray(new String[0]));
        wheel.setValue(Math.max(0, Math.min(index, texts.size() - 1)));
        wheel.setWrapSelectorWheel(false);
    }
}
