/*
 * Runs the product search screen. The search box, five sort tabs, a brand drawer and a
 * pull-to-refresh list all feed the keyword, class id, sort column, brand id and page into the
 * presenter's Search call. Results return through SearchResultSuccess, which replaces the list for
 * the first page, appends later pages, and rebuilds the brand chips when brands arrive. Picking a
 * sort tab clears the brand filter and picking a brand clears the sort, so at most one of the two
 * is sent. Every filter change restarts at page 0 through initData.
 */
package cn.net.pribedor.atyg.home.shop;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ProductAdapter;
import cn.net.pribedor.atyg.data.bean.shop.ShopBrand;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.weight.rank.AutoRankView;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.pull.PullListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends LoanActivity<SearchResultContract.Presenter> implements View.OnClickListener, SearchResultContract.View, ProductAdapter.DouItemClick {
    private EditText mEtSearch;
    /**
     * Empty means no key filter, since the presenter only sends a non-empty keyword. onTextChanged
     * keeps it in step with the search box.
     */
    private String mKeyWord = "";//查询的关键字
    private String mClassId;//类别Id

    /**
     * -1 means no brand filter; for -1 the presenter leaves out the brand parameter.
     */
    private int mBrandId = -1;//品牌Id
    /**
     * Index into mFilterTabs: 0 synthesize, 1 new, 2 price, 3 sales, 4 brand.
     */
    private int mCurrentFilterTab = 0;//当前选中标签

    private View[] mFilterTabs;//排序标签控件

    private DrawerLayout mDrawerLayout;
    /**
     * Direction of the price sort while the price tab is selected. It is reset to false when
     * another tab is chosen.
     */
    private boolean isPriceUp;
    private TextView mTvPriceImg;
    private PullListView mPr;
    private AutoRankView mAv;
    private LinearLayout mLlRight;

    private ProductAdapter mAdapter;
    private List<ShopProduct> mDatas;
    private List<ShopBrand> mShopBrands;
    /**
     * Page count from the last response. It is compared with mCurrentPage to decide whether
     * pull-up can load more.
     */
    private int mTotalCount;
    /**
     * Number of pages loaded so far, which is also the pageIndex of the next pull-up request.
     */
    private int mCurrentPage;

    /**
     * Brand chip views, kept so that only one of them stays selected.
     */
    private List<View> mListVBrand;
    /**
     * Sort expression sent as sortCol, such as "price,a". When it is null or empty, no sort is
     * sent.
     */
    private String mSortCol;
    private View mEmptyView;

    @Override
    protected int getToolBarLayoutId() {
        // InitToolbar fills the search box from mKeyWord, so these extras must be read before it
        // runs.
        mKeyWord = getIntent().getStringExtra("data");
        mClassId = getIntent().getStringExtra("classId");
        return R.layout.toolbar_search;
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected SearchResultContract.Presenter getPresenter() {
        return new SearchResultP(this);
    }

    @Override
    protected void initBodyView() {
        InitToolbar();
        mDrawerLayout = findViewById(R.id.dl_container);
        mLlRight = findViewById(R.id.ll_right);
        mTvPriceImg = findViewById(R.id.tv_price_img);
        mAv = findViewById(R.id.av);

        // The array order must match the tab indexes that onClick and changFilterTab use.
        mFilterTabs = new View[5];
        LinearLayout llSynthesize = findViewById(R.id.ll_synthesize);
        LinearLayout llNew = findViewById(R.id.ll_new);
        LinearLayout llPrice = findViewById(R.id.ll_price);
        LinearLayout llSales = findViewById(R.id.ll_sales);
        LinearLayout llBrand = findViewById(R.id.ll_brand);
        mFilterTabs[0] = llSynthesize;
        mFilterTabs[1] = llNew;
        mFilterTabs[2] = llPrice;
        mFilterTabs[3] = llSales;
        mFilterTabs[4] = llBrand;
        // The synthesize tab starts selected, matching the initial mCurrentFilterTab of 0.
        mFilterTabs[0].setSelected(true);
        findViewById(R.id.ll_brand).setOnClickListener(this);
        findViewById(R.id.ll_price).setOnClickListener(this);
        findViewById(R.id.ll_synthesize).setOnClickListener(this);
        findViewById(R.id.ll_new).setOnClickListener(this);
        findViewById(R.id.ll_sales).setOnClickListener(this);
        findViewById(R.id.home_left_fl_click).setOnClickListener(this);
        mEmptyView = findViewById(R.id.rl_empty);


        mPr = findViewById(R.id.pv);
        // BOTH enables pull-down to refresh and pull-up to load the next page.
        mPr.setMode(PullToRefreshBase.Mode.BOTH);
        mPr.setEmptyView(mEmptyView);
        mDatas = new ArrayList<>();
        mAdapter = new ProductAdapter(this, mDatas, R.layout.mj_product_item);
        mPr.setAdapter(mAdapter);
        mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 0 so that SearchSuccess replaces the list instead of
                // appending to it.
                mCurrentPage = 0;
                mPresenter.Search(mClassId, mKeyWord, mSortCol, mBrandId, mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is not reset here. After one loaded page, mCurrentPage is 1, so the
                // request asks for pageIndex 1 and the result is appended.
                mPresenter.Search(mClassId, mKeyWord, mSortCol, mBrandId, mCurrentPage);
            }
        });
        mAdapter.setDouItemClick(this);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // This only records the typed text. A search runs only from the search button, the IME
        // action or a filter change.
        mKeyWord = mEtSearch.getText().toString();
    }

    @Override
    protected void initData() {
        // Restarting at page 0 makes the next SearchSuccess clear and replace the list.
        mCurrentPage = 0;
        mPresenter.Search(mClassId, mKeyWord, mSortCol, mBrandId, mCurrentPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_left_fl_click:
                // This control only closes the drawer and never opens it.
                if (mDrawerLayout.isDrawerOpen(mLlRight))
                    mDrawerLayout.closeDrawer(mLlRight);
                break;
            case R.id.ll_search:
                initData();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_synthesize:
                changFilterTab(0);
                // An empty sort is left out of the request, so the server's default order applies.
                mSortCol = "";
                mBrandId = -1;
                initData();
                break;
            case R.id.ll_new:
                changFilterTab(1);
                mSortCol = "time,d";
                mBrandId = -1;
                initData();
                break;
            case R.id.ll_price:
                // The first tap selects the price tab as ascending. Each later tap flips the
                // direction: up→"price,d", then "price,a", and so on.
                if (!v.isSelected()) {
                    changFilterTab(2);
                    mTvPriceImg.setBackgroundResource(R.mipmap.mall_price_up_icon);
                    isPriceUp = true;
                    mSortCol = "price,a";
                } else {
                    if (isPriceUp) {
                        mTvPriceImg.setBackgroundResource(R.mipmap.mall_price_down_icon);
                        mSortCol = "price,d";
                    } else {
                        mTvPriceImg.setBackgroundResource(R.mipmap.mall_price_up_icon);
                        mSortCol = "price,a";
                    }
                    isPriceUp = !isPriceUp;
                }
                mBrandId = -1;
                initData();
                break;
            case R.id.ll_sales:
                changFilterTab(3);
                mSortCol = "sale";
                mBrandId = -1;
                initData();
                break;
            case R.id.ll_brand:
                // This only toggles the drawer. The search runs when a brand chip is tapped.
                if (!mDrawerLayout.isDrawerOpen(mLlRight)) {
                    mDrawerLayout.openDrawer(mLlRight, true);
                } else {
                    mDrawerLayout.closeDrawer(mLlRight);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 默认标签为0
     * 切换标签并记录
     */
    private void changFilterTab(int position) {
        // Tapping the current tab does nothing here, so repeated price taps keep their direction.
        // Leaving the price tab restores the neutral price icon.
        if (mCurrentFilterTab != position) {
            if (mCurrentFilterTab == 2) {
                mTvPriceImg.setBackgroundResource(R.mipmap.mall_price_icon);
                isPriceUp = false;
            }
            mFilterTabs[mCurrentFilterTab].setSelected(false);
            mFilterTabs[position].setSelected(true);
            mCurrentFilterTab = position;
        }
    }

    @Override
    public void InitToolbar() {
        mEtSearch = findViewById(R.id.et_search);
        mEtSearch.setText(TextUtils.isEmpty(mKeyWord) ? "" : mKeyWord);
        mEtSearch.addTextChangedListener(this);
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves key events unconsumed, so the editor and the
                // editor-action listener still get them.
                return false;
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action (whose event is null from a soft keyboard) or the Enter key's
                // key-down triggers a search. Returning true consumes it.
                if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // 处理事件
                    initData();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.ll_search).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void DealBrand(List<ShopBrand> shopBrands) {
        // The chip list is rebuilt from scratch, so earlier chips and their selection are dropped.
        mListVBrand = new ArrayList<>();
        mAv.removeAllViews();
        for (ShopBrand shopbrand : shopBrands) {
            final TextView view = (TextView) View.inflate(this, R.layout.textview_hot_search, null);
            view.setText(shopbrand.BrandName);
            view.setTag(shopbrand);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the tapped chip and clearing the others keeps a single brand
                    // highlighted.
                    if (!view.isSelected()) {
                        view.setSelected(true);
                        setTextSelectState(view);
                    }
                    mSortCol = "";
                    // Choosing a brand clears the sort and marks tab 4, the brand tab. Sort tabs
                    // later reset mBrandId to -1.
                    mBrandId = ((ShopBrand) view.getTag()).BrandId;
                    changFilterTab(4);
                    mDrawerLayout.closeDrawer(mLlRight);
                    initData();
                }
            });
            mListVBrand.add(view);
            mAv.addView(view);
        }
    }


    public void setTextSelectState(View view) {
        // Before any brands have been loaded, there are no chips to deselect.
        if (null == mListVBrand)
            return;
        for (int i = 0; i < mListVBrand.size(); i++) {
            if (mListVBrand.get(i) != view)
                mListVBrand.get(i).setSelected(false);
        }
    }

    @Override
    public void SearchSuccess(List<ShopProduct> shopProducts, List<ShopBrand> shopBrands, int pageCount) {
        // A null or empty brand list keeps the chips already in the drawer.
        if (null != shopBrands && shopBrands.size() > 0) {
            mShopBrands = shopBrands;
            DealBrand(mShopBrands);
        }
        // mCurrentPage counts pages once each response arrives. A request with pageIndex 0 makes
        // it 1, which means replace. pageIndex 1 makes it 2, which means append.
        mCurrentPage++;
        mTotalCount = pageCount;
        if (mCurrentPage > 1) {
            mDatas.addAll(shopProducts);
        } else {
            mDatas.clear();
            // A non-null result list becomes mDatas itself, and the adapter is then pointed at it.
            mDatas = shopProducts == null ? mDatas : shopProducts;
        }
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        // With PageCount 3, the first two loads still allow more, and after the third (3 >= 3) the
        // list reports it has reached the end.
        if (mCurrentPage >= mTotalCount) {
            mPr.onLastItemVisible(false, mPr.getHeight());
        } else {
            mPr.onLastItemVisible(true, mPr.getHeight());
        }

    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // This ends the pull spinner whichever way the request finished.
        mPr.onRefreshComplete();
    }

    @Override
    public void onDouItemClick(long productId) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The product id is passed as a long extra under "data".
        intent.putExtra("data", productId);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open brand drawer first, instead of leaving the screen.
        if (mDrawerLayout.isDrawerOpen(mLlRight)) {
            mDrawerLayout.closeDrawer(mLlRight);
            return;
        }
        super.onBackPressed();
    }
}
