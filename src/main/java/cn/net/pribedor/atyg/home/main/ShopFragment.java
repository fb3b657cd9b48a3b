/*
 * Shop home screen: a banner carousel, a paged grid of category icons, a horizontal strip of
 * recommended products and a two-column grid of hot products, all filled by ShopP through the
 * ShopContract.View callbacks. initView builds the widgets and adapters once, and initData then
 * asks the presenter for banners, categories, the first hot page and recommendations. The pull
 * view mPs reloads everything on pull-down and requests the next hot page on pull-up. Taps on
 * products, banners and categories open detail, web, search or category screens.
 */
package cn.net.pribedor.atyg.home.main;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.CategoryAdapter;
import cn.net.pribedor.atyg.adapter.radapter.CommonViewHolder;
import cn.net.pribedor.atyg.adapter.radapter.RvCommonAdapter;
import cn.net.pribedor.atyg.base.WebViewActivity;
import cn.net.pribedor.atyg.data.bean.BannerBean;
import cn.net.pribedor.atyg.data.bean.shop.ShopClass;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.home.index.SignInActivity;
import cn.net.pribedor.atyg.home.shop.CategoryActivity;
import cn.net.pribedor.atyg.home.shop.ProductDetailActivity;
import cn.net.pribedor.atyg.home.shop.SearchActivity;
import cn.net.pribedor.atyg.home.shop.SearchResultActivity;
import cn.net.pribedor.atyg.utils.DensityUtil;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.atyg.weight.EmptyRecyclerView;
import cn.net.pribedor.atyg.weight.HorizontalInnerViewPager;
import cn.net.pribedor.atyg.weight.SpacesItemDecoration;
import cn.net.pribedor.atyg.weight.banner.GlideImageLoader;
import cn.net.pribedor.base.utils.LogUtils;
import cn.net.pribedor.baseproject.base.LoanFragment;
import cn.net.pribedor.baseproject.pull.PullScrollView2;

import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends LoanFragment<ShopContract.Presenter> implements
    ShopContract.View, View.OnClickListener, OnBannerListener
  {
	private Banner mBanner;
	private CategoryAdapter mCategoryAdapter;
	private EmptyRecyclerView mRv;
	private EmptyRecyclerView mRvHor;
	private LinearLayout mLlRecommend;
	private View mEmptyView;
	private RvCommonAdapter mAdapter;
	private RvCommonAdapter mAdapterHor;
	private List<ShopProduct> mDatas;
	private List<BannerBean> mBannerBeans;
	private List<ShopProduct> mHorDatas;
	private HorizontalInnerViewPager mVpCategory;
	private List<ShopClass> mShopClasses;
	/**
	 * Number of non-empty hot-product pages received since the last reset. It is also the
	 * zero-based index sent for the next page.
	 */
	private int mCurrentPage;
	private int mTotalCount;
	private PullScrollView2 mPs;

	@Override
	protected int getToolBarLayoutId() {
      return R.layout.toolbar_shop_fragment_search;
    }

	@Override
	protected boolean showToolbar() {
      return true;
    }

	@Override
	protected int getBodyLayoutId() {
      return R.layout.fragment_shop;
    }

	@Override
	protected void initView(View view) {
      mBanner = view.findViewById(R.id.banner);
      mBanner.setDelayTime(3000).setImageLoader(new GlideImageLoader()).setOnBannerListener(this).start();
      // The banner height is half the screen width, giving a 2:1 frame; a 1080-pixel-wide screen
      // gives 540 pixels.
      mBanner.getLayoutParams().height = DensityUtil.getScreenWidth(getActivity()) /
          2;
      mEmptyView = view.findViewById(R.id.rl_empty);
      mLlRecommend = view.findViewById(R.id.ll_recommend);
      mRvHor = view.findViewById(R.id.rv_h);
      // The recommendation strip lays out horizontally and refuses vertical scrolling, so it only
      // scrolls sideways.
      LinearLayoutManager lm = new LinearLayoutManager(getActivity()) {
        @Override
        public boolean canScrollVertically() {
          return false;//返回为false,不可以上下滑动
        }
      };
      lm.setOrientation(LinearLayoutManager.HORIZONTAL);
      mRvHor.setLayoutManager(lm);
      mHorDatas = new ArrayList<>();
      mAdapterHor = new RvCommonAdapter<ShopProduct>(getActivity(), mHorDatas, R.layout
          .list_product_hor_item) {
        @Override
        public void convert(CommonViewHolder holder, ShopProduct item) {
          holder.setText(R.id.tv_good_name, item.ProductName);
          holder.setText(R.id.tv_good_price, MyViewUtils.numberFormatPrice(item.SalePrice));
          holder.setIamgeUrl(R.id.iv_good_img, item.ImageUrl);
        }
      };
      mRvHor.setAdapter(mAdapterHor);
      mAdapterHor.setOnItemClickListener(new RvCommonAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
          // mHorDatas is read at click time, so it follows the list swapped in by
          // InitRecommendsSuccess.
          intent.putExtra("data", mHorDatas.get(position).ProductId);
          startActivity(intent);
        }
      });
      mRv = view.findViewById(R.id.rv);
      // Two-column grid with both scroll directions turned off, so the grid never scrolls by
      // itself; pulls are handled by mPs.
      GridLayoutManager gm = new GridLayoutManager(getActivity(), 2) {
        @Override
        public boolean canScrollHorizontally() {
          return false;//返回为false,不可以左右滑动
        }

        @Override
        public boolean canScrollVertically() {
          return false;//返回为false,不可以上下滑动
        }
      };
      mRv.setLayoutManager(gm);
      mRv.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(getActivity(), 5), 2));
      mDatas = new ArrayList<>();
      mAdapter = new RvCommonAdapter<ShopProduct>(getActivity(), mDatas, R.layout.product_item) {
        @Override
        public void convert(CommonViewHolder holder, ShopProduct item) {
          holder.setText(R.id.tv_mj_product_name, item.ProductName);
          holder.setText(R.id.tv_mj_sale_price, MyViewUtils.numberFormatPrice(item.SalePrice));
          holder.setText(R.id.tv_mj_old_price, MyViewUtils.numberFormatPrice(item.SourcePrice));
          TextView view = (TextView) holder.getView(R.id.tv_mj_old_price);
          view.getPaint().setAntiAlias(true);//抗锯齿
          view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
          ImageView iv = (ImageView) holder.getView(R.id.iv_mj);
          // Each image is made square at half the screen width minus the 5dp gap. With a
          // 1080-pixel screen and a 15-pixel gap that is (1080 - 15) / 2 = 532, because integer
          // division drops the half.
          int width = (DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px
              (getActivity(), 5))
              / 2;
          ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
          iv.getLayoutParams().width = width;
          layoutParams.height = width;
          holder.setIamgeUrl(R.id.iv_mj, item.ImageUrl);
        }
      };
      mRv.setAdapter(mAdapter);
      mAdapter.setOnItemClickListener(new RvCommonAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
          // Like the strip, this reads mDatas at click time, and InitHotSuccess may have replaced
          // that list with the first page's list.
          intent.putExtra("data", mDatas.get(position).ProductId);
          startActivity(intent);
        }
      });


      mVpCategory = view.findViewById(R.id.vp_category);


      view.findViewById(R.id.ll_sign).setOnClickListener(this);
      view.findViewById(R.id.tv_search).setOnClickListener(this);
      mPs = (PullScrollView2) view.findViewById(R.id.ps);
      // BOTH enables pull-down and pull-up. Pull-down reruns initData and resets the page count,
      // while pull-up asks for page mCurrentPage, which equals the number of pages already shown.
      mPs.setMode(PullToRefreshBase.Mode.BOTH);
      mPs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
          initData();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
          mPresenter.doHotProducts(mCurrentPage);
        }
      });
    }

	@Override
	protected void initData() {
      hasFetchData = true;


      // Banner place 1 and recommendation page 0 are fixed here; only the hot list is paged.
      mPresenter.doBanner(1);
      mPresenter.Classes();

      // Resetting to 0 before the request makes the first reply take the replace branch in
      // InitHotSuccess instead of appending.
      mCurrentPage = 0;
      mPresenter.doHotProducts(mCurrentPage);

      mPresenter.doRecommendProducts(0);

    }

	@Override
	protected ShopContract.Presenter getPresenter() {
      return new ShopP(this);
    }

	public static ShopFragment newInstance() {
      LogUtils.e("ShopFragment--newInstance");
      return new ShopFragment();
    }

	@Override
	public void InitSignError() {
      //签到错误
    }

	/**
	 * 推荐商品
	 *
	 * @param datas
	 * @param totalCount
	 */
	@Override
	public void InitRecommendsSuccess(List<ShopProduct> datas, int totalCount) {
      // A null or empty recommendation list leaves the strip as it was. Otherwise the section is
      // shown and the adapter gets the new list.
      if (datas != null && datas.size() != 0) {
        showView(mLlRecommend);
        mHorDatas = datas;
        mAdapterHor.setDatas(mHorDatas);
      }
    }

	/**
	 * 热卖推荐
	 *
	 * @param datas
	 * @param totalCount
	 */
	@Override
	public void InitHotSuccess(List<ShopProduct> datas, int totalCount) {
      // Empty replies return before mCurrentPage is incremented, so the next pull-up asks for the
      // same page again.
      if (null == datas || datas.size() == 0) {
        return;
      }
      // Trace: after a refresh, the first page raises mCurrentPage to 1 and replaces mDatas. A
      // pull-up then requests page 1, and its reply raises the count to 2 and is appended.
      mCurrentPage++;
      mTotalCount = totalCount;
      if (mCurrentPage > 1) {
        mDatas.addAll(datas);
      } else {
        mDatas.clear();
        mDatas = datas == null ? mDatas : datas;
      }
      mAdapter.setDatas(mDatas);
      // reset receives whether totalCount is greater than the number of pages received so far.
      mPs.reset(totalCount > mCurrentPage);
      if (mDatas.size() == 0) {
        showView(mEmptyView);
        hideView(mRv);
      } else {
        hideView(mEmptyView);
        showView(mRv);
      }
    }

	/**
	 * 推幻灯片
	 *
	 * @param list
	 */
	@Override
	public void InitBannerSuccess(List<String> images, List<BannerBean> list) {
      if (list == null || list.size() == 0) {
        return;
      }
      // mBannerBeans is only replaced when the list is non-empty, so an empty reload keeps the old
      // banners and their click targets.
      mBannerBeans = list;
      mBanner.setImages(images).start();
    }

	/**
	 * 商品类别
	 *
	 * @param list ShopClass对象
	 */
	@Override
	public void ClassesSuccess(List<ShopClass> list) {
      if (list == null || list.size() == 0) {
        return;
      }
      showView(mVpCategory);
      mShopClasses = list;
      // 每页显示10个类别
      SparseArray<List<ShopClass>> spcs = new SparseArray<>();
      // Categories are split ten per page, rounding up. For example, 23 classes give 23 / 10 = 2
      // plus 1 for the remainder, so 3 pages holding items 0-9, 10-19 and 20-22; exactly 10
      // classes give a single page.
      int pagerNum = list.size() / 10 + (list.size() % 10 > 0 ? 1 : 0);
      for (int i = 0; i < pagerNum; i++) {
        // subList returns views backed by list, so the pages share its elements; the last page
        // ends at list.size() to take the shorter remainder.
        spcs.put(i, (i == 0 && pagerNum == 1) ? list.subList(0, list.size()) : i == pagerNum - 1
            ? list.subList(i * 10, list.size())
            : list.subList(i * 10, (i + 1) * 10));
      }
      mCategoryAdapter = new CategoryAdapter(getActivity(), spcs, pagerNum);
      mCategoryAdapter.setCategoryClickListener(new CategoryAdapter.CategoryClickListener() {
        @Override
        public void categoryClick(ShopClass sc) {
          // ClassId "-1" opens the full category screen; any other id opens search results
          // filtered by that classId.
          if (TextUtils.equals("-1",sc.ClassId)) {
            startActivity(new Intent(getActivity(), CategoryActivity.class));
          }else {
            Intent intent = new Intent(getActivity(),SearchResultActivity.class);
            intent.putExtra("classId",sc.ClassId);
            startActivity(intent);
          }
        }
      });
      mVpCategory.setAdapter(mCategoryAdapter);

    }

	/**
	 * 是否签到
	 *
	 * @param isSign true:已签到，false 未签到
	 */
	@Override
	public void InitIsSignSuccess(boolean isSign) {
      // The sign-in screen opens whatever the answer, with the signed-in flag passed as extra
      // data.
      Intent intent = new Intent(getActivity(), SignInActivity.class);
      intent.putExtra("data", isSign);
      startActivity(intent);
    }

	@Override
	public void onClick(View v) {
      switch (v.getId()) {
        case R.id.tv_search:
          //搜索界面
          startActivity(new Intent(getActivity(), SearchActivity.class));
          break;
        case R.id.ll_sign:
          // When the presenter's tourist check returns true, the sign-in query is skipped.
          if (mPresenter.handleTouristControl()) return;
          mPresenter.doIsSign();
          break;
      }
    }

	@Override
	public void onLoadFinish() {
      super.onLoadFinish();
      // Also marks the pull refresh on mPs complete whenever loading finishes, for either pull
      // direction.
      mPs.onRefreshComplete();
    }

	@Override
	public void OnBannerClick(int position) {
      // position indexes mBannerBeans, which InitBannerSuccess sets alongside the images, so the
      // two lists must be in the same order.
      BannerBean banner = mBannerBeans.get(position);
      // Types 0 and 2 do nothing here. Type 1 opens the link in OperValue in the in-app web view
      // with module 0, and type 3 treats OperValue as a product id.
      switch (banner.OperType) {
        case "0"://"0，普通;
          break;
        case "1"://1，链接在内置浏览器中打开;

          Intent intent = new Intent(getActivity(), WebViewActivity.class);
          intent.putExtra("data", banner.OperValue);
          intent.putExtra("title", banner.BannerName);
          intent.putExtra("module", 0);
          startActivity(intent);
          break;
        case "2"://2，链接在系统浏览器中打开
          break;
        case "3":
          Intent intent1 = new Intent(getActivity(), ProductDetailActivity.class);
          //商品id
          intent1.putExtra("data", Long.parseLong(banner.OperValue));
          startActivity(intent1);
      }
    }
  }
