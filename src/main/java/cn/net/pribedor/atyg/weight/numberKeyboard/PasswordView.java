/*
 * InputViewManager drives both setters. Each setter redraws, and setLength also requests a new
 * layout, because the measured width depends on the box count. Boxes come out square because the
 * height is measured as one box width.
 */
package cn.net.pribedor.atyg.weight.numberKeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of boxes, one per password digit, with a dot in each box already typed. The digits
 * themselves are never shown.
 */
public class PasswordView extends View {

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Six boxes until setLength changes it.
     */
    private int mLength = 6;
    private int mTyped;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mBoxPaint.setColor(0xFFCCCCCC);
        mDotPaint.setColor(0xFF333333);
    }

    /** The number of boxes. */
    public void setLength(int length) {
        mLength = length;
        requestLayout();
        invalidate();
    }

    /** The number of digits typed so far. */
    public void setTypedCount(int typed) {
        mTyped = typed;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 45dp per box: 6 boxes at density 2 ask for 540 px plus padding, which the
        // parent's spec may shrink.
        int w = resolveSize((int) (mLength * 45 * d) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // max(1, ...) keeps a zero length from dividing by zero here.
        int box = (w - getPaddingLeft() - getPaddingRight()) / Math.max(1, mLength);
        setMeasuredDimension(w, resolveSize(box + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float box = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mLength;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // The stroke is centred on the rectangle's edge, so insetting by half of it keeps each
        // border inside its own box.
        float half = mBoxPaint.getStrokeWidth() / 2;
        for (int i = 0; i < mLength; i++) {
            float left = getPaddingLeft() + box * i;
            canvas.drawRect(left + half, top + half, left + box - half, bottom - half, mBoxPaint);
            if (i < mTyped) {
                // The dot's radius is an eighth of the box's shorter side, and the dot is centred
                // in the box.
                canvas.drawCircle(left + box / 2, (top + bottom) / 2, Math.min(box, bottom - top) / 8, mDotPaint);
            }
        }
    }
}
