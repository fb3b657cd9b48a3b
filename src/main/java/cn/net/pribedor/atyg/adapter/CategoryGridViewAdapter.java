/*
 * Binds each category cell's name and icon: the entry named "全部" shows a bundled all-categories
 * image, and every other entry loads its ImageUrl.
 */
package cn.net.pribedor.atyg.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.shop.ShopClass;

import java.util.List;

public class CategoryGridViewAdapter extends CommonAdapter<ShopClass> {

    public CategoryGridViewAdapter(Context context, List<ShopClass> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final ShopClass shopClass) {
        holder.setText(R.id.tv_name, shopClass.ClassName);
        // The name check reads the list at the holder's position, not shopClass, so both must be
        // the same entry.
        if (TextUtils.equals(mDatas.get(holder.getPosition()).ClassName, "全部")) {
            holder.setImageResource(R.id.iv_image, R.mipmap.shop_all_class);
        } else {
            holder.setIamgeUrl(R.id.iv_image, shopClass.ImageUrl);
        }

    }
}
