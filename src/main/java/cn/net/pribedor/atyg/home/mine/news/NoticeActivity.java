/*
 * Shows system notices as a list that loads further pages when pulled up from the bottom.
 * mCurrentPage starts at 0 and is both the next page index to request and the count of pages
 * loaded. Each success increments it, replaces the list on the first page and appends on later
 * ones.
 */
package cn.net.pribedor.atyg.home.mine.news;

import android.view.View;
import android.widget.ListView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.Notice;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.pull.PullListView;
import cn.net.pribedor.baseproject.utils.TimeUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class NoticeActivity extends LoanActivity<NoticeContract.Presenter> implements NoticeContract.View {
    private View mEmptyView;
    private PullListView mPr;
    /**
     * Example with PageCount 3: page 0 loads and this becomes 1, then pulls request pages 1 and 2,
     * reaching 3, at which point onLastItemVisible gets false.
     */
    private int mCurrentPage;
    private List<Notice> mDatas;
    private CommonAdapter<Notice> mAdapter;
    private int mTotalCount;

    @Override
    protected void initData() {
        mPresenter.Notices(mCurrentPage);
    }

    @Override
    public void InitNoticesSuccess(List<Notice> notices, int PageCount) {
        ++mCurrentPage;
        this.mTotalCount = PageCount;
        if (mCurrentPage > 1) {
            if (notices != null) mDatas.addAll(notices);
        } else {
            mDatas.clear();
            // The parsed list becomes mDatas itself, so later pages are appended to it; a null
            // first page keeps the cleared empty list.
            mDatas = notices == null ? mDatas : notices;
        }
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        if (mCurrentPage >= mTotalCount) {
            // A PageCount of 0, as when the field is missing, also gives false here, since 1 is
            // not below 0.
            mPr.onLastItemVisible(false, mPr.getHeight());
        } else {
            mPr.onLastItemVisible(true, mPr.getHeight());
        }
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.my_system_notice);
    }


    @Override
    protected NoticeContract.Presenter getPresenter() {
        return new NoticeP(this);
    }


    @Override
    protected void initBodyView() {
        mEmptyView = findViewById(R.id.rl_empty);
        mPr = (PullListView) findViewById(R.id.pv);
        // Only pulling from the end is enabled, and it loads the next page; there is no pull-down
        // refresh.
        mPr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPr.setEmptyView(mEmptyView);
        mDatas = new ArrayList<>();
        mAdapter = new CommonAdapter<Notice>(this, mDatas, R.layout.list_notice_item) {
            @Override
            public void convert(ViewHolder holder, final Notice item) {
                holder.setText(R.id.tv_notice_title, item.Title);
                holder.setText(R.id.tv_notice_content, item.Content);
                // CreateTime is in seconds; the long literal keeps the millisecond product from
                // overflowing int, which would happen above about 2,147,483 seconds.
                holder.setText(R.id.tv_notice_time, "" + TimeUtil.getTimeToS(item.CreateTime * 1000L));
            }
        };
        mPr.setAdapter(mAdapter);
        mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // mCurrentPage already points at the next page; after a failed request it is
                // unchanged, so pulling again repeats that page.
                mPresenter.Notices(mCurrentPage);
            }
        });
    }


    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Ends the pull gesture's refreshing state whenever NoticeP reports its request finished.
        mPr.onRefreshComplete();
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_list_with_empy;
    }
}
