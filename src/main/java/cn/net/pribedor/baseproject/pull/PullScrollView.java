/*
 * Scroll view with pull-to-refresh whose indicators come from this package: HeaderLayout when
 * pulling from the start and FooterLayout when pulling from the end. Any other mode falls back to
 * the loading layout from super. reset(boolean) only sets the inherited isScroll flag.
 */
package cn.net.pribedor.baseproject.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullScrollView extends PullToRefreshScrollView {

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public PullScrollView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);

    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = null;
        if (mode == Mode.PULL_FROM_START) {
            layout = new HeaderLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        }

        if (mode == Mode.PULL_FROM_END) {
            layout = new FooterLayout(context, mode, getPullToRefreshScrollDirection(),
                    attrs);
        }

        // The two checks above cannot both match, so layout is null only for modes other than
        // PULL_FROM_START and PULL_FROM_END.
        if (layout == null) {
            layout = super.createLoadingLayout(context, mode, attrs);
        }
        return layout;
    }

    public void reset(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
