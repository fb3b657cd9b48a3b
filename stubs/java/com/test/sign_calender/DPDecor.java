package com.test.sign_calender;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Stand-in for the sign calendar library's day decoration: MonthView calls drawDecorBG behind the
 * number of each decorated day. By default it fills a circle in the day's cell.
 */
public class DPDecor {

    public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
        canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f * 0.8f, paint);
    }
}
