package cn.net.pribedor.atyg.weight.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.shop.ShopProductExtend;

/**
 * Bottom popup listing a product's parameters, one name/value row each, closed by its button.
 * The context must be an Activity, because showing and dismissing dim its window.
 */
public class ProductParamPop {

    private final Context mContext;
    private final View mParent;
    private final PopupWindow mPopupWindow;

    public ProductParamPop(Context context, int anchorLayout, List<ShopProductExtend> extendList) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mParent = inflater.inflate(anchorLayout, null);
        View content = inflater.inflate(R.layout.pop_product_param, null);
        ((ListView) content.findViewById(R.id.lv_param)).setAdapter(
                new CommonAdapter<ShopProductExtend>(context, extendList, R.layout.item_product_param) {
                    @Override
                    public void convert(ViewHolder holder, ShopProductExtend item) {
                        holder.setText(R.id.tv_param_name, item.ProName);
                        holder.setText(R.id.tv_param_value, item.ValName);
                    }
                });
        content.findViewById(R.id.tv_param_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    public void showChooseWindow() {
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.6f);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
