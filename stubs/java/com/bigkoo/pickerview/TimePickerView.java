package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.WheelOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Stand-in for the picker library's date picker: only the members the app calls. Year, month and
 * day wheels (shown as setType's first three flags say; the app never asks for hours, minutes or
 * seconds), each value followed by its setLabel label, kept within setRangDate (default
 * 1900-01-01 .. 2100-12-31), starting at setDate (default now). Confirm reports the date chosen
 * (hidden wheels keep the start date's value, the day cut to the month's length); the cancel
 * button reports onTimeCancel.
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public interface OnTimeCancelListener {
        void onTimeCancel();
    }

    private final OnTimeSelectListener mSelectListener;
    private final OnTimeCancelListener mCancelListener;
    private final Calendar mStart, mEnd, mDate;
    private final String[] mLabels;
    private final NumberPicker mYearWheel, mMonthWheel, mDayWheel;
    private int mYear, mMonth, mDay, mMinMonth, mMinDay;

    private TimePickerView(Builder builder) {
        super(builder);
        mSelectListener = builder.mSelectListener;
        mCancelListener = builder.mCancelListener;
        mStart = builder.mStart != null ? builder.mStart : new GregorianCalendar(1900, Calendar.JANUARY, 1);
        mEnd = builder.mEnd != null ? builder.mEnd : new GregorianCalendar(2100, Calendar.DECEMBER, 31);
        mDate = (Calendar) (builder.mDate != null ? builder.mDate : Calendar.getInstance()).clone();
        if (mDate.before(mStart)) mDate.setTime(mStart.getTime());
        if (mDate.after(mEnd)) mDate.setTime(mEnd.getTime());
        mLabels = builder.mLabels;
        mYear = mDate.get(Calendar.YEAR);
        mMonth = mDate.get(Calendar.MONTH);
        mDay = mDate.get(Calendar.DAY_OF_MONTH);

        mYearWheel = WheelOptions.newWheel(mWheels);
        mMonthWheel = WheelOptions.newWheel(mWheels);
        mDayWheel = WheelOptions.newWheel(mWheels);
        mYearWheel.setVisibility(builder.mType[0] ? View.VISIBLE : View.GONE);
        mMonthWheel.setVisibility(builder.mType[1] ? View.VISIBLE : View.GONE);
        mDayWheel.setVisibility(builder.mType[2] ? View.VISIBLE : View.GONE);
        styleWheels();

        List<String> years = new ArrayList<>();
        for (int y = mStart.get(Calendar.YEAR); y <= mEnd.get(Calendar.YEAR); y++) years.add(y + mLabels[0]);
        WheelOptions.fill(mYearWheel, years, mYear - mStart.get(Calendar.YEAR));
        fillMonths();
        mYearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mYear = mStart.get(Calendar.YEAR) + newVal;
                fillMonths();
            }
        });
        mMonthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mMonth = mMinMonth + newVal;
                fillDays();
            }
        });
        mDayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mDay = mMinDay + newVal;
            }
        });
    }

    /** The months allowed in the chosen year, then its days. */
    private void fillMonths() {
        mMinMonth = mYear == mStart.get(Calendar.YEAR) ? mStart.get(Calendar.MONTH) : 0;
        int max = mYear == mEnd.get(Calendar.YEAR) ? mEnd.get(Calendar.MONTH) : 11;
        mMonth = Math.max(mMinMonth, Math.min(max, mMonth));
        List<String> months = new ArrayList<>();
        for (int m = mMinMonth; m <= max; m++) months.add((m + 1) + mLabels[1]);
        WheelOptions.fill(mMonthWheel, months, mMonth - mMinMonth);
        fillDays();
    }

    private void fillDays() {
        boolean startMonth = mYear == mStart.get(Calendar.YEAR) && mMonth == mStart.get(Calendar.MONTH);
        boolean endMonth = mYear == mEnd.get(Calendar.YEAR) && mMonth == mEnd.get(Calendar.MONTH);
        int length = new GregorianCalendar(mYear, mMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        mMinDay = startMonth ? mStart.get(Calendar.DAY_OF_MONTH) : 1;
        int max = endMonth ? Math.min(length, mEnd.get(Calendar.DAY_OF_MONTH)) : length;
        mDay = Math.max(mMinDay, Math.min(max, mDay));
        List<String> days = new ArrayList<>();
        for (int d = mMinDay; d <= max; d++) days.add(d + mLabels[2]);
        WheelOptions.fill(mDayWheel, days, mDay - mMinDay);
    }

    @Override
    protected void onSubmit(View v) {
        Calendar chosen = (Calendar) mDate.clone();
        chosen.set(mYear, mMonth, mDay);
        if (mSelectListener != null) mSelectListener.onTimeSelect(chosen.getTime(), v);
    }

    @Override
    protected void onCancelClick() {
        if (mCancelListener != null) mCancelListener.onTimeCancel();
    }

    public static class Builder extends BasePickerView.Builder<Builder> {
        final OnTimeSelectListener mSelectListener;
        final OnTimeCancelListener mCancelListener;
        boolean[] mType = {true, true, true, false, false, false};
        String[] mLabels = {"", "", "", "", "", ""};
        Calendar mDate, mStart, mEnd;

        public Builder(Context context, OnTimeSelectListener selectListener, OnTimeCancelListener cancelListener) {
            super(context);
            mSelectListener = selectListener;
            mCancelListener = cancelListener;
        }

        /** Which of year, month, day, hour, minute, second have a wheel. */
        public Builder setType(boolean[] type) {
            mType = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            mLabels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** Wheel text size, in sp. */
        public Builder setContentSize(int sizeSp) {
            mContentSize = sizeSp;
            return this;
        }

        public Builder setDate(Calendar date) {
            mDate = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            mStart = start;
            mEnd = end;
            return this;
        }

        public Builder setCancelText(String text) {
            mCancelText = text;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        /** The picker shows as a dialog, so it needs no parent view. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
