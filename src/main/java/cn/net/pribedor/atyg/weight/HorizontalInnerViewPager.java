/*
 * Steers who gets a drag through the parent's disallow-intercept flag, set on each event before
 * the pager handles it, using the down position stored in mDownX and mDownY.
 */
package cn.net.pribedor.atyg.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager inside a vertically scrolling parent: a mostly horizontal drag stays with the pager,
 * a mostly vertical one is left to the parent.
 */
public class HorizontalInnerViewPager extends ViewPager {

    private float mDownX, mDownY;

    public HorizontalInnerViewPager(Context context) {
        super(context);
    }

    public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Claims the gesture at once so the parent cannot intercept before the direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // The direction is judged from the total offset since the touch went down, with
                // ties going to the pager: dx 30 and dy 10 keeps the drag, dx 10 and dy 30 lets
                // the parent take over.
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the flag so the parent can intercept the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
