/*
 * Expandable list with pull-to-refresh that uses this package's indicators: HeaderLayoutList for
 * pulls from the start and FooterLayout for pulls from the end. Every other mode also gets a
 * HeaderLayoutList, so createLoadingLayout never returns null. reset(boolean) only stores the
 * inherited isScroll flag.
 */
package cn.net.pribedor.baseproject.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullExpandableListView extends PullToRefreshExpandableListView {

    public PullExpandableListView(Context context) {
        super(context);
    }

    public PullExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullExpandableListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context,
            Mode mode, TypedArray attrs) {

        LoadingLayout layout = null;
        if(mode == Mode.PULL_FROM_START) {
            layout = new HeaderLayoutList(context, mode, getPullToRefreshScrollDirection(), attrs);
        }else if(mode == Mode.PULL_FROM_END) {
            layout = new FooterLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        }
        // Fallback for any mode other than the two above, such as BOTH.
        if(layout == null) {
            layout = new HeaderLayoutList(context, mode, getPullToRefreshScrollDirection(), attrs);
        }
        return layout;
    }

    public void reset(boolean isScroll) {
        this.isScroll = isScroll;
    }

}
