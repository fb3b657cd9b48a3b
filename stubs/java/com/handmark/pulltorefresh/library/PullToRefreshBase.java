/** Stand-in for the pull-to-refresh library fork the app extends: only the members the app calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * A vertical LinearLayout holding a header loading layout, the refreshable view (in a FrameLayout
 * wrapper) and a footer loading layout. Negative top and bottom padding keep the two loading
 * layouts out of sight; a pull scrolls this layout to show one of them.
 * <p>
 * A vertical drag that starts while the refreshable view cannot scroll further that way is a pull:
 * downwards at the top from the start, upwards at the bottom from the end, each only if the mode
 * allows it. The pull distance is half the finger's travel since ACTION_DOWN. Releasing (ACTION_UP)
 * at or past the loading layout's getContentSize shows the refreshing layout and calls the
 * listener at once; onRefreshComplete hides it again. A pull from the end while isScroll is false
 * (no more pages) just goes back without calling the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public static enum Orientation {
        VERTICAL
    }

    public static enum AnimationStyle {
        ROTATE
    }

    public static interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    /** False once the app has been told there are no more pages; then a pull from the end does nothing. */
    protected boolean isScroll = true;

    private Mode mMode = Mode.PULL_FROM_START;
    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    private float mInitialX;
    private float mInitialY;
    private boolean mIsBeingDragged;
    private boolean mIsRefreshing;
    private boolean mReleaseReady;
    /** PULL_FROM_START or PULL_FROM_END while a pull or a refresh is shown. */
    private Mode mPullFrom;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMode = mode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, new int[0]);
        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        a.recycle();

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Children from XML (or added later) go into the refreshable view, e.g. a ScrollView's content. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    /** Creates the scrolling view being wrapped; attrs are those of this widget's XML tag. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view cannot scroll further up. */
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    /** True when the refreshable view cannot scroll further down. */
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    /** A loading layout showing the labels as text; used when a subclass provides none. */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        final TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        LoadingLayout layout = new LoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs) {
            @Override
            protected void onLoadingDrawableSet(Drawable imageDrawable) {
            }

            @Override
            protected void onPullImpl(float scaleOfLayout) {
            }

            @Override
            protected void pullToRefreshImpl() {
                label.setText(mPullLabel);
            }

            @Override
            protected void refreshingImpl() {
                label.setText(mRefreshingLabel);
            }

            @Override
            protected void releaseToRefreshImpl() {
                label.setText(mReleaseLabel);
            }

            @Override
            protected void resetImpl() {
                label.setText(mPullLabel);
            }

            @Override
            protected int getDefaultDrawableResId() {
                return -1;
            }
        };
        label.setText(mode == Mode.PULL_FROM_END ? "上拉加载" : "下拉刷新");
        layout.addView(label, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return layout;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** The wrapper around the refreshable view; list subclasses put their empty view in it. */
    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Hides the refreshing layout after a pull-started refresh; does nothing otherwise. */
    public void onRefreshComplete() {
        if (mIsRefreshing) {
            resetPull();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wrapper takes this widget's full height; the loading layouts lie beyond the padding.
        // Padding from XML is left to the refreshable view, which gets the same attributes.
        LayoutParams lp = (LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        lp.height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? LayoutParams.WRAP_CONTENT : MeasureSpec.getSize(heightMeasureSpec);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChild(mHeaderLayout, widthMeasureSpec, unspecified);
        measureChild(mFooterLayout, widthMeasureSpec, unspecified);
        int top = -mHeaderLayout.getMeasuredHeight();
        int bottom = -mFooterLayout.getMeasuredHeight();
        if (top != getPaddingTop() || bottom != getPaddingBottom()) {
            setPadding(0, top, 0, bottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mIsRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startPullIfReady(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mIsRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. over an empty list.
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startPullIfReady(ev);
                }
                if (mIsBeingDragged) {
                    pullTo(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    pullTo(ev.getY());
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mReleaseReady) {
                        startRefreshing();
                    } else {
                        resetPull();
                    }
                }
                return true;
        }
        return false;
    }

    private void startPullIfReady(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mInitialX)) {
            return;
        }
        if (dy > 0 && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart()) {
            mPullFrom = Mode.PULL_FROM_START;
        } else if (dy < 0 && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullEnd()) {
            mPullFrom = Mode.PULL_FROM_END;
        } else {
            return;
        }
        mIsBeingDragged = true;
        mReleaseReady = false;
        LoadingLayout layout = currentLayout();
        layout.setVisibility(View.VISIBLE);
        layout.pullToRefresh();
    }

    private void pullTo(float y) {
        float travel = (y - mInitialY) / FRICTION;
        int distance = Math.max(0, Math.round(mPullFrom == Mode.PULL_FROM_START ? travel : -travel));
        scrollTo(0, mPullFrom == Mode.PULL_FROM_START ? -distance : distance);
        LoadingLayout layout = currentLayout();
        int threshold = thresholdOf(layout);
        layout.onPull(distance / (float) threshold);
        boolean ready = distance >= threshold;
        if (ready != mReleaseReady) {
            mReleaseReady = ready;
            if (ready) {
                layout.releaseToRefresh();
            } else {
                layout.pullToRefresh();
            }
        }
    }

    private void startRefreshing() {
        if (mPullFrom == Mode.PULL_FROM_END && !isScroll) {
            resetPull();
            return;
        }
        mIsRefreshing = true;
        LoadingLayout layout = currentLayout();
        int size = thresholdOf(layout);
        scrollTo(0, mPullFrom == Mode.PULL_FROM_START ? -size : size);
        layout.refreshing();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullFrom == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void resetPull() {
        mIsRefreshing = false;
        mIsBeingDragged = false;
        mReleaseReady = false;
        scrollTo(0, 0);
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    private LoadingLayout currentLayout() {
        return mPullFrom == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private int thresholdOf(LoadingLayout layout) {
        int size = layout.getContentSize();
        if (size <= 0) {
            size = layout.getHeight();
        }
        if (size <= 0) {
            size = (int) (60 * getResources().getDisplayMetrics().density);
        }
        return size;
    }
}
