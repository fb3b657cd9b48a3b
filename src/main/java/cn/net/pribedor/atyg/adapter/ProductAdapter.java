/*
 * Lays out a list of shop products two to a row: list row n shows the product at index 2n in its
 * left cell and, when there is one, the product at 2n+1 in its right cell. getCount reports the
 * number of rows rather than products, and setData maps a row position back to those two indices.
 * Each cell gets a name, a sale price, a struck-through original price and a square image sized to
 * half the screen width. A tap on a cell passes that product's ProductId to the listener set
 * through setDouItemClick, if one has been set.
 */
package cn.net.pribedor.atyg.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.utils.DensityUtil;
import cn.net.pribedor.atyg.utils.MyViewUtils;

import java.util.List;

public class ProductAdapter extends CommonAdapter<ShopProduct> {

    /**
     * Used to measure the screen and to convert dp to pixels when sizing the images.
     */
    private Context mContext;
    private int mLayoutId;
    /**
     * Receives taps on either cell; it may stay null, and then taps do nothing.
     */
    private DouItemClick mDouItemClick;

    public ProductAdapter(Context context, List<ShopProduct> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        mContext = context;
        mLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // Rounds the product count up to whole rows: 5 products give 5 / 2 + 1 = 3 rows, 4
        // products give 2, and an empty list gives 0.
        if (mDatas.size() % 2 > 0) {
            return mDatas.size() / 2 + 1;
        } else {
            return mDatas.size() / 2;
        }
    }

    @Override
    public void convert(ViewHolder helper, ShopProduct item) {
        // The item argument is not used; the row position from the holder decides which pair of
        // products is shown.
        setData(helper, helper.getPosition());
    }

    /**
     * Binds row position to the products at indices position*2 and position*2+1.
     */
    public void setData(ViewHolder holder, int position) {
        View llProduct, llProduct1;
        llProduct = holder.getView(R.id.ll_product);
        llProduct1 = holder.getView(R.id.ll_product1);
        // A right-hand product exists only if index position*2+1 is inside the list; with 5
        // products, row 2 checks 5 < 5, fails, and shows product 4 on its own.
        if (position * 2 + 1 < mDatas.size()) {
            // Visibility is set in both branches, so the right cell shows correctly whatever state
            // the row view was left in.
            llProduct1.setVisibility(View.VISIBLE);
            final ShopProduct shopProduct = mDatas.get(position * 2);
            holder.setText(R.id.tv_mj_product_name, shopProduct.ProductName);
            holder.setText(R.id.tv_mj_sale_price, MyViewUtils.numberFormatPrice(shopProduct.SalePrice));
            holder.setText(R.id.tv_mj_old_price, MyViewUtils.numberFormatPrice(shopProduct.SourcePrice));
            TextView tv = holder.getView(R.id.tv_mj_old_price);
            tv.getPaint().setAntiAlias(true);//抗锯齿
            // Draws the original price with a line through it.
            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ImageView iv = holder.getView(R.id.iv_mj);

            // Half the screen width less a 5dp gap, in pixels; a 1080px screen with dip2px giving
            // 15 yields (1080 - 15) / 2 = 532.
            int imageWidth = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 5)) / 2;
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            // layoutParams and iv.getLayoutParams() are the same object, so width and height both
            // become imageWidth and the image is square.
            iv.getLayoutParams().width = imageWidth;
            layoutParams.height = imageWidth;
            holder.setIamgeUrl(R.id.iv_mj, shopProduct.ImageUrl);

            final ShopProduct shopProduct1 = mDatas.get(position * 2 + 1);
            holder.setText(R.id.tv_mj_product_name1, shopProduct1.ProductName);
            holder.setText(R.id.tv_mj_sale_price1, MyViewUtils.numberFormatPrice(shopProduct1.SalePrice));
            holder.setText(R.id.tv_mj_old_price1, MyViewUtils.numberFormatPrice(shopProduct1.SourcePrice));
            TextView tv1 = holder.getView(R.id.tv_mj_old_price1);
            tv1.getPaint().setAntiAlias(true);//抗锯齿
            tv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ImageView iv1 = holder.getView(R.id.iv_mj1);

            ViewGroup.LayoutParams layoutParams1 = iv1.getLayoutParams();
            iv1.getLayoutParams().width = imageWidth;
            layoutParams1.height = imageWidth;
            holder.setIamgeUrl(R.id.iv_mj1, shopProduct1.ImageUrl);

            // The final product references captured here make each listener report the product
            // bound at this moment.
            llProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDouItemClick != null) {
                        mDouItemClick.onDouItemClick(shopProduct.ProductId);
                    }
                }
            });
            llProduct1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDouItemClick != null) {
                        mDouItemClick.onDouItemClick(shopProduct1.ProductId);
                    }
                }
            });
        } else {
            // On the last row of an odd count, only the left cell is filled and the right one is
            // hidden.
            llProduct1.setVisibility(View.GONE);
            final ShopProduct shopProduct = mDatas.get(position * 2);
            holder.setText(R.id.tv_mj_product_name, shopProduct.ProductName);
            holder.setText(R.id.tv_mj_sale_price, MyViewUtils.numberFormatPrice(shopProduct.SalePrice));
            holder.setText(R.id.tv_mj_old_price, MyViewUtils.numberFormatPrice(shopProduct.SourcePrice));
            TextView tv = holder.getView(R.id.tv_mj_old_price);
            tv.getPaint().setAntiAlias(true);//抗锯齿
            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ImageView iv = holder.getView(R.id.iv_mj);

            int imageWidth = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 5)) / 2;
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            iv.getLayoutParams().width = imageWidth;
            layoutParams.height = imageWidth;
            holder.setIamgeUrl(R.id.iv_mj, shopProduct.ImageUrl);

            llProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDouItemClick != null) {
                        mDouItemClick.onDouItemClick(shopProduct.ProductId);
                    }
                }
            });
        }
    }

    public void setDouItemClick(DouItemClick douItemClick) {
        mDouItemClick = douItemClick;
    }

    /**
     * Callback for cell taps, given the tapped product's ProductId.
     */
    public interface DouItemClick {
        void onDouItemClick(long productId);
    }
}
