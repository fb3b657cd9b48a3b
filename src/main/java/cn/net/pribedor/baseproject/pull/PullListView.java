/*
 * List view with pull-to-refresh that uses this package's indicator layouts and can show an
 * end-of-list footer row. Each constructor calls init, which builds that footer TextView once.
 * onLastItemVisible adds the footer when told scrolling is over and removes it otherwise, and
 * reset always removes it. mAddedLvFooter records whether the footer is attached, so it is added
 * at most once.
 */
package cn.net.pribedor.baseproject.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.net.pribedor.baseproject.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullListView extends PullToRefreshListView {

    /**
     * True while mTvFooter is attached as a list footer; it changes together with each
     * addFooterView and removeFooterView call.
     */
    private boolean mAddedLvFooter = false;
    private Context mContext;
    private TextView mTvFooter;

    public PullListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PullListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        mContext = context;
        init();
    }

    private void init() {
        mTvFooter = new TextView(mContext);
        mTvFooter.setText("到底了~");
        mTvFooter.setGravity(Gravity.CENTER);
        // The width matches the list and the height comes from the home_list_icon dimension;
        // AbsListView.LayoutParams is the params type a ListView expects for its rows.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) getResources()
                .getDimension(R.dimen.home_list_icon));
        mTvFooter.setLayoutParams(layoutParams);

        mTvFooter.setTextColor(getResources().getColor(R.color.address_color));
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context,
            Mode mode, TypedArray attrs) {

        LoadingLayout layout = null;
        if (mode == Mode.PULL_FROM_START) {
            layout = new HeaderLayoutList(context, mode,
                    getPullToRefreshScrollDirection(), attrs);
        }

        if (mode == Mode.PULL_FROM_END) {
            layout = new FooterLayout(context, mode,
                    getPullToRefreshScrollDirection(), attrs);
        }
        // Each indicator starts INVISIBLE. Only PULL_FROM_START and PULL_FROM_END get a layout
        // here.
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    public void reset(boolean isScroll) {
        this.isScroll = isScroll;
        mAddedLvFooter = false;

        // Clearing the flag lets the next onLastItemVisible(false) add the footer again.
        // removeFooterView just returns false when the view is not attached.
        getRefreshableView().removeFooterView(mTvFooter);
    }

    public void onLastItemVisible(boolean isScroll, int recyclerViewHeight) {

        // The inherited flag changes only in modes that load from the end, but the branch below
        // tests the parameter, so the footer is updated in every mode.
        if (getMode() == Mode.PULL_FROM_END || getMode() == Mode.BOTH) {
            this.isScroll = isScroll;
        }

        getRefreshableView().getHeight();
        // 如果当前是加载更多，没有更多数据，到底后添加footView,显示到底了~
        if (isScroll) {
            getRefreshableView().removeFooterView(mTvFooter);
            mAddedLvFooter = false;

        } else {

            // The flag blocks a second add: two calls with isScroll false add the footer on the
            // first call and skip the second. A call with isScroll true removes the footer and
            // clears the flag.
            if (!mAddedLvFooter) {
                getRefreshableView().addFooterView(mTvFooter);
                mAddedLvFooter = true;
            }
        }
    }

}
