/*
 * Shows the user's favorite products in a pull-up-to-load list and lets each one be opened or
 * unfavorited. Each onResume resets paging to page 0 and reloads. Each successful page from
 * CollectP increments mCurrentPage, which becomes the index of the next page to request. The first
 * page replaces the list and later pages append to it. Pull-to-load stays enabled until
 * mCurrentPage reaches the server's page count. Unfavoriting confirms through a dialog, asks the
 * presenter, and removes the row once the server agrees.
 */
package cn.net.pribedor.atyg.home.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.home.shop.ProductDetailActivity;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.pull.PullListView;
import cn.net.pribedor.baseproject.utils.TimeUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends LoanActivity<CollectContract.Presenter> implements CollectContract.View {
    private PullListView mPr;
    private CommonAdapter mAdapter;
    private List<ShopProduct> mDatas;
    /**
     * Counts pages already loaded and also serves as the zero-based index of the next page to
     * request.
     */
    private int mCurrentPage;
    private int mTotalCount;
    private View mEmptyView;

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to 0 on every resume makes returning to this screen reload from the first
        // page, so favorites changed elsewhere are shown again.
        mCurrentPage = 0;
        mPresenter.ShopFavorites(mCurrentPage);
    }

    @Override
    protected CollectContract.Presenter getPresenter() {
        return new CollectP(this);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.my_collect);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initBodyView() {
        mEmptyView = findViewById(R.id.rl_empty);
        mPr = (PullListView) findViewById(R.id.pv);
        // Only pulling from the list's end triggers a refresh, so the gesture means load more and
        // there is no pull-down reload.
        mPr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPr.setEmptyView(mEmptyView);
        mDatas = new ArrayList<>();
        mAdapter = new CommonAdapter<ShopProduct>(CollectActivity.this, mDatas, R.layout.collect_product_item) {
            @Override
            public void convert(ViewHolder holder, final ShopProduct shopProduct) {
                holder.setText(R.id.tv_attention_product_price, MyViewUtils.numberFormatPrice(shopProduct.SalePrice));
                holder.setText(R.id.tv_attention_product_name, shopProduct.ProductName);
                // CreateTime is multiplied by the long 1000L, so the seconds become milliseconds
                // in long arithmetic before formatting.
                holder.setText(R.id.tv_attention_time, "" + TimeUtil.getTimeToM2(shopProduct.CreateTime*1000l));
                holder.setIamgeUrl(R.id.iv_attention_product, shopProduct.ImageUrl);
                holder.getView(R.id.swipe_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommonDialog(R.string.cancel_attention, true, new CommonDialogListen() {
                            @Override
                            public void rightButtonClick() {
                                dismissCommonDialog();
                                // Passes the row's own ShopProduct object, which comes back in
                                // InitFavoriteProductSuccess to pick the row to remove.
                                mPresenter.doFollowProduct(shopProduct);
                            }
                        });
                    }
                });
                holder.getView(R.id.swipe).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CollectActivity.this, ProductDetailActivity.class);
                        // Only the product id is passed, under the extra key "data".
                        intent.putExtra("data", shopProduct.ProductId);
                        startActivity(intent);
                    }
                });
            }
        };
        mPr.setAdapter(mAdapter);
        mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多
                mPresenter.ShopFavorites(mCurrentPage);
            }
        });
    }

    @Override
    public void InitShopFavoritesSuccess(List<ShopProduct> datas, int pageCount) {
        // Incrementing first makes mCurrentPage equal to the number of pages loaded. Example: the
        // first response takes it from 0 to 1, which selects the replace branch below.
        mCurrentPage++;
        mTotalCount = pageCount;
        if (mCurrentPage > 1) {
            if (datas != null) mDatas.addAll(datas);
        } else {
            mDatas.clear();
            // When the first page is not null, mDatas becomes the parsed list itself, so later
            // pages append into that list. A null first page leaves the just-cleared list empty.
            mDatas = datas == null ? mDatas : datas;
        }
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        // Example with PageCount 3: after pages 0, 1 and 2 mCurrentPage is 3, 3 >= 3 holds, and
        // loading more is switched off. After fewer pages it stays on.
        if (mCurrentPage >= mTotalCount) {
            mPr.onLastItemVisible(false,mPr.getHeight());
        }else {
            mPr.onLastItemVisible(true,mPr.getHeight());
        }
    }

    @Override
    public void InitFavoriteProductSuccess(ShopProduct product) {
        // Removes by equals on the same object bound to the row, then rebinds the adapter so the
        // row disappears.
        mDatas.remove(product);
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Ends the pull indicator. CollectP calls onLoadFinish after every favorites request,
        // whether it succeeded or failed.
        mPr.onRefreshComplete();
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_list_with_empy;
    }
}
