/*
 * Shows the shop's category tree as a pull-to-refresh list. Each row is a top-level category with
 * a grid of its child categories, and tapping a child opens search results for that child's
 * ClassId. initData and every pull-down call the presenter's ClassTree. The answer arrives in
 * ClassTreeSuccess, which hands the list to the shared adapter, and onLoadFinish then ends the
 * refresh animation.
 */
package cn.net.pribedor.atyg.home.shop;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.shop.ShopClass;
import cn.net.pribedor.atyg.data.bean.shop.ShopClasses;
import cn.net.pribedor.atyg.weight.NoScrollGridView;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.pull.PullListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends LoanActivity<CategoryContract.Presenter>
                              implements CategoryContract.View {

    /**
     * Rows shown by mAdapter. ClassTreeSuccess replaces this list with whatever it receives,
     * unless it receives null.
     */
    private List<ShopClasses> mDatas;
    private PullListView mPr;
    private CommonAdapter mAdapter;
    private View mEmptyView;

    @Override
    protected void initData() {
        mPresenter.ClassTree();
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.all_category);
    }

    @Override
    protected CategoryContract.Presenter getPresenter() {
        return new CategoryP(this);
    }

    @Override
    protected void initBodyView() {
        mEmptyView = findViewById(R.id.rl_empty);
        mPr = (PullListView) findViewById(R.id.pv);
        // Only pull-down from the top is enabled, with no paging, so each refresh reloads the
        // whole tree.
        mPr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPr.setEmptyView(mEmptyView);
        mDatas = new ArrayList<>();
        // Outer adapter with one row per top-level category; each row's grid gets its own inner
        // adapter when the row is bound.
        mAdapter = new CommonAdapter<ShopClasses>(this, mDatas, R.layout.lv_category_item) {
            @Override
            public void convert(ViewHolder holder,final ShopClasses data) {
                holder.setText(R.id.tv_category, data.ClassName);
                // Rows whose Children is null or empty get an empty grid, also when the row view
                // is reused from a row that had children.
                if (data.Children != null && data.Children.size() > 0) {
                    NoScrollGridView view = (NoScrollGridView) holder.getView(R.id.gv_category);
                    // A new grid adapter is built on every bind, so a recycled row view shows the
                    // children of the category now being bound.
                    view.setAdapter(new CommonAdapter<ShopClass>(mContext, data.Children, R.layout.gridview_category) {
                        @Override
                        public void convert(ViewHolder holder, ShopClass sc) {
                            holder.setIamgeUrl(R.id.iv_image, sc.IcoUrl);
                            holder.setText(R.id.tv_name, sc.ClassName);
                        }
                    });
                    view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
                            Intent intent = new Intent(CategoryActivity.this, SearchResultActivity.class);
                            // data is the final parameter captured by this listener, and the grid
                            // adapter shows that same data.Children list, so position indexes the
                            // child that was tapped.
                            intent.putExtra("classId", data.Children.get(position).ClassId);
                            startActivity(intent);
                        }
                    });
                } else {
                    ((NoScrollGridView) holder.getView(R.id.gv_category)).setAdapter(null);
                }

            }
        };
        mPr.setAdapter(mAdapter);

        mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reruns the same request as initData without clearing anything first; the rows
                // are swapped only when the answer arrives.
                mPresenter.ClassTree();
            }
        });

    }

    @Override
    public void ClassTreeSuccess(List<ShopClasses> shopClassesList) {
        // A null result keeps the rows already shown, so the list is not blanked. An empty list
        // does replace them, and the empty view then appears.
        mDatas = shopClassesList == null ? mDatas : shopClassesList;
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Stops the pull-to-refresh spinner. The presenter calls this from its request's finish
        // callback.
        mPr.onRefreshComplete();
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_list_with_empy;
    }
}
