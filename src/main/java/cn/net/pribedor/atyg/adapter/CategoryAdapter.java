/*
 * Pages a category grid in a ViewPager. Each page index looks up its own ShopClass list in the
 * sparse array and gets a grid adapter built over that list. A tapped cell's ShopClass is reported
 * to the single CategoryClickListener.
 */
package cn.net.pribedor.atyg.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.shop.ShopClass;

import java.util.List;

public class CategoryAdapter extends PagerAdapter {
    SparseArray<List<ShopClass>> map;
    Context mContext;
    int pageCount;

    /**
     * pageCount alone sets how many pages exist; a page whose index has no entry in map receives a
     * null list.
     */
    public CategoryAdapter(Context context, SparseArray<List<ShopClass>> map, int pageCount) {
        this.map = map;
        this.pageCount = pageCount;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * instantiateItem returns the page view itself as the key object, so the identity check
     * matches it and destroyItem can remove it directly.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Because the view is inflated with a null parent, layout_ attributes on the page root are
        // not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.local_catefory_layout, null);
        GridView gridView = (GridView) view.findViewById(R.id.gv);
        final CategoryGridViewAdapter categoryGridViewAdapter = new CategoryGridViewAdapter(mContext, map.get(position), R.layout.shop_category_item);
        categoryGridViewAdapter.setDatas(map.get(position));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // The listener is read at tap time, so one set after the pages were built still
                // receives clicks.
                if (categoryClickListener != null) {
                    categoryClickListener.categoryClick(categoryGridViewAdapter.getItem(position1));
                }
            }
        });


        gridView.setAdapter(categoryGridViewAdapter);
        container.addView(view);
        return view;
    }

    CategoryClickListener categoryClickListener;

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    public interface CategoryClickListener {
        void categoryClick(ShopClass shopClass);
    }

}
