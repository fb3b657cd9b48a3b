/*
 * Feeds an expandable shopping-cart list in which each group is a vendor and each child is a cart
 * item. Group rows come from groups by position, and child rows come from children, a SparseArray
 * keyed by the same group position; both are supplied together through setData. Binding a child
 * works out its availability from stock and status and writes it into the item's isEnabled, and
 * edit mode lets unavailable items and vendors still be ticked. Taps on ticks and quantity buttons
 * are not handled here but passed on through CheckInterface and ModifyCountInterface, which must
 * be set before the user can tap.
 */
package cn.net.pribedor.atyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.shop.ShopCar;
import cn.net.pribedor.atyg.data.bean.shop.ShopCarGroup;
import cn.net.pribedor.atyg.home.shop.ProductDetailActivity;
import cn.net.pribedor.atyg.utils.DensityUtil;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

import java.util.List;

public class ShopCartAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows and to start the product detail screen.
     */
    private Context mContext;
    private List<ShopCarGroup> groups;
    /**
     * Child lists keyed by group position; every key from 0 to getGroupCount() - 1 needs a list,
     * because getChildrenCount reads it directly.
     */
    private SparseArray<List<ShopCar>> children;
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    /**
     * When true, checkboxes and click areas stay enabled even for unavailable items and vendors.
     */
    private boolean isEdit;

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // Redraws so every visible row reads isEdit again while binding.
        notifyDataSetChanged();
    }

    public ShopCartAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 根据数据源重新设置数据
     */
    public void setData(List<ShopCarGroup> groups, SparseArray<List<ShopCar>> children) {
        // Both structures are stored as given, so later changes to them appear on the next redraw.
        this.groups = groups;
        this.children = children;
        notifyDataSetChanged();
    }

    public List<ShopCarGroup> getData() {
        return groups;
    }

    /**
     * 单选接口
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    /**
     * 改变商品数量接口
     */
    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getGroupCount() {
        // Null before setData, which gives an empty list, so no group or child is asked for.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so the list works by position, not by id.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // The holder is built and stored in the tag only for a new view; a reused view brings its
        // holder back from the tag.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(mContext, R.layout.lv_shopcart_headitem, null);
            holder.gray_width_divider = convertView.findViewById(R.id.gray_width_divider);
            holder.ll_shop = convertView.findViewById(R.id.ll_shop);
            holder.cb_headcheckbox = (CheckBox) convertView.findViewById(R.id.cb_headcheckbox);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // No divider above the first vendor, and a gray one above each later vendor.
        holder.gray_width_divider.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
        final ShopCarGroup group = (ShopCarGroup) getGroup(groupPosition);
        if (group != null) {
            holder.tv_shop_name.setText(group.VenderName);
            final GroupHolder gholder = holder;
            holder.ll_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles from the checkbox's current state, writes the result to the group,
                    // mirrors it on the checkbox, then reports it to checkInterface with the group
                    // position.
                    group.isChoosed = !gholder.cb_headcheckbox.isChecked();
                    gholder.cb_headcheckbox.setChecked(group.isChoosed);
                    checkInterface.checkGroup(groupPosition, gholder.cb_headcheckbox.isChecked());// 暴露关于组按钮的接口，并将本身的位置和选中状态当做参数传递给接口函数
                }
            });
            // Set after setOnClickListener, which makes the view clickable, so disabled vendors
            // outside edit mode do not react to taps.
            holder.ll_shop.setClickable(group.isEnabled || isEdit);
            holder.cb_headcheckbox.setEnabled(group.isEnabled || isEdit);
            // The tick comes from the group's isChoosed on every bind, so a reused view never
            // keeps another vendor's tick.
            holder.cb_headcheckbox.setChecked(group.isChoosed);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(mContext, R.layout.shopcart_item, null);
            holder.ll_check = convertView.findViewById(R.id.ll_check);
            holder.ll_good = convertView.findViewById(R.id.ll_good);
            holder.cb_itemcheckbox = (CheckBox) convertView.findViewById(R.id.cb_itemcheckbox);
            holder.iv_good_img = (ImageView) convertView.findViewById(R.id.iv_good_img);
            holder.iv_no_product = (ImageView) convertView.findViewById(R.id.iv_no_product);
            holder.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_shop_price);
            holder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            holder.tv_good_num = (TextView) convertView.findViewById(R.id.tv_good_num);
            holder.tv_not_enough = (TextView) convertView.findViewById(R.id.tv_not_enough);
            holder.tv_add = (ImageView) convertView.findViewById(R.id.tv_car_add);
            holder.tv_subtract = (ImageView) convertView.findViewById(R.id.tv_car_subtract);
            holder.ll_add_subtract = convertView.findViewById(R.id.ll_subtract_add);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Looks up children by group position first, then takes the item at childPosition in that
        // list.
        final ShopCar product = (ShopCar) getChild(groupPosition, childPosition);
        System.out.println("groupPosition==" + groupPosition + "childPosition==" + childPosition);
        if (product == null)
            return convertView;

        // 80dp in pixels, used as both width and height for the item image.
        int imageSize = DensityUtil.dip2px(mContext, 80);
        ImageUtils.setCommonImage(mContext, ImageUtils.getRightImgScreen(product.ImageUrl, imageSize, imageSize), holder.iv_good_img);
        final ChildHolder cholder = holder;
        // Tapping the item body opens ProductDetailActivity with the ProductId as the "data"
        // extra.
        holder.ll_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, ProductDetailActivity.class);
                in.putExtra("data", product.ProductId);
                mContext.startActivity(in);
            }
        });
        holder.tv_good_name.setText(product.ProductName);
        holder.tv_price.setText(MyViewUtils.numberFormatPrice(product.SalePrice));
        holder.tv_good_num.setText(product.Quantity + "");
        // Branch order matters: no stock outranks everything, then quantity above stock, then
        // Status. With StockQty 3, Quantity 5 and Status 0 the second branch wins, so the item
        // stays enabled and shows the not-enough label and the plus and minus controls instead of
        // the off-shelf icon.
        if (product.StockQty < 1) {
            product.isEnabled = false;
            holder.ll_add_subtract.setVisibility(View.GONE);
            holder.tv_not_enough.setVisibility(View.GONE);
            holder.iv_no_product.setVisibility(View.VISIBLE);
            holder.iv_no_product.setImageResource(R.mipmap.shopcat_sole_out_icon);
        } else if (product.Quantity > product.StockQty) {
            product.isEnabled = true;
            holder.ll_add_subtract.setVisibility(View.VISIBLE);
            holder.iv_no_product.setVisibility(View.GONE);
            holder.tv_not_enough.setVisibility(View.VISIBLE);
        } else if (product.Status == 1) {
            product.isEnabled = true;
            holder.ll_add_subtract.setVisibility(View.VISIBLE);
            holder.iv_no_product.setVisibility(View.GONE);
            holder.tv_not_enough.setVisibility(View.GONE);
        } else if (product.Status == 0) {//下架
            product.isEnabled = false;
            holder.ll_add_subtract.setVisibility(View.GONE);
            holder.tv_not_enough.setVisibility(View.GONE);
            holder.iv_no_product.setVisibility(View.VISIBLE);
            holder.iv_no_product.setImageResource(R.mipmap.shopcat_xiajia_icon);
        } else {
            product.isEnabled = false;
            holder.ll_add_subtract.setVisibility(View.GONE);
            holder.tv_not_enough.setVisibility(View.GONE);
            holder.iv_no_product.setVisibility(View.VISIBLE);
            holder.iv_no_product.setImageResource(R.mipmap.shopcat_sole_out_icon);
        }
        // isEnabled was just set by the branch above, so the checkbox follows the branch taken
        // unless edit mode is on.
        holder.cb_itemcheckbox.setEnabled(isEdit || product.isEnabled);
        holder.cb_itemcheckbox.setChecked(product.isChoosed);

        holder.ll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the checkbox first, copies its new state to the item, then reports it with
                // both positions.
                cholder.cb_itemcheckbox.setChecked(!cholder.cb_itemcheckbox.isChecked());
                product.isChoosed = cholder.cb_itemcheckbox.isChecked();
                checkInterface.checkChild(groupPosition, childPosition, cholder.cb_itemcheckbox.isChecked());// 暴露关于子列表按钮的接口，并将本身的位置和选中状态当做参数传递给接口函数
            }
        });
        // Unavailable items can be ticked only in edit mode. Set after the listener, which makes
        // the view clickable again.
        holder.ll_check.setClickable(isEdit || product.isEnabled);

        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the count view and the current tick; changing the quantity is left to
                // the listener.
                modifyCountInterface.doIncrease(groupPosition, childPosition, cholder.tv_good_num, cholder.cb_itemcheckbox.isChecked());// 暴露增加产品数量接口
            }
        });
        holder.tv_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as increase, but it also hands over the not-enough label so the listener
                // can change it.
                modifyCountInterface.doDecrease(groupPosition, childPosition, cholder.tv_good_num, cholder.cb_itemcheckbox.isChecked(), cholder.tv_not_enough);

            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as a whole; taps are handled by ll_check, ll_good and the
        // plus and minus buttons.
        return false;
    }

    /**
     * 组元素绑定器
     */
    private class GroupHolder {
        public CheckBox cb_headcheckbox;
        public TextView tv_shop_name;
        /**
         * The whole vendor header area; a tap on it toggles the vendor checkbox.
         */
        public View ll_shop;
        /**
         * Hidden only for the first group.
         */
        private View gray_width_divider;
    }

    /**
     * 子元素绑定器
     */
    private class ChildHolder {
        public CheckBox cb_itemcheckbox;
        public ImageView iv_good_img;
        /**
         * Shows the sold-out or off-shelf icon for unavailable items.
         */
        public ImageView iv_no_product;
        public TextView tv_good_name;
        public TextView tv_price;
        public TextView tv_old_price;
        public TextView tv_good_num;
        public ImageView tv_add;
        public ImageView tv_subtract;
        /**
         * Visible only when stock is at least 1 and Quantity exceeds StockQty.
         */
        public TextView tv_not_enough;
        /**
         * Tap area around the item checkbox; a tap toggles it.
         */
        public View ll_check;
        public View ll_good;
        /**
         * Holds the plus and minus buttons and is hidden for unavailable items.
         */
        public View ll_add_subtract;
    }

    /**
     * 选择接口
     */
    public interface CheckInterface {
        /**
         * 组选框状态改变触发的事件
         *
         * @param groupPosition 组元素位置
         * @param isChecked     组元素选中与否
         */
        public void checkGroup(int groupPosition, boolean isChecked);

        /**
         * 子选框状态改变时触发的事件
         *
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param isChecked     子元素选中与否
         */
        public void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * 增加或减少按钮对应的接口
     */
    public interface ModifyCountInterface {
        /**
         * Called on a plus tap with the item's group and child positions, its quantity text view
         * and whether it is ticked.
         */
        public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * Called on a minus tap with the same values plus the item's not-enough label.
         */
        public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked, TextView tvNotEnough);
    }
}
