/*
 * Shows the shopping cart as a pull-to-refresh list of groups, each with its products, and turns
 * selection and edit actions into presenter calls. Loaded data arrives in InitShopCarSuccess and
 * is handed to the adapter. The adapter calls back checkGroup, checkChild, doIncrease and
 * doDecrease, which change the isChoosed flags or the Quantity on those same objects and then
 * recompute the total. The bottom button first gathers the chosen items into mPayCars through
 * doChoosedCars. It then either opens checkout or asks to delete, depending on isEdit, and a
 * delete or a successful checkout reloads the cart.
 */
package cn.net.pribedor.atyg.home.shop.car;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.adapter.ShopCartAdapter;
import cn.net.pribedor.atyg.data.bean.shop.ShopCar;
import cn.net.pribedor.atyg.data.bean.shop.ShopCarGroup;
import cn.net.pribedor.atyg.home.shop.SubmitOrderActivity;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.base.utils.LogUtils;
import cn.net.pribedor.baseproject.base.LoanFragment;
import cn.net.pribedor.baseproject.pull.PullExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class ShopCarFragment extends LoanFragment<ShopCarContract.Presenter>
        implements ShopCarContract.View, ShopCartAdapter.CheckInterface, ShopCartAdapter.ModifyCountInterface, View.OnClickListener {

    /**
     * Sent with startActivityForResult in goPay and matched in onActivityResult to reload the cart
     * after checkout.
     */
    public final static int REQUEST_CODE_PAY = 111;//请求代码：支付

    private View mEmptyView;
    private List<ShopCarGroup> mShopCarGroups;
    /**
     * Product lists keyed by group index, as built by the presenter; the adapter gets the same
     * array.
     */
    private SparseArray<List<ShopCar>> mChildren;
    private ShopCartAdapter mAdapter;

    private CheckBox mCbAll;//全选
    private LinearLayout mLlTotalMoney;

    private TextView mTvTotalPrice;//总金额
    private TextView mTvGoPay;//去支付
    private PullExpandableListView mEvShopCars;//购物车列表

    /**
     * Flipped by the right title button; false makes the bottom button check out, true makes it
     * delete.
     */
    private boolean isEdit;//是否是编辑状态

    /**
     * Group or product last touched by an adapter callback, overwritten on each call.
     */
    private ShopCarGroup mEditGroup;
    private ShopCar mEditShopCar;
    /**
     * Rebuilt by doChoosedCars on every bottom-button click; goPay and goDelete read it, and the
     * delete dialog passes this same list to the presenter.
     */
    private List<ShopCar> mPayCars;

    public static ShopCarFragment newInstance() {
        LogUtils.e("ShopCarFragment--newInstance");
        return new ShopCarFragment();
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_shop_car;
    }

    @Override
    protected void initView(View root) {
        mEmptyView = root.findViewById(R.id.rl_empty);
        root.findViewById(R.id.ll_all_select).setOnClickListener(this);
        mTvGoPay = (TextView) root.findViewById(R.id.tv_go_pay);
        mTvGoPay.setOnClickListener(this);
        mCbAll = (CheckBox) root.findViewById(R.id.cb_all_select);
        mTvTotalPrice = (TextView) root.findViewById(R.id.tv_total_price);
        mLlTotalMoney = (LinearLayout) root.findViewById(R.id.ll_total_money);

        mEvShopCars = root.findViewById(R.id.ev_cars);
        mEvShopCars.setEmptyView(mEmptyView);
        // Only pulling down from the top triggers a reload; onLoadFinish ends the refresh
        // animation.
        mEvShopCars.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mEvShopCars.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                mPresenter.doShopCars();
            }
        });

        mAdapter = new ShopCartAdapter(getActivity());
        mAdapter.setCheckInterface(this);
        mAdapter.setModifyCountInterface(this);
        mEvShopCars.getRefreshableView().setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        mPresenter.doShopCars();
    }

    @Override
    protected ShopCarContract.Presenter getPresenter() {
        return new ShopCarP(this);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.shop_car);
    }

    @Override
    protected String setRightTitle() {
        return getString(R.string.edit);
    }

    @Override
    protected void setRightClick() {
        if (isEdit) {//完成 :恢复底部显示更新数量
            setRightText(getString(R.string.edit));
            showView(mLlTotalMoney);
            mTvGoPay.setText(R.string.go_settle);
            isEdit = false;
        } else {//未编辑 :隐藏底部 底部编辑按钮可见
            setRightText(getString(R.string.accomplish));
            hideView2(mLlTotalMoney);
            mTvGoPay.setText(R.string.delete);
            isEdit = true;
        }
        // The adapter is told the mode so its rows can switch between buying and deleting layouts.
        mAdapter.setEdit(isEdit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK reloads; a cancelled checkout keeps the current list and selection.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PAY://立即购买返回刷新数据
                    initData();
                    break;
            }
        }
    }

    /**
     * 全选或反选
     */
    @Override
    public void checkAll() {
        // The checkbox is flipped first and its new state is then copied down. If it goes from
        // unticked to ticked, every enabled product and group becomes chosen. Disabled ones keep
        // whatever state they had.
        mCbAll.setChecked(!mCbAll.isChecked());
        // Before any data has loaded, only the checkbox flips.
        if (mAdapter != null && mAdapter.getData() != null) {
            for (ShopCarGroup group : mAdapter.getData()) {
                for (ShopCar cars : group.Products) {
                    if (cars.isEnabled)
                        cars.isChoosed = mCbAll.isChecked();
                }
                if (group.isEnabled)
                    group.isChoosed = mCbAll.isChecked();
            }
            mAdapter.notifyDataSetChanged();
            calculate();
        }
    }

    @Override
    public void calculate() {
        double totalPrice = 0;//汇总价格
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            List<ShopCar> cars = ((ShopCarGroup) mAdapter.getGroup(i)).Products;
            for (int j = 0; j < cars.size(); j++) {
                ShopCar cart = cars.get(j);
                if (cart.isChoosed) {//已选中
                    // Every chosen product counts, enabled or not; for example SalePrice 12.5 with
                    // Quantity 3 adds 37.5.
                    totalPrice += cart.SalePrice * cart.Quantity;
                }
            }
        }
        mTvTotalPrice.setText(MyViewUtils.numberFormatPrice(totalPrice));
    }

    @Override
    public boolean isAllChecked() {//判断组元素是否已(全部)选中
        // Only group flags are checked, so an empty cart reports true.
        boolean flag = true;
        for (ShopCarGroup group : mAdapter.getData()) {
            if (!group.isChoosed) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 去支付(设置已选中的物品)
     *
     * @return true:可以结算 false 不能结算
     */
    @Override
    public boolean doChoosedCars() {
        // Cleared on each call so a selection from an earlier click does not carry over.
        mPayCars = mPayCars == null ? new ArrayList<ShopCar>() : mPayCars;
        mPayCars.clear();
        if (mAdapter.getData() != null && mAdapter.getData().size() != 0) {
            for (ShopCarGroup group : mAdapter.getData()) {
                for (ShopCar cars : group.Products) {
                    if (cars.isChoosed)
                        mPayCars.add(cars);
                }
            }
            // Returns true whenever the cart has groups, even with nothing chosen; goPay and
            // goDelete then warn on an empty mPayCars.
            return true;
        }

        // 你的购物车无商品
        showSnackWarningMessage(getString(R.string.your_cart_none));
        return false;
    }

    @Override
    public void goPay() {
        if (mPayCars == null || mPayCars.size() < 1) {
            showSnackWarningMessage(getString(R.string.check_you_want_buy));
        } else {
            Intent i = new Intent(getActivity(), SubmitOrderActivity.class);
            // The chosen items go to checkout as one JSON string made by fastjson, tagged with the
            // cart module.
            i.putExtra("data", JSONObject.toJSONString(mPayCars));
            i.putExtra("module", Consts.BUY_SHOP_CAR);
            startActivityForResult(i, REQUEST_CODE_PAY);
        }
    }

    @Override
    public void goDelete() {
        if (mPayCars == null || mPayCars.size() < 1) {
            showSnackWarningMessage(getString(R.string.check_you_want_delete));
        } else {
            showCommonDialog(R.string.make_sure_delete_that_goods, true, new CommonDialogListen() {
                @Override
                public void rightButtonClick() {
                    // After a successful delete the presenter calls InitDeleteSuccess, which
                    // reloads the list.
                    mPresenter.doDelete(mPayCars);
                    dismissCommonDialog();
                }
            });
        }
    }

    @Override
    public void InitShopCarSuccess(List<ShopCarGroup> list, SparseArray<List<ShopCar>> array) {
        // A null list is treated as an empty cart, which shows the empty view.
        mShopCarGroups = list == null ? new ArrayList<ShopCarGroup>() : list;
        mChildren = array;
        mAdapter.setData(mShopCarGroups, array);

        // Collapsing and then expanding each group leaves every group open after a reload.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mEvShopCars.getRefreshableView().collapseGroup(i);
            mEvShopCars.getRefreshableView().expandGroup(i);
        }
        // The total restarts at 0.00 and select-all unticked on each load, as no new item is
        // chosen. It is not recomputed from the new data here.
        mTvTotalPrice.setText(MyViewUtils.numberFormatPrice(0.00));
        mCbAll.setChecked(false);
    }

    @Override
    public void InitAddSubtractSuccess(ShopCar car) {
        // The presenter has already written the server's new Quantity onto the shown ShopCar, so
        // redrawing and recalculating is enough.
        mAdapter.notifyDataSetChanged();
        calculate();
    }

    @Override
    public void InitDeleteSuccess() {
        mPresenter.doShopCars();
    }

    /**
     * 需要重新计算所有组的选择状态，同步显示已选数量
     *
     * @param groupPosition 组的索引
     * @param isChoosed     是否已选
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChoosed) {
        // Sets every enabled product to the group's new state, then ticks select-all only if every
        // group is chosen.
        mEditGroup = (ShopCarGroup) mAdapter.getGroup(groupPosition);//根据索引取组对象

        List<ShopCar> children = mEditGroup.Products;//根据索引取产品集
        for (int i = 0; i < children.size(); i++) {//遍历所有子物品
            if (children.get(i).isEnabled)
                children.get(i).isChoosed = isChoosed;//更新子物品选择状态
        }
        mAdapter.notifyDataSetChanged();

        //设置已选产品,全选与否
        mCbAll.setChecked(isAllChecked());
        calculate();
    }

    /**
     * @param groupPosition 组的索引
     * @param childPosition 子索引
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChoosed) {
        mEditGroup = (ShopCarGroup) mAdapter.getGroup(groupPosition);
        List<ShopCar> children = mEditGroup.Products;

        //判断所有的子物品是否全选
        boolean allChildSameState = true;//假设全选
        // Compares each enabled product's flag with the new state. If all match and the state is
        // true, the group becomes chosen. If the state is false, the group is unchosen whatever
        // the products hold.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).isEnabled) {
                // 判断改变后的状态是否和之前的一致
                // 有一个不一致，则表示没达到全选或全不选，没必要再判断
                if (children.get(i).isChoosed != isChoosed) {
                    allChildSameState = false;
                    break;
                }
            }
        }

        //只有全选时，组条目才为选中状态
        mEditGroup.isChoosed = allChildSameState && isChoosed;
        mAdapter.notifyDataSetChanged();
        //设置已选产品,全选与否
        mCbAll.setChecked(isAllChecked());
        calculate();
    }

    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // No upper limit is checked here; the server replies with the new quantity.
        mEditShopCar = (ShopCar) mAdapter.getChild(groupPosition, childPosition);
        mPresenter.doAddOrSubtract(mEditShopCar, true);
    }

    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked, TextView tvNotEnough) {
        mEditShopCar = (ShopCar) mAdapter.getChild(groupPosition, childPosition);

        //判断是否可以减（默认最低为1）
        if (mEditShopCar.Quantity == 1) {
            return;
        }
        mPresenter.doAddOrSubtract(mEditShopCar, false);
    }

    /*-------------------------------------------------------- 业务方法 -------------------------------------------------*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all_select://全选
                checkAll();
                break;
            case R.id.tv_go_pay://去支付
                // doChoosedCars must run first so that goDelete and goPay see the current
                // selection.
                if (doChoosedCars()) {
                    if (isEdit) {//编辑状态
                        goDelete();
                    } else {//商品购买
                        goPay();
                    }
                }
                break;
        }
    }

    /*-------------------------------------------------------- 接口方法 -------------------------------------------------*/
    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Stops the pull indicator after every presenter request, since load, quantity change and
        // delete all end in onLoadFinish.
        mEvShopCars.onRefreshComplete();
    }

}
