package com.test.sign_calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Stand-in for the sign calendar library's month view: only the members the app calls. Draws a
 * row of weekday names (Sunday first) over a grid of the month's days, today in red; days that
 * DPCManager decorates get the DPDecor drawn behind their number; with festival display on, fixed
 * Gregorian festivals are named under their day. A horizontal swipe shows the next month (to the
 * left) or the previous one (to the right) and tells the listener.
 */
public class MonthView extends View {

    public interface OnDateChangeListener {
        void onYearChange(int year);

        void onMonthChange(int month);

        void onAllChange(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final String[][] FESTIVALS = {{"1-1", "元旦"}, {"2-14", "情人节"}, {"3-8", "妇女节"},
            {"5-1", "劳动节"}, {"6-1", "儿童节"}, {"10-1", "国庆节"}, {"12-25", "圣诞节"}};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDecorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mCell = new Rect();
    private int mYear, mMonth;
    private boolean mFestivalDisplay = true;
    private DPDecor mDecor;
    private OnDateChangeListener mListener;
    private float mDownX, mDownY;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH) + 1;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFestivalDisplay(boolean display) {
        mFestivalDisplay = display;
        invalidate();
    }

    /** month is 1-12. */
    public void setDate(int year, int month) {
        mYear = year;
        mMonth = month;
        invalidate();
    }

    public void setDPDecor(DPDecor decor) {
        mDecor = decor;
        invalidate();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (320 * getResources().getDisplayMetrics().density);
        }
        // A header half a row high over six square rows.
        setMeasuredDimension(width, resolveSize(width / 7 * 13 / 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 6.5f;
        float header = cellH / 2;
        mPaint.setTextSize(cellH * 0.25f);
        mPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * i + cellW / 2, header * 0.7f, mPaint);
        }
        Calendar first = new GregorianCalendar(mYear, mMonth - 1, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == mYear && today.get(Calendar.MONTH) + 1 == mMonth;
        for (int day = 1; day <= days; day++) {
            int index = offset + day - 1;
            int col = index % 7, row = index / 7;
            mCell.set((int) (cellW * col), (int) (header + cellH * row), (int) (cellW * (col + 1)), (int) (header + cellH * (row + 1)));
            if (mDecor != null && DPCManager.getInstance().isDecorBG(mYear, mMonth, day)) {
                mDecorPaint.setColor(Color.RED);
                mDecor.drawDecorBG(canvas, mCell, mDecorPaint);
            }
            String festival = mFestivalDisplay ? festival(mMonth, day) : null;
            mPaint.setTextSize(cellH * 0.32f);
            mPaint.setColor(thisMonth && today.get(Calendar.DAY_OF_MONTH) == day ? Color.RED : Color.DKGRAY);
            float y = mCell.centerY() + mPaint.getTextSize() / 3 - (festival != null ? cellH * 0.1f : 0);
            canvas.drawText(String.valueOf(day), mCell.centerX(), y, mPaint);
            if (festival != null) {
                mPaint.setTextSize(cellH * 0.18f);
                mPaint.setColor(Color.GRAY);
                canvas.drawText(festival, mCell.centerX(), y + cellH * 0.25f, mPaint);
            }
        }
    }

    private static String festival(int month, int day) {
        String key = month + "-" + day;
        for (String[] f : FESTIVALS) {
            if (f[0].equals(key)) return f[1];
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (Math.abs(dx) > getWidth() / 6f && Math.abs(dx) > Math.abs(dy)) {
                    changeMonth(dx < 0 ? 1 : -1);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void changeMonth(int delta) {
        int oldYear = mYear;
        int months = mYear * 12 + (mMonth - 1) + delta;
        mYear = months / 12;
        mMonth = months % 12 + 1;
        invalidate();
        if (mListener == null) return;
        if (mYear != oldYear) mListener.onYearChange(mYear);
        mListener.onMonthChange(mMonth);
        mListener.onAllChange(mYear, mMonth);
    }
}
