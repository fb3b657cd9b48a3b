/*
 * Custom view that draws a progress ring with an optional bitmap centred inside it. The
 * constructor reads the colour, stroke width, maximum and image from XML attributes. onMeasure
 * uses 30dp for wrap-sized dimensions, onLayout computes the centre and radius, and draw paints
 * the arc first and the bitmap on top. setProgress clamps to 0..ringMax and can be called from any
 * thread; the other two setters call invalidate and so belong on the UI thread.
 */
package cn.net.pribedor.baseproject.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.net.pribedor.baseproject.R;

/**
 * 自定义下拉刷新View
 */
public class TaoBaoView extends View {
	private Paint mPaint;
	/**
	 * Default ring colour, opaque white, used when the ringProgressColor attribute is absent.
	 */
	private int ringProgressColor = 0xffffffff;
	/**
	 * Stroke width in pixels; it is 5 when no attribute is given.
	 */
	private float ringWidth;
	/**
	 * Progress value that draws a full circle; it defaults to 50.
	 */
	private int ringMax;
	private int ringImageId = R.drawable.jiantou;
	private Bitmap ringImage;
	/**
	 * setProgress keeps this within 0..ringMax.
	 */
	private int progress;
	private int centerX;
	private int centerY;
	private int radius;
	private int width;
	private int height;
	private boolean isShowIcon = true;

	public TaoBaoView(Context context) {
		this(context, null);
	}

	public TaoBaoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaoBaoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TaoBaoView);
		ringProgressColor = a.getColor(
				R.styleable.TaoBaoView_ringProgressColor, ringProgressColor);
		ringWidth = a.getDimension(R.styleable.TaoBaoView_ringWidth, 5);
		ringMax = a.getInteger(R.styleable.TaoBaoView_ringmax, 50);
		// The bitmap is decoded here from the attribute or from ringImageId, and again by
		// setRingImageId.
		ringImage = BitmapFactory.decodeResource(getResources(), a
				.getResourceId(R.styleable.TaoBaoView_ringImage, ringImageId));
		a.recycle();

		init();
	}

	private void init() {
		mPaint = new Paint();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		// Only AT_MOST (wrap_content) is replaced by 30dp; EXACTLY and UNSPECIFIED keep the spec
		// size, which can be 0 for UNSPECIFIED.
		if (widthMode == MeasureSpec.AT_MOST) {
			width = dp2px(30);
		}
		if (heightMode == MeasureSpec.AT_MOST) {
			height = dp2px(30);
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		// Subtracting half the stroke keeps the ring inside the view. At a width of 60px with
		// ringWidth 5, centerX is 30 and radius is (int) 27.5 = 27, so the stroke's outer edge is
		// at 29.5. The radius depends on the width only.
		radius = (int) (centerX - ringWidth / 2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing after super.draw puts the ring over the background, and drawing the image last
		// keeps it above the arc.
		super.draw(canvas);
		drawProgress(canvas);
		drawImage(canvas);
	}

	private void drawImage(Canvas canvas) {
		if (isShowIcon) {
			canvas.drawBitmap(ringImage, centerX - ringImage.getWidth() / 2,
					centerY - ringImage.getHeight() / 2, mPaint);
		}
	}

	private void drawProgress(Canvas canvas) {
		mPaint.setAntiAlias(true);
		mPaint.setColor(ringProgressColor);
		mPaint.setStrokeWidth(ringWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		// The arc starts at -110 degrees and the negative sweep runs counter-clockwise. With
		// ringMax 50, progress 25 sweeps -180 degrees (half a ring) and 50 draws a full circle.
		// Integer division truncates, so progress 1 gives -7 degrees.
		canvas.drawArc(
				new RectF(centerX - radius, centerY - radius, centerX + radius,
						centerY + radius), -110, -360 * progress / ringMax,
				false, mPaint);
	}

	public int dp2px(int dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 30dp at density 2.75 is 82.5,
		// plus 0.5 gives 83.
		return (int) (dp * density + 0.5f);
	}

	public synchronized void setProgress(int progress) {

		if (progress < 0) {
			progress = 0;
		}

		if (progress >= ringMax) {
			progress = ringMax;
		}

		this.progress = progress;
		// postInvalidate works from any thread, so the ring can be updated off the UI thread.
		// Values above ringMax, such as the 90 passed by the loading layouts, become ringMax.
		this.postInvalidate();
	}

	public void setRingProgressColor(int ringProgressColor) {
		this.ringProgressColor = ringProgressColor;
		invalidate();
	}

	public void setRingImageId(int ringImageId) {
		this.ringImageId = ringImageId;
		// Decodes the bitmap again on each call.
		ringImage = BitmapFactory.decodeResource(getResources(), ringImageId);
		invalidate();
	}

	public synchronized void setIsShowIcon(boolean isShowIcon) {
		// No invalidate here, so the icon change shows on the next redraw, for example one caused
		// by setProgress.
		this.isShowIcon = isShowIcon;
	}
}
