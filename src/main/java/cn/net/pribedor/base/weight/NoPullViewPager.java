/*
 * Ignores every touch so that dragging never changes the page. Pages change only through calls
 * such as setCurrentItem.
 */
package cn.net.pribedor.base.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that pages only when told to, never by a swipe.
 */
public class NoPullViewPager extends ViewPager {

    public NoPullViewPager(Context context) {
        super(context);
    }

    public NoPullViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super means the pager never takes a gesture away from
        // its children, which still get their touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Skipping super keeps ViewPager's drag handling from ever running, and returning false
        // leaves the touch unhandled.
        return false;
    }
}
