/*
 * Shows a product's reviews in a list that loads one more page each time it is pulled up from the
 * end. mCurrentPage counts the pages already loaded and doubles as the next page index. initData
 * resets it to 0 and asks EvaluatesP for page 0, and each pull from the end asks for the current
 * count. InitProductJudgeSuccess appends or replaces the rows and advances the count. onLoadFinish
 * ends the pull animation whether or not the request worked.
 */
package cn.net.pribedor.atyg.home.shop.evaluate;

import android.view.View;
import android.widget.ListView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.shop.ShopProductJudge;
import cn.net.pribedor.atyg.weight.RatingBar;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.pull.PullListView;
import cn.net.pribedor.baseproject.utils.TimeUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class EvaluatesActivity extends LoanActivity<EvaluatesContract.Presenter> implements EvaluatesContract.View {
    private CommonAdapter mAdapter;
    private List<ShopProductJudge> mDatas;
    private int mCurrentPage;
    private int mTotalCount;
    private long mProductId;
    private PullListView mPr;
    private View mEmptyView;
    
    @Override
    protected void initData() {
        mCurrentPage=0;
        mPresenter.ProductJudge(mProductId,mCurrentPage);
    }
    
    @Override
    protected EvaluatesContract.Presenter getPresenter() {
        return new EvaluatesP(this);
    }
    
    @Override
    protected String setCenterTitle() {
        mProductId=getIntent().getLongExtra("data", -1);
        return getString(R.string.evaluate);
    }
    
    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_list_with_empy;
    }
    
    @Override
    protected void initBodyView() {
        mEmptyView = findViewById(R.id.rl_empty);
        mPr =  (PullListView) findViewById(R.id.pv);
        mPr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPr.setEmptyView(mEmptyView);
        mDatas = new ArrayList<>();
        mAdapter = new CommonAdapter<ShopProductJudge>(this, mDatas, R.layout.list_evalute_item) {
            @Override
            public void convert(ViewHolder holder, ShopProductJudge item) {
                holder.setText(R.id.tv_name,item.IsAnonymous?"匿名":item.UserName);
                // CreateTime is read as seconds and multiplied by 1000 to give milliseconds before
                // formatting.
                holder.setText(R.id.tv_time, TimeUtil.getTimeToS(item.CreateTime*1000L));
                holder.setText(R.id.tv_info, item.Content);
                holder.setCircleHeadImgUrl(R.id.iv_img, item.HeadUrl);
                RatingBar ratingBar = holder.getView(R.id.rb);
                ratingBar.setStar(item.JudgeLevel);
            }
        };
        mPr.setAdapter(mAdapter);
        mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mPresenter.ProductJudge(mProductId, mCurrentPage);
            }
        });
    }
    
    
    @Override
    public void InitProductJudgeSuccess(List<ShopProductJudge> datas, int pageCount) {
        // The count advances before the branch, so the first page gives 1 and replaces the list,
        // while later pages give 2, 3 and so on and are appended.
        mCurrentPage++;
        mTotalCount = pageCount;
        //刷新
        if(mCurrentPage>1){
            if(datas != null) mDatas.addAll(datas);
        }else {
            mDatas.clear();
            // A null first page keeps the cleared list; otherwise the returned list becomes mDatas
            // and is handed to the adapter below.
            mDatas=datas==null?mDatas:datas;
        }
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        // With PageCount 3, the first and second loads pass true; after the third, mCurrentPage is
        // 3 and false is passed. A PageCount of 0 also passes false after the first page.
        if (mCurrentPage>= mTotalCount) {
            mPr.onLastItemVisible(false, mPr.getHeight());
        }else {
            mPr.onLastItemVisible(true, mPr.getHeight());
        }
    }
    
    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        mPr.onRefreshComplete();
    }
}
