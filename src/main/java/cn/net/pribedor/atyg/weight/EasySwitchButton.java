/*
 * The view is its own click listener: onClick flips mIsOpened through setStatus, which only stores
 * and redraws, then tells the listener. onDraw reads mIsOpened and isEnabled each time, so
 * setStatus and setEnabled only need to invalidate. A caller that sets another click listener
 * replaces this one, and clicks then stop toggling.
 */
package cn.net.pribedor.atyg.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob. A click toggles it while it is
 * enabled and reports the new state; setStatus changes it silently.
 */
public class EasySwitchButton extends View implements View.OnClickListener {

    /**
     * Track colour when on, with the off colour below used otherwise; both are drawn at reduced
     * alpha while disabled.
     */
    private static final int COLOR_ON = 0xFFE8382F;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mIsOpened;
    private OnOpenedListener mListener;

    public interface OnOpenedListener {
        void onChecked(View v, boolean isOpened);
    }

    public EasySwitchButton(Context context) {
        this(context, null);
    }

    public EasySwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setStatus(boolean isOpened) {
        mIsOpened = isOpened;
        invalidate();
    }

    public void setOnCheckChangedListener(OnOpenedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) return;
        setStatus(!mIsOpened);
        // The listener sees the state after the flip; setStatus alone never calls it.
        if (mListener != null) mListener.onChecked(this, mIsOpened);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp, e.g. 96 by 56 px at density 2, unless the parent gives an exact
        // size or a smaller limit.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the shorter side rounds the track's ends fully; the knob has 80% of that radius,
        // leaving a ring of track around it.
        float r = Math.min(w, h) / 2f;
        mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        mPaint.setColor(mIsOpened ? COLOR_ON : COLOR_OFF);
        // Alpha is set after the colour because setColor also sets alpha; the white setColor below
        // resets it, so the knob stays opaque when disabled.
        mPaint.setAlpha(isEnabled() ? 255 : 110);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob's centre sits one radius in from the right end when on and from the left end
        // when off.
        float cx = mIsOpened ? mRect.right - r : mRect.left + r;
        canvas.drawCircle(cx, mRect.centerY(), r * 0.8f, mPaint);
    }
}
