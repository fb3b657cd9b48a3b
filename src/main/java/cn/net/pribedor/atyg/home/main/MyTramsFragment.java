/*
 * Shows the user's UserTram records in a pull-to-refresh list that loads page by page. A pull from
 * the top calls initData, which resets mCurrentPage to 0 and asks the presenter for page 0. A pull
 * from the bottom asks for page mCurrentPage. The presenter replies through InitMyTramsSuccess,
 * which advances mCurrentPage, replaces or extends mDatas, and tells the list whether more pages
 * remain. onLoadFinish then ends the refresh gesture. mCurrentPage is the state shared by both
 * pull directions: it counts the pages received, and so it is also the index of the next page to
 * request.
 */
package cn.net.pribedor.atyg.home.main;

import android.view.View;
import android.widget.ListView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.UserTram;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.base.utils.LogUtils;
import cn.net.pribedor.baseproject.base.LoanFragment;
import cn.net.pribedor.baseproject.pull.PullListView;
import cn.net.pribedor.baseproject.utils.TimeUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class MyTramsFragment extends LoanFragment<MyTramsContract.Presenter> implements MyTramsContract.View, View.OnClickListener {
    private View mEmptyView;
    private PullListView mPr;
    private List<UserTram> mDatas;
    private CommonAdapter mAdapter;
    /**
     * Number of pages received since the last reset; with 0-based page indexes, this is also the
     * next page to request.
     */
    private int mCurrentPage;
    /**
     * Total page count reported by the last response; compared with mCurrentPage to decide whether
     * more pages remain.
     */
    private int mTotalCount;

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_list_with_empy;
    }

    @Override
    protected void initView(View rootView) {
        mEmptyView = rootView.findViewById(R.id.rl_empty);
        mPr = (PullListView) rootView.findViewById(R.id.pv);
        mPr.setMode(PullToRefreshBase.Mode.BOTH);
        mPr.setEmptyView(mEmptyView);
        mDatas = new ArrayList<>();

        mAdapter = new CommonAdapter<UserTram>(getActivity(), mDatas, R.layout.my_tram_item) {
            @Override
            public void convert(ViewHolder holder, UserTram userTram) {
                View exclusiveTag = holder.getView(R.id.iv_mark);
                // Only mode 2 shows the mark. INVISIBLE, unlike GONE, keeps the mark's layout
                // space, so rows without it stay aligned.
                if (userTram.GetMode == 2) {
                    exclusiveTag.setVisibility(View.VISIBLE);
                }else{
                    exclusiveTag.setVisibility(View.INVISIBLE);
                }
                holder.setIamgeUrl(R.id.iv_logo,userTram.ImageUrl);
                holder.setText(R.id.tv_name,userTram.PrductName);
                holder.setText(R.id.tv_price, MyViewUtils.numberFormatPriceUp(userTram.ForceAlready));
                holder.setText(R.id.tv_earn,String.format(getString(R.string.day_earn_str), MyViewUtils.numberFormatPrice(userTram.ForceNum),""+userTram.Quantity));
                // ExpireTime is treated as seconds and converted to milliseconds. The long literal
                // keeps the product from overflowing int, since 1,700,000,000 × 1000 exceeds the
                // int range.
                holder.setText(R.id.tv_time,String.format(getString(R.string.expire_time_str), TimeUtil.getOnlyDateToS(userTram.ExpireTime * 1000L)));
            }
        };
        mPr.setAdapter(mAdapter);
        mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After page 0 has arrived, mCurrentPage is 1, so pulling up requests page 1, then
                // page 2, and so on.
                mPresenter.MyTrams(mCurrentPage);
            }
        });
    }

    @Override
    protected void initData() {
        // Resetting to 0 makes the next response land in the replace branch of InitMyTramsSuccess,
        // because the counter becomes 1 there.
        mCurrentPage = 0;
        mPresenter.MyTrams(mCurrentPage);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.title_bottom_3);
    }

    public MyTramsFragment() {
        // Required empty public constructor
    }

    public static MyTramsFragment newInstance() {
        LogUtils.e("MyTramsFragment--newInstance");
        MyTramsFragment fragment = new MyTramsFragment();
        return fragment;
    }

    @Override
    protected MyTramsContract.Presenter getPresenter() {
        return new MyTramsP(this);
    }

    @Override
    protected int setLeftImg() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void InitMyTramsSuccess(List<UserTram> list, int pageCount) {
        // Incremented before branching, so a value of 1 means this response is the first page
        // since the last reset.
        mCurrentPage++;
        mTotalCount = pageCount;
        if (mCurrentPage > 1) {
            if (list != null) {
                mDatas.addAll(list);
            }
        } else {
            mDatas.clear();
            // mDatas takes the returned list object itself, so later pages are appended to that
            // list. A null list leaves the cleared, empty one in place.
            mDatas = list == null ? mDatas : list;
        }
        // Needed because mDatas may now be a different object from the list the adapter was built
        // with.
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        // With a pageCount of 3, the third response makes mCurrentPage 3, so false is passed. A
        // pageCount of 0 gives false after the first response.
        if (mCurrentPage >= mTotalCount) {
            mPr.onLastItemVisible(false, mPr.getHeight());
        } else {
            mPr.onLastItemVisible(true, mPr.getHeight());
        }
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        mPr.onRefreshComplete();
    }
}
