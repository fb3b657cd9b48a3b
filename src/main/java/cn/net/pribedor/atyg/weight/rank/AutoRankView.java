/*
 * onMeasure and onLayout walk the children with the same wrap rule on the same measured sizes, so
 * the laid-out rows match the measured height; any change to the rule must be made in both. GONE
 * children take no space and no gap.
 */
package cn.net.pribedor.atyg.weight.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows, starting a new row when the next child does not
 * fit, with a small gap between children and between rows.
 */
public class AutoRankView extends ViewGroup {

    private final int mGap;

    public AutoRankView(Context context) {
        this(context, null);
    }

    public AutoRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child fits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // x > 0 puts a child wider than the row on a row of its own instead of leaving an
            // empty row above it.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                // For example, with a 300 px width, a 16 px gap and three children 120 px wide, x
                // is 136 after the first and 272 after the second, and 272 + 120 > 300 moves the
                // third to the next row.
                y += rowHeight + mGap;
                rowHeight = 0;
            }
            x += w;
            // Width is recorded before the gap is added, so the trailing gap is not counted.
            usedWidth = Math.max(usedWidth, x);
            x += mGap;
            rowHeight = Math.max(rowHeight, h);
        }
        // An EXACTLY width is kept as given; otherwise the width is the widest row plus padding,
        // capped by AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mGap;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mGap;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
