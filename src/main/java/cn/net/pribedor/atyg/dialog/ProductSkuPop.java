/*
 * Bottom popup for picking a product's spec values and a quantity. The constructor binds the views
 * and calls ShowInfo. ShowInfo either shows a product without skus, or builds one row of value
 * views per property group and auto-selects each group's first value. Every pick runs
 * setTextSelectState, which clears later groups and greys out their values that fit no sku
 * matching the picks so far. When every group has a pick found together in some sku, that sku
 * becomes current and the quantity is clamped to its stock. Confirming hands the sku, quantity and
 * mode to OkCallBack, then dismisses.
 */
package cn.net.pribedor.atyg.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.prosku.ProductProAndVal;
import cn.net.pribedor.atyg.data.bean.prosku.ProductProVal;
import cn.net.pribedor.atyg.data.bean.prosku.ProductSku;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.atyg.utils.WWToast;
import cn.net.pribedor.atyg.weight.rank.AutoRankView;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择规格、数量
 */
public class ProductSkuPop implements View.OnClickListener {

    /**
     * The mode only chooses the confirm label and is passed back unchanged in the callback.
     */
    public static final int NO_MODE = -1;//只选规格
    public static final int CAR_MODE = 0;//加入购物车
    public static final int BUY_MODE = 1;//立即购买

    private Context mContext;
    private LayoutInflater mInflater;
    private View mParent;
    private View content;
    private PopupWindow mPopupWindow;
    /**
     * Each sku's ProId string lists its values as ';'-joined "ProId:ValId" pieces.
     */
    private List<ProductSku> mProductSkus;
    /**
     * Groups in display order; an index here is also the group's key in map and mapSelect, so the
     * two must stay aligned.
     */
    private List<ProductProAndVal> mProAndVals;

    private TextView mTvPrice;
    private TextView mTvSkuDes;
    private TextView mTvSure;
    /**
     * Quantity, kept at 1 or more by the minus button and by the clamp on a sku match.
     */
    private int num = 1;
    private ImageView mIvImg;
    private LinearLayout mLlContainer;
    private int mMode;//是否直接购买
    private ShopProduct mShopProduct;

    private OkCallBack mOkCallBack;//回调

    //以pid为组别，设置规格item点击（一次一组）
    private SparseArray<List<View>> map = new SparseArray<>();

    //把该组那些子item(ValID)可以点击以int的形式存起来
    private SparseArray<ArrayList<Integer>> mapSelect = new SparseArray<>();

    //被选中的valId的集合，当有N组product时，按size判断是否被选完N个了
    private List<ProductProVal> selectValId = new ArrayList<>();

    /**
     * Index, within its group, of the view last passed to setTextSelectState.
     */
    int selectPos;
    /**
     * Starts as the first sku, and only a complete match replaces it. It stays null for a product
     * without skus. The callback receives null then, and while the selection is incomplete.
     */
    private ProductSku mProductSku;//最终当前选中的sku

    /**
     * Context must be an Activity because the dismiss listener and showChooseWindow cast it; the
     * viewID layout is inflated only as an anchor for showAtLocation.
     */
    public ProductSkuPop(final Context context, int viewID, List<ProductSku> productSkus, List<ProductProAndVal> proAndVals, ShopProduct shopProduct, int mode) {
        this.mContext = context;
        this.mProductSkus = productSkus;
        this.mProAndVals = proAndVals;
        this.mShopProduct = shopProduct;
        this.mMode = mode;
        mInflater = LayoutInflater.from(mContext);
        mParent = mInflater.inflate(viewID, null);
        content = mInflater.inflate(R.layout.pop_product_sku_select, null);
        content.findViewById(R.id.cancel).setOnClickListener(this);
        content.findViewById(R.id.tv_sure).setOnClickListener(this);
        content.findViewById(R.id.num_add).setOnClickListener(this);
        content.findViewById(R.id.num_sub).setOnClickListener(this);
        mTvPrice = content.findViewById(R.id.tv_price);
        mTvSkuDes = content.findViewById(R.id.tv_skudes);
        mTvNum = content.findViewById(R.id.tv_num);
        mIvImg = content.findViewById(R.id.iv_good_img);
        mLlContainer = content.findViewById(R.id.ll_container);
        mTvSure = content.findViewById(R.id.tv_sure);
        // NO_MODE gives the ok label, CAR_MODE the cart label, and any other value the buy label.
        mTvSure.setText((mMode == NO_MODE) ? R.string.ok : ((mMode == CAR_MODE) ? R.string.addto_shoppingcart : R.string.immediately_buy));

        // Must run after all views are found, since its auto-selection writes to the price,
        // description, quantity and image views.
        ShowInfo();//刷新价格等信息

        // Height is 60% of the screen, e.g. 1920 px high gives 1152 px.
        mPopupWindow = new PopupWindow(content, WindowManager.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6), true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores the full opacity that showChooseWindow dimmed.
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Assigned in the constructor before ShowInfo, because a sku match in setTextSelectState
     * writes to it.
     */
    private TextView mTvNum;

    /**
     * The first branch is taken only for a non-null product without skus; a null product goes to
     * the sku branch.
     */
    private void ShowInfo() {
        if (mShopProduct != null && !mShopProduct.HaveSku) {
            ImageUtils.setCommonImage(mContext, mShopProduct.ImageUrl, mIvImg);
            // Only this path uses numberFormatPriceUp, and mProductSku stays null here, so the add
            // button checks the product's own stock.
            mTvPrice.setText(MyViewUtils.numberFormatPriceUp(mShopProduct.SalePrice));
        } else {
            if (mProductSkus != null && mProductSkus.size() > 0) {//默认选中第一个
                mTvPrice.setText("");
                mTvSkuDes.setText(mContext.getString(R.string.choice_goods_sku));
                ImageUtils.setCommonImage(mContext, mProductSkus.get(0).ImageUrl, mIvImg);
                // Presetting the first sku gives an image and a stock limit before any full match,
                // while the price stays blank.
                mProductSku = mProductSkus.get(0);
            }
            //规格根据接口给的数据动态添加
            if (mProAndVals != null && mProAndVals.size() > 0) {
                for (int pa = 0; pa < mProAndVals.size(); pa++) {
                    View view = mInflater.inflate(R.layout.product_sku_select_item, null);
                    AutoRankView av = view.findViewById(R.id.av);
                    TextView tvTitle = view.findViewById(R.id.tv_title);
                    tvTitle.setText(mProAndVals.get(pa).ProName);

                    //把view设置为可选择的，并保存上他的状态
                    List<View> list = new ArrayList<>();

                    for (int pv = 0; pv < mProAndVals.get(pa).Values.size(); pv++) {
                        final TextView viewitem = (TextView) View.inflate(mContext, R.layout.textview_hot_search, null);
                        viewitem.setText(mProAndVals.get(pa).Values.get(pv).ValName);
                        viewitem.setTag(pa);
                        // Captures the group index for the listener, which needs a final variable.
                        final int finalPosition = pa;
                        viewitem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //先判断当前是否被选中
                                if (!viewitem.isSelected()) {
                                    // Tapping an already selected value does nothing, so a pick is
                                    // changed only by choosing another value in the group.
                                    viewitem.setSelected(true);
                                    setTextSelectState(viewitem, finalPosition);
                                }
                            }
                        });

                        list.add(viewitem);
                        // The map entry is written inside the loop so it exists when the first
                        // value's auto-selection looks it up; the same list then keeps growing.
                        map.put(pa, list);
                        av.addView(viewitem);
                        // Later groups are not built yet when this runs, so building greys nothing
                        // out; after the last group, every group holds its first value and the
                        // match check covers them all.
                        if (pv == 0) {//第一个默认选中
                            viewitem.setSelected(true);
                            setTextSelectState(viewitem, finalPosition);
                        }
                    }
                    mLlContainer.addView(view);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismissWindow();
                break;
            case R.id.num_add:
                // Adding is allowed below the stock of a product without skus or of the current
                // sku, e.g. stock 3 at num 3 shows the toast instead.
                if ((mShopProduct != null && !mShopProduct.HaveSku && num < mShopProduct.StockQty) || (mProductSku != null && num < mProductSku.StockQty)) {
                    num++;
                    mTvNum.setText(num + "");
                } else {
                    WWToast.showShort("库存不足");
                }
                break;
            case R.id.num_sub:
                // The quantity never drops below 1.
                if (num > 1) {
                    num--;
                    mTvNum.setText(num + "");
                }
                break;
            case R.id.tv_sure:
                if (mOkCallBack != null) {
                    // Called before the popup is dismissed. The sku is null for a product without
                    // skus or while some group has no value picked, and num is at least 1.
                    mOkCallBack.okListener(isSelectOver ? mProductSku : null, num, mMode);
                }
                // Dismisses whether or not a callback was set.
                dismissWindow();
                break;
        }
    }

    /**
     * 回调结口
     */
    public void setOkListener(OkCallBack okCallBack) {
        // Without a listener, confirming only closes the popup.
        this.mOkCallBack = okCallBack;
    }

    /**
     * 显示控件
     */
    public void showChooseWindow() {
        if (mPopupWindow != null) {
            // Anchored to the bottom of the inflated parent, and the host window is dimmed to 60%
            // until the dismiss listener restores it.
            mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = 0.6f;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    /**
     * 判断控件是否显示
     */
    public Boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * 关闭PopupWindow
     */
    public void dismissWindow() {
        // Dismissing a hidden popup is a no-op.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 确认选择的回调
     */
    public interface OkCallBack {
        /**
         * productSku may be null, as described at the confirm click.
         */
        void okListener(ProductSku productSku, int num, int mode);
    }

    /**
     * True only when every built group has a pick and some sku contains all of them.
     */
    private boolean isSelectOver;//选没选完

    /**
     * position is the group index of view, and view must be in that group's list in map.
     */
    public void setTextSelectState(View view, int position) {

        List<View> listView = map.get(position);
        for (int k = 0; k < listView.size(); k++) {
            // Deselecting the other values keeps one pick per group.
            if (listView.get(k) != view) {
                listView.get(k).setSelected(false);
            } else {
                selectPos = k;
            }
        }

        //全置空
        mapSelect.clear();

        // For each later group i, collects the value indexes that appear in some sku whose pieces
        // start with the picks of groups 0..position. For example, with skus "1:2;3:4" and
        // "1:3;3:5", picking 1:2 allows only 3:4 in the next group.
        if (position < map.size()) {
            for (int i = position + 1; i < map.size(); i++) {
                List<View> views = map.get(i);
                ArrayList<Integer> arrayList = new ArrayList<>();
                for (int y = 0; y < mProductSkus.size(); y++) {//每一组选项循环一次
                    if (isOk(mProductSkus.get(y).ProId, position)) {
                        for (int j = 0; j < views.size(); j++) {//每一组选项的子item循环一次
                            // Whole "ProId:ValId" pieces are compared. For sku id "1:2;3:4", value
                            // 3:4 of the second group matches, and value 3:40 does not.
                            if ((";" + mProductSkus.get(y).ProId + ";").contains(";" + mProAndVals.get(i).Values.get(j).ProId + ":" + mProAndVals.get(i).Values.get(j).ValId + ";")) {
                                if (!arrayList.contains(j)) {
                                    arrayList.add(j);
                                }
                            }
                        }
                    }
                }
                // Every later group gets a list, which may be empty.
                mapSelect.put(i, arrayList);
            }
        }

        //设置list控件的状态
        for (int i = position + 1; i < map.size(); i++) {
            List<View> views = map.get(i);
            for (int j = 0; j < views.size(); j++) {
                views.get(j).setSelected(false);
                if (mapSelect.size() > 0 && mapSelect.get(i).contains(j)) {
                    views.get(j).setClickable(true);
                    ((TextView) views.get(j)).setTextColor(mContext.getResources().getColorStateList(R.color.text_main_tab));
                } else {
                    views.get(j).setClickable(false);
                    ((TextView) views.get(j)).setTextColor(mContext.getResources().getColor(R.color.person_hint_color));
                }
            }
        }

        //遍历拿到所有选中的valId
        selectValId.clear();

        // Rebuilds the picks by scanning every group in order.
        for (int i = 0; i < map.size(); i++) {
            for (int j = 0; j < map.get(i).size(); j++) {
                if (map.get(i).get(j).isSelected()) {
                    selectValId.add(mProAndVals.get(i).Values.get(j));
                }
            }
        }

        //当前判断是否选中了每一组的一个
        isSelectOver = false;
        // Since later groups were just cleared, only a pick in the last group, or in the only
        // group, can complete the selection.
        if (selectValId.size() == map.size()) {
            //再判断是否存在这个sku
            for (int i = 0; i < mProductSkus.size(); i++) {
                boolean isOk = true;
                for (int j = 0; j < selectValId.size(); j++) {
                    isOk = (";" + mProductSkus.get(i).ProId + ";").contains(";" + selectValId.get(j).ProId + ":" + selectValId.get(j).ValId + ";");
                    if (!isOk) {
                        break;
                    } else {
                        if (j == selectValId.size() - 1) {
                            mProductSku = mProductSkus.get(i);
                            isSelectOver = true;
                            // The quantity is kept within the stock of the newly chosen sku.
                            num = Math.max(1, Math.min(num, mProductSku.StockQty));
                            mTvNum.setText(num + "");
                        }
                    }
                }
            }
        }

        //都全部选中就提示商品
        if (isSelectOver) {
            // A match shows the sku's price through numberFormatPrice, its ProName in the
            // description, and its image.
            mTvPrice.setText(MyViewUtils.numberFormatPrice(mProductSku.SalePrice));
            mTvSkuDes.setText(String.format(mContext.getString(R.string.have_choice_sku), mProductSku.ProName));
            ImageUtils.setCommonImage(mContext, mProductSku.ImageUrl, mIvImg);
        } else {
            //提示文字
            mTvPrice.setText("");
            mTvSkuDes.setText(mContext.getString(R.string.choice_goods_sku));
            // Without a match the image comes from mProductSku, which still holds the last matched
            // sku or the first one.
            ImageUtils.setCommonImage(mContext, mProductSku.ImageUrl, mIvImg);
        }
    }

    /**
     * Joins the selected "ProId:ValId" of groups 0..position with ';' and tests it as a run of
     * whole pieces of the sku id. For example, picks 1:2 and 3:4 give "1:2;3:4", which matches sku
     * "1:2;3:4;5:6" but not "1:2;3:45". Group order must follow the order of pieces in sku ids.
     */
    private boolean isOk(String proId, int position) {

        String buffer = "";
        // A group with no selected view adds nothing to the run.
        for (int x = 0; x < position + 1; x++) {
            for (int y = 0; y < map.get(x).size(); y++) {
                if (map.get(x).get(y).isSelected()) {
                    if (x == 0) {
                        buffer += mProAndVals.get(x).Values.get(y).ProId + ":" + mProAndVals.get(x).Values.get(y).ValId;
                    } else {
                        buffer += ";" + mProAndVals.get(x).Values.get(y).ProId + ":" + mProAndVals.get(x).Values.get(y).ValId;
                    }
                }
            }
        }
        return (";" + proId + ";").contains(";" + buffer + ";");
    }
}
