/*
 * Renders the home tab: a rotating banner, a two-column product grid and a toolbar sign entry, all
 * inside a pull-to-refresh scroll view. initData asks the presenter for banners and the first
 * product page, and pulling down runs it again. The presenter's callbacks fill the banner and the
 * grid, and onLoadFinish ends the refresh indicator. The toolbar action checks tourist control and
 * sign status, then opens SignInActivity with the result.
 */
package cn.net.pribedor.atyg.home.main;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.radapter.CommonViewHolder;
import cn.net.pribedor.atyg.adapter.radapter.RvCommonAdapter;
import cn.net.pribedor.atyg.data.bean.BannerBean;
import cn.net.pribedor.atyg.data.bean.MinerProduct;
import cn.net.pribedor.atyg.home.index.SignInActivity;
import cn.net.pribedor.atyg.utils.DensityUtil;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.atyg.weight.EmptyRecyclerView;
import cn.net.pribedor.atyg.weight.SpacesItemDecoration;
import cn.net.pribedor.atyg.weight.banner.GlideImageLoader;
import cn.net.pribedor.base.utils.LogUtils;
import cn.net.pribedor.baseproject.base.LoanFragment;
import cn.net.pribedor.baseproject.pull.PullScrollView2;

import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends LoanFragment<HomeFContract.Presenter> implements HomeFContract.View {

    private Banner mBanner;
    private EmptyRecyclerView mRv;
    private View mEmptyView;
    private PullScrollView2 mPs;
    private List<MinerProduct> mDatas;
    private RvCommonAdapter mAdapter;
    /**
     * Counts product pages received: initData resets it to 0 and each result increments it.
     */
    private int mCurrentPage;
    /**
     * Holds the PageCount from the latest product response.
     */
    private int mTotalCount;
    private List<BannerBean> mBannerBeans;

    @Override
    protected int setLeftImg() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        setToolBarRightTopImage(R.mipmap.index_qiandao_icon);
        mBanner = (Banner) view.findViewById(R.id.banner);
        // Rotates every 3000 ms through GlideImageLoader; the images are supplied later by
        // InitBannerSuccess.
        mBanner.setDelayTime(3000).setImageLoader(new GlideImageLoader()).start();
        mEmptyView = view.findViewById(R.id.rl_empty);
        mRv = (EmptyRecyclerView) view.findViewById(R.id.rv);
        // Scrolling is disabled in both directions so the grid lays out fully inside the outer
        // pull scroll view, which does the scrolling.
        mRv.setLayoutManager(new GridLayoutManager(getActivity(),2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        // Puts 5 dp of spacing between cells across 2 columns.
        mRv.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(getActivity(),5),2));
        mDatas  = new ArrayList<>();
        mAdapter = new RvCommonAdapter<MinerProduct>(getActivity(),mDatas,R.layout.miner_product_item){
            @Override
            public void convert(CommonViewHolder holder, MinerProduct bean) {
                holder.setText(R.id.tv_create_num,String.format(getString(R.string.day_create_num), MyViewUtils.numberFormatWithTwo(bean.ForceDay)));
                holder.setText(R.id.tv_miner_name,bean.ProductName);
                holder.setText(R.id.tv_miner_price,MyViewUtils.numberFormatWithTwo(bean.Price));

                ImageView iv = (ImageView) holder.getView(R.id.iv);
                // Each cell is square, half of the screen width minus 5 dp. For example, a 1080 px
                // screen at density 3 loses 15 px, and (1080-15)/2 = 532 px with integer division.
                int imageWidth = (DensityUtil.getScreenWidth(getActivity())-DensityUtil.dip2px(getActivity(),5))/2;
                ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                // Both assignments go to the same LayoutParams object, so width and height end up
                // equal.
                iv.getLayoutParams().width = imageWidth;
                layoutParams.height = imageWidth;

                holder.setIamgeUrl(R.id.iv,bean.ImageUrl);

                holder.getView(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The buy button only runs the tourist check; its result is not used here.
                        mPresenter.handleTouristControl();
                    }
                });
            }
        };
        mRv.setAdapter(mAdapter);

        mPs = (PullScrollView2) view.findViewById(R.id.ps);
        // Pulling is allowed only from the top, and a refresh reloads everything through initData.
        mPs.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                initData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // Banner place 0 is requested along with page index 0 of the products.
        mPresenter.doBanner(0);
        mCurrentPage = 0;
        mPresenter.doRecommend(mCurrentPage);
    }

    @Override
    protected HomeFContract.Presenter getPresenter() {
        return new HomeFP(this);
    }


    @Override
    protected String setCenterTitle() {
        return getString(R.string.title_miner_Shop);
    }

    @Override
    protected String setRightTitle() {
        return getString(R.string.sign);
    }

    @Override
    protected void setRightClick() {
        // A true result from the tourist check stops here; otherwise the sign status is fetched
        // and InitIsSignSuccess opens the sign-in screen.
        if (mPresenter.handleTouristControl()){
            return ;
        }
        mPresenter.doIsSign();
    }

    public static HomeFragment newInstance() {
        LogUtils.e("HomeFragment--newInstance");
        return new HomeFragment();
    }

    @Override
    public void InitRecommendsSuccess(List<MinerProduct> datas,int totalCount) {
        // The counter is incremented before the check, so the first response after a reset sees 1
        // and replaces the list, while later responses append.
        mCurrentPage++;
        mTotalCount = totalCount;
        if (mCurrentPage>1){
            mDatas.addAll(datas);
        }else {
            // After clearing, mDatas points at the new list when one arrived, and the adapter is
            // then given that reference.
            mDatas.clear();
            mDatas = datas==null?mDatas:datas;
        }
        mAdapter.setDatas(mDatas);
        // An empty result shows the empty view in place of the grid.
        if (mDatas.size() == 0){
            showView(mEmptyView);
            hideView(mRv);
        }else {
            hideView(mEmptyView);
            showView(mRv);
        }
    }

    @Override
    public void InitIsSignSuccess(boolean isSign) {
        Intent intent = new Intent(getActivity(), SignInActivity.class);
        // SignInActivity reads this "data" extra to decide whether the sign button is live.
        intent.putExtra("data",isSign);
        startActivity(intent);
    }

    @Override
    public void InitBannerSuccess(List<String> bannerUrl,List<BannerBean> banners) {
        // A null or empty result keeps the previous images and mBannerBeans.
        if (banners == null || banners.size() == 0){
            return ;
        }
        mBannerBeans = banners;
        mBanner.setImages(bannerUrl).start();
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Each request's finish also ends the pull-to-refresh indicator.
        mPs.onRefreshComplete();
    }

    @Override
    public void InitSignError() {

    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.fragment_home;
    }

}
