package cn.net.pribedor.baseproject.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.baseproject.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Loading layout with a progress ring and status text for the PULL_FROM_START side of
 * PullScrollView. Like FooterLayout it hides the ring and the text one by one, keeping its size.
 */
public class HeaderLayout extends LoadingLayout {
	private TaoBaoView mTaoBaoView;
	private TextView ring_refresh_status;

	private LinearLayout header_layout;
	// 刷新动画
	private RotateAnimation refreshingAnimation;

	private LinearLayout header_base;

	public HeaderLayout(Context context, final PullToRefreshBase.Mode mode,
			final PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		init(context, mode);
	}

	/**
	 * Left empty so labels passed in from outside never replace the fixed text set in the state
	 * methods.
	 */
	@Override
	public void setPullLabel(CharSequence pullLabel) {
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
	}

	private void init(Context context, final PullToRefreshBase.Mode mode) {
		LayoutInflater.from(context).inflate(R.layout.taobao_view2, this);

		header_base = (LinearLayout) findViewById(R.id.header_base);
		header_layout = (LinearLayout) findViewById(R.id.refresh_header_content);
		mTaoBaoView = (TaoBaoView) findViewById(R.id.taobao_view);
		ring_refresh_status = (TextView) findViewById(R.id.taobao_tv);

		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, R.anim.rotating);
		refreshingAnimation.setInterpolator(new LinearInterpolator());
		// The ring starts nearly full until the first onPull sets the real progress.
		mTaoBaoView.setProgress(90);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) header_base
				.getLayoutParams();
		// The content sits at the bottom of this layout, next to the scroll view below it.
		params.gravity = mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP
				: Gravity.BOTTOM;

		reset();
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
		// No-op
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// No-op
	}

	@Override
	protected void pullToRefreshImpl() {
	}

	@Override
	protected void refreshingImpl() {
	}

	@Override
	protected void releaseToRefreshImpl() {
	}

	@Override
	protected void resetImpl() {
	}

	@Override
	protected int getDefaultDrawableResId() {
		return -1;
	}

	@Override
	public void hideAllViews() {
		// INVISIBLE keeps the layout's size, so getContentSize stays stable while hidden.
		if (mTaoBaoView.getVisibility() == View.VISIBLE) {
			mTaoBaoView.setVisibility(View.INVISIBLE);
		}
		if (ring_refresh_status.getVisibility() == View.VISIBLE) {
			ring_refresh_status.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getContentSize() {
		return header_layout.getHeight();
	}

	@Override
	public void onPull(float scaleOfLayout) {
		// The ring follows the pull and stops at 90, so it closes only while refreshing spins it.
		int progress = (int) (Math.min(scaleOfLayout, 1f) * 100);
		if (progress > 90) {
			progress = 90;
		}
		mTaoBaoView.setProgress(progress);
	}

	@Override
	public void refreshing() {
		// "正在刷新"
		mTaoBaoView.setIsShowIcon(false);
		ring_refresh_status.setText("正在刷新");
		mTaoBaoView.startAnimation(refreshingAnimation);
	}

	@Override
	public void pullToRefresh() {
		// "下拉刷新"
		ring_refresh_status.setText("下拉刷新");
		mTaoBaoView.setIsShowIcon(true);
	}

	@Override
	public void releaseToRefresh() {
		// "松开刷新"
		ring_refresh_status.setText("松开刷新");
		mTaoBaoView.setIsShowIcon(false);
	}

	@Override
	public void reset() {
		// The null checks let this run before init has found the views.
		if (null != mTaoBaoView && View.INVISIBLE == mTaoBaoView.getVisibility()) {
			mTaoBaoView.setVisibility(View.VISIBLE);
		}
		if (null != ring_refresh_status
				&& View.INVISIBLE == ring_refresh_status.getVisibility()) {
			ring_refresh_status.setVisibility(View.VISIBLE);
		}
		if (null != mTaoBaoView) {
			mTaoBaoView.clearAnimation();
		}
	}
}
