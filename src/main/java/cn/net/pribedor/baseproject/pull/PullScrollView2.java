/*
 * Scroll view with pull-to-refresh like PullScrollView, except that the start indicator is
 * HeaderLayoutList. Both ends therefore use ring-and-text views built from the same inflated
 * layout. FooterLayout serves PULL_FROM_END, and every other mode gets the default layout from
 * super. reset(boolean) just stores the inherited isScroll flag.
 */
package cn.net.pribedor.baseproject.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullScrollView2 extends PullToRefreshScrollView {

    public PullScrollView2(Context context) {
        super(context);
    }

    public PullScrollView2(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public PullScrollView2(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);

    }

    public PullScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context,
            PullToRefreshBase.Mode mode, TypedArray attrs) {
        LoadingLayout layout = null;
        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            layout = new HeaderLayoutList(context, mode, getPullToRefreshScrollDirection(), attrs);
        }
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            layout = new FooterLayout(context, mode, getPullToRefreshScrollDirection(),
                    attrs);
        }

        // Reached only for modes that are neither PULL_FROM_START nor PULL_FROM_END, for which the
        // library's own layout is used.
        if (layout == null) {
            layout = super.createLoadingLayout(context, mode, attrs);
        }
        return layout;
    }

    public void reset(boolean isScroll) {
        this.isScroll = isScroll;
    }

}
