/*
 * The constructor fills a ListView from extendList, wires the done button and hands the content to
 * BottomPop; nothing is kept after that.
 */
package cn.net.pribedor.atyg.weight.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.shop.ShopProductExtend;
import cn.net.pribedor.baseproject.weight.popwindow.BottomPop;

/**
 * Bottom popup listing a product's parameters, one name/value row each, closed by its button.
 * The context must be an Activity, because showing and dismissing dim its window.
 */
public class ProductParamPop extends BottomPop {

    public ProductParamPop(Context context, int anchorLayout, List<ShopProductExtend> extendList) {
        super(context, anchorLayout);
        // Inflated with no parent, so the root's own layout_ attributes are not applied.
        View content = LayoutInflater.from(context).inflate(R.layout.pop_product_param, null);
        ((ListView) content.findViewById(R.id.lv_param)).setAdapter(
                new CommonAdapter<ShopProductExtend>(context, extendList, R.layout.item_product_param) {
                    @Override
                    public void convert(ViewHolder holder, ShopProductExtend item) {
                        // Each row shows ProName as the name and ValName as the value of one
                        // ShopProductExtend.
                        holder.setText(R.id.tv_param_name, item.ProName);
                        holder.setText(R.id.tv_param_value, item.ValName);
                    }
                });
        content.findViewById(R.id.tv_param_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the inherited PopupWindow directly.
                mPopupWindow.dismiss();
            }
        });
        // WRAP_CONTENT lets the height follow the number of rows, unlike the fixed share of the
        // screen that ChooseBankPop uses.
        setContent(content, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
