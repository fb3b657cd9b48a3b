/*
 * Only forwards the mode, scroll direction and styled attributes to HeaderLayoutList and adds
 * nothing of its own.
 */
package cn.net.pribedor.baseproject.pull;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The PULL_FROM_START loading layout of PullScrollView: the same ring and text as the lists'.
 */
public class HeaderLayout extends HeaderLayoutList {

	public HeaderLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
	}
}
