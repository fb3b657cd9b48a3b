/** Stand-in for the pull-to-refresh library fork the app extends: only the members the app calls. */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The view shown above (PULL_FROM_START) or below (PULL_FROM_END) the refreshable view while it is
 * pulled. PullToRefreshBase calls onPull, pullToRefresh, releaseToRefresh, refreshing and reset as
 * the pull goes on, and uses getContentSize as the distance to pass before a release refreshes.
 * Subclasses put their own content into this FrameLayout.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected CharSequence mPullLabel;
    protected CharSequence mRefreshingLabel;
    protected CharSequence mReleaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        // The scrollDirection and attrs arguments are ignored, and no header text, image or
        // progress view is built; the library styles and lays out its own content from them.
        super(context);
        mPullLabel = mode == PullToRefreshBase.Mode.PULL_FROM_END ? "上拉加载" : "下拉刷新";
        mRefreshingLabel = "正在刷新";
        mReleaseLabel = "松开刷新";
    }

    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    public void hideAllViews() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    /** The pull distance in pixels past which a release starts a refresh. */
    public int getContentSize() {
        // Always this view's own height, even for a horizontal scroll direction, where the library
        // measures its inner layout's width instead.
        return getHeight();
    }

    /** scaleOfLayout is the pull distance divided by getContentSize (1 at the threshold). */
    public void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public void pullToRefresh() {
        pullToRefreshImpl();
    }

    public void releaseToRefresh() {
        releaseToRefreshImpl();
    }

    public void refreshing() {
        refreshingImpl();
    }

    public void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        resetImpl();
    }

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    protected abstract int getDefaultDrawableResId();
}
