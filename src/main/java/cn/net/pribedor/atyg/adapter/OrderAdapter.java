/*
 * Binds each shop order row in a list: the fixed fields first, then the status text and two action
 * buttons whose labels and visibility depend on Status. Both buttons report to one OnSureClick
 * listener with the row's order. The listener therefore decides from that order's Status what a
 * tap means.
 */
package cn.net.pribedor.atyg.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderOutline;
import cn.net.pribedor.baseproject.utils.TimeUtil;

import java.util.List;

public class OrderAdapter extends CommonAdapter<ShopOrderOutline> {

    private Context mContext;

    public OrderAdapter(Context context, List<ShopOrderOutline> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
        mContext = context;
    }

    @Override
    public void convert(final ViewHolder h, final ShopOrderOutline order) {
        h.setText(R.id.tv_order_number, "订单号" + order.OrderId);
        h.setText(R.id.tv_order_detail, order.ProductName);
        h.setText(R.id.tv_buy_num, "共" + order.Quantity + "件");
        h.setText(R.id.tv_total_price, "¥" + order.TotalAmt);
        // Multiplying by 1000L makes the product a long. A value such as 1,500,000,000 becomes
        // 1,500,000,000,000 without int overflow before TimeUtil formats it.
        h.setText(R.id.tv_order_time, TimeUtil.getTimeToM2(order.CreateTime * 1000L));
        h.setImageURI(R.id.iv_pic, order.ImageUrl);
        final TextView tvSure = h.getView(R.id.tv_order_sure);
        final TextView tvCancel = h.getView(R.id.tv_order_cancel);
        // Click handlers are attached again on each bind and capture this row's order.
        // mOnSureClick is read at tap time, so a listener set later still applies.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSureClick != null) {
                    mOnSureClick.onSureClick(order);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button always reports through onCancelClick, including when status 2
                // labels it as the delivery check.
                if (mOnSureClick != null) {
                    mOnSureClick.onCancelClick(order);
                }
            }
        });
        // Only statuses 0 and 2 show the buttons: pay and cancel for 0, confirm receipt and
        // delivery check for 2. Statuses 3, 5 and 6 all read finished. Labels and visibility are
        // set on each bind, and a status outside 0 to 6 sets neither the state text nor the
        // buttons.
        switch (order.Status) {
            case 0:
                h.setText(R.id.tv_order_state, mContext.getString(R.string.wait_pay));
                h.setText(R.id.tv_order_sure, mContext.getString(R.string.do_pay));
                h.setText(R.id.tv_order_cancel, mContext.getString(R.string.cancel));
                tvSure.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                break;
            case 1:
                h.setText(R.id.tv_order_state, mContext.getString(R.string.wait_send));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                break;
            case 2:
                h.setText(R.id.tv_order_state, mContext.getString(R.string.wait_goods));
                h.setText(R.id.tv_order_sure, mContext.getString(R.string.sure_receive));
                h.setText(R.id.tv_order_cancel, mContext.getString(R.string.check_deliver_detail));
                tvSure.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                break;
            case 3:
                h.setText(R.id.tv_order_state, mContext.getString(R.string.finished));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                break;
            case 4:
                h.setText(R.id.tv_order_state, mContext.getString(R.string.canceled));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                break;
            case 5:
                h.setText(R.id.tv_order_state, mContext.getString(R.string.finished));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                break;
            case 6:
                h.setText(R.id.tv_order_state, mContext.getString(R.string.finished));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                break;
        }

    }

    private OnSureClick mOnSureClick;

    public void setOnSureClick(OnSureClick onSureClick) {
        mOnSureClick = onSureClick;
    }

    /**
     * Callback for the two row buttons: onSureClick handles pay and confirm receipt, and
     * onCancelClick handles cancel and the delivery check.
     */
    public interface OnSureClick {
        void onSureClick(ShopOrderOutline order);

        void onCancelClick(ShopOrderOutline order);
    }
}
