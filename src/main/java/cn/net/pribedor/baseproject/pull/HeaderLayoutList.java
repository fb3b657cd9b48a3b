/*
 * Loading indicator for the start of a pull-to-refresh view. It uses the same inflated layout,
 * ring and rotation as FooterLayout and is driven by the same public state callbacks. The pull
 * distance becomes ring progress, the status text and arrow icon change between the pull and
 * release states, and refreshing spins the ring until reset clears it. It differs from
 * FooterLayout in three ways: hideAllViews collapses the whole content block with GONE, reset only
 * reverses that, and init does not call reset.
 */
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

public class HeaderLayoutList extends LoadingLayout {

	private Context mContext;
	private TaoBaoView mTaoBaoView;
	private TextView ring_refresh_status;

	private LinearLayout header_layout;
	// 刷新动画
	private RotateAnimation refreshingAnimation;

	private LinearLayout header_base;

	public HeaderLayoutList(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		init(context, mode);
	}

	/**
	 * Empty, so passed-in labels are ignored; only the state methods below set the status text.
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
		mContext = context;
		// Inflating with this as root attaches the views here, so the findViewById calls below can
		// find them.
		LayoutInflater.from(context).inflate(R.layout.taobao_view2, this);

		header_base = (LinearLayout) findViewById(R.id.header_base);
		header_layout = (LinearLayout) findViewById(R.id.refresh_header_content);
		mTaoBaoView = (TaoBaoView) findViewById(R.id.taobao_view);
		ring_refresh_status = (TextView) findViewById(R.id.taobao_tv);

		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, R.anim.rotating);
		LinearInterpolator lin = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lin);
		// TaoBaoView.setProgress clamps this to ringMax, so the ring starts full whenever ringMax
		// is at most 90.
		mTaoBaoView.setProgress(90);

		// The cast needs header_base's parent to supply FrameLayout.LayoutParams. With
		// PULL_FROM_START the content sits at the bottom edge.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) header_base.getLayoutParams();
		params.gravity = mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM;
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

	/**
	 * GONE takes header_layout out of layout entirely, whereas FooterLayout only makes its ring
	 * and text INVISIBLE.
	 */
	@Override
	public void hideAllViews() {
		if (null != header_layout && header_layout.getVisibility() == View.VISIBLE) {
			header_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPull(float scaleOfLayout) {
		// Same mapping as FooterLayout: scale 0.3 gives 30, and 0.97 gives 97, which is capped to
		// 90. Anything above 1 becomes 100 and then 90, and TaoBaoView then clamps the value to
		// 0..ringMax.
		int progress = 0;
		if (scaleOfLayout > 1f) {
			progress = (int) (1f * 100);
		} else {
			progress = (int) (scaleOfLayout * 100);
		}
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
		// Spins the whole ring view until reset calls clearAnimation.
		mTaoBaoView.startAnimation(refreshingAnimation);
	}

	@Override
	public void pullToRefresh() {
		// "下拉刷新"
		ring_refresh_status.setText("下拉刷新");
		// The icon shows only in the pull state and is hidden on release and while refreshing; the
		// new flag is drawn on the next redraw.
		mTaoBaoView.setIsShowIcon(true);
	}

	@Override
	public void releaseToRefresh() {
		// "松开刷新"
		ring_refresh_status.setText("松开刷新");
		mTaoBaoView.setIsShowIcon(false);
	}

	@Override
	public int getContentSize() {
		// Pixel height of header_layout; it is 0 before the first layout pass.
		return header_layout.getHeight();
	}

	@Override
	public void reset() {

		// The != VISIBLE check also brings back an INVISIBLE header_layout, not just the GONE one
		// set by hideAllViews. ring_refresh_status is not touched here because hideAllViews never
		// hides it directly.
		if (null != header_layout && header_layout.getVisibility() != View.VISIBLE) {
			header_layout.setVisibility(View.VISIBLE);
		}

		if (null != mTaoBaoView) {
			mTaoBaoView.clearAnimation();
		}
	}
}
