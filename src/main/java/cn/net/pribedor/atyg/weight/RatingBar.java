/*
 * Every change to mStarCount, whether from setStar or a tap, ends in invalidate, so onDraw
 * repaints from that value alone. onDraw rebuilds the shared mStar path for each star, paints it
 * grey, then paints it again in orange, clipped to the filled fraction.
 */
package cn.net.pribedor.atyg.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars drawn as shapes, filled up to the star count (a fraction fills part of a star). A tap
 * on a clickable bar sets the count to the star tapped and reports it; setting a listener makes the
 * bar clickable, so a bar that only shows a rating ignores taps.
 */
public class RatingBar extends View {

    private static final int STARS = 5;
    private static final int COLOR_FULL = 0xFFFFA200;
    private static final int COLOR_EMPTY = 0xFFDDDDDD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mStarCount;
    private OnRatingChangeListener mListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float star);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        // Fractions are kept but the value is clamped to 0..5: 7 gives 5, and -1 gives 0.
        mStarCount = Math.max(0, Math.min(STARS, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
        // onTouchEvent ignores a bar that is not clickable, so this call is what turns taps on.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 24dp per star plus padding, which at density 2 with no padding is 240 by 48 px.
        int w = (int) (STARS * 24 * d) + getPaddingLeft() + getPaddingRight();
        int h = (int) (24 * d) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // With 300 px of content width each cell is 60 px, so x = 130 gives 2, plus 1, which
            // is the third star.
            int star = (int) ((event.getX() - getPaddingLeft()) / cellWidth()) + 1;
            // A tap past the last star gives 6 and becomes 5; the floor of 1 means a tap never
            // clears the rating.
            setStar(Math.max(1, Math.min(STARS, star)));
            if (mListener != null) mListener.onRatingChange(mStarCount);
            performClick();
        }
        // Consuming ACTION_DOWN as well is what lets the later ACTION_UP arrive.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float size = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) * 0.9f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < STARS; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            buildStar(cx, cy, size / 2f);
            mPaint.setColor(COLOR_EMPTY);
            canvas.drawPath(mStar, mPaint);
            // With 3.5 stars, i = 3 gives 0.5, so the clip keeps the left half of that star; i = 4
            // gives -0.5, and the fill is skipped.
            float fill = Math.min(1f, mStarCount - i);
            if (fill > 0) {
                // save and restore stop each clip from narrowing the stars drawn after it.
                canvas.save();
                canvas.clipRect(cx - size / 2f, cy - size / 2f, cx - size / 2f + size * fill, cy + size / 2f);
                mPaint.setColor(COLOR_FULL);
                canvas.drawPath(mStar, mPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        mStar.reset();
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten points 36 degrees apart, starting straight up; even k are tips at the outer
            // radius, and odd k are inner corners at 0.4 of it.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) mStar.moveTo(x, y);
            else mStar.lineTo(x, y);
        }
        mStar.close();
    }
}
