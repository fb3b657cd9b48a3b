/*
 * Cart screen: it shows cart groups in a pull-to-refresh expandable list, keeps the selection in
 * the isChoosed flags of the adapter's beans and totals the chosen items. The presenter loads data
 * into InitShopCarSuccess. Adapter callbacks (checkGroup, checkChild, doIncrease, doDecrease)
 * either update flags and recalculate, or ask the presenter for a quantity change. The bottom
 * button first collects the chosen items into mPayCars through doChoosedCars, then goes to
 * checkout or to delete depending on edit mode. A successful return from checkout reloads the
 * cart.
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
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.pull.PullExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class ShopCarActivity extends LoanActivity<ShopCarContract.Presenter>
        implements ShopCarContract.View, ShopCartAdapter.CheckInterface, ShopCartAdapter.ModifyCountInterface, View
        .OnClickListener {
    /**
     * Request code for the checkout screen, matched in onActivityResult to decide whether to
     * reload.
     */
    public static final int REQUEST_CODE_PAY = 111;
    private ShopCartAdapter mAdapter;
    private List<ShopCarGroup> mShopCarGroups;
    /**
     * Children keyed per group, passed to the adapter unchanged together with the group list.
     */
    private SparseArray<List<ShopCar>> mChildren;

    /**
     * Last item and last group touched by an adapter callback.
     */
    private ShopCar mEditShopCar;
    private ShopCarGroup mEditGroup;

    private PullExpandableListView mEvShopCars;
    private View mEmptyView;
    private CheckBox mCbAll;
    private TextView mTvTotalPrice;
    private TextView mTvGoPay;
    private LinearLayout mLlTotalMoney;

    private boolean isEdit;//是否管理状态
    private List<ShopCar> mPayCars;//需要去结算付款的集合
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
        // Edit mode hides the total and relabels the button as delete. Leaving it restores both.
        // The adapter is told either way so its rows can switch state.
        if (isEdit) {
            setRightText(getString(R.string.edit));
            showView(mLlTotalMoney);
            mTvGoPay.setText(R.string.go_settle);
            isEdit = false;
        } else {
            setRightText(getString(R.string.accomplish));
            hideView2(mLlTotalMoney);
            mTvGoPay.setText(R.string.delete);
            isEdit = true;
        }
        mAdapter.setEdit(isEdit);
    }

    @Override
    protected void initBodyView() {
        mEmptyView = findViewById(R.id.rl_empty);
        findViewById(R.id.ll_all_select).setOnClickListener(this);
        mTvGoPay = (TextView) findViewById(R.id.tv_go_pay);
        mTvGoPay.setOnClickListener(this);
        mCbAll = (CheckBox) findViewById(R.id.cb_all_select);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        mLlTotalMoney = (LinearLayout) findViewById(R.id.ll_total_money);
        mEvShopCars = (PullExpandableListView) findViewById(R.id.ev_cars);
        mEvShopCars.setEmptyView(mEmptyView);
        // Refresh is only possible from the top, and it reloads the whole cart.
        mEvShopCars.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mEvShopCars.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                mPresenter.doShopCars();
            }
        });
        mAdapter = new ShopCartAdapter(this);
        mAdapter.setCheckInterface(this);//设置监听
        mAdapter.setModifyCountInterface(this);//设置监听
        mEvShopCars.getRefreshableView().setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cart reloads only when checkout returns RESULT_OK for this request code, so a
        // cancelled checkout keeps the current selection.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PAY) {
            initData();//重新刷新数据
        }
    }

    @Override
    public void checkAll() {
        // The box is toggled first and its new state is copied to every enabled item and group.
        // Disabled items and groups keep whatever flag they had.
        mCbAll.setChecked(!mCbAll.isChecked());
        // This guard runs after the toggle, so with no data the checkbox still flips.
        if (mAdapter == null || mAdapter.getData() == null) return;
        List<ShopCarGroup> shopGroups = mAdapter.getData();
        for (ShopCarGroup group : shopGroups) {
            List<ShopCar> child = group.Products;
            for (ShopCar shopCar : child) {
                if (shopCar.isEnabled) {//上下架状态是true的时候才能编辑
                    shopCar.isChoosed = mCbAll.isChecked();
                }
            }
            if (group.isEnabled) group.isChoosed = mCbAll.isChecked();
        }
        mAdapter.notifyDataSetChanged();
        calculate();
    }

    @Override
    public void calculate() {
        // Sums SalePrice × Quantity over chosen items. For example, 12.5 × 2 plus 3 × 1 gives 28.0
        // before numberFormatPrice formats it. The adapter's data must be non-null here.
        double totalPrice = 0;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            List<ShopCar> child = ((ShopCarGroup) mAdapter.getGroup(i)).Products;
            for (int j = 0; j < child.size(); j++) {
                ShopCar shopCar = child.get(j);
                if (shopCar.isChoosed) totalPrice += shopCar.SalePrice * shopCar.Quantity;
            }
        }
        mTvTotalPrice.setText(MyViewUtils.numberFormatPrice(totalPrice));
    }

    @Override
    public boolean isAllChecked() {
        // Only group flags are checked, and an empty cart counts as all checked.
        for (ShopCarGroup group : mAdapter.getData()) {
            if (!group.isChoosed) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean doChoosedCars() {
        // The list is reused and cleared on every call, so an earlier selection never carries
        // over.
        mPayCars = mPayCars == null ? new ArrayList<ShopCar>() : mPayCars;
        mPayCars.clear();
        // An empty cart shows a warning and returns false, which makes onClick stop before goPay
        // or goDelete.
        if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
            showSnackWarningMessage(getString(R.string.your_cart_none));
            return false;
        } else {
            for (ShopCarGroup group : mAdapter.getData()) {
                for (ShopCar car : group.Products) {
                    if (car.isChoosed)
                        mPayCars.add(car);
                }
            }
        }
        return true;
    }

    @Override
    public void goPay() {
        // Depends on doChoosedCars having just refilled mPayCars. No chosen item means a warning
        // and no navigation.
        if (mPayCars == null || mPayCars.size() < 1) {
            showSnackWarningMessage(getString(R.string.check_you_want_buy));
            return;
        }
        //请求结算，跳转到确认订单Page,携带选中的商品
        Intent intent = new Intent(this, SubmitOrderActivity.class);
        // The chosen items travel as a JSON string under "data", with module set to BUY_SHOP_CAR.
        intent.putExtra("data", JSONObject.toJSONString(mPayCars));
        intent.putExtra("module", Consts.BUY_SHOP_CAR);
        startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    @Override
    public void goDelete() {
        if (mPayCars == null || mPayCars.size() < 1) {
            showSnackWarningMessage(getString(R.string.check_you_want_delete));
            return;
        }
        // The delete request goes out only after the dialog's right button is pressed. It sends
        // the current contents of mPayCars.
        showCommonDialog(R.string.make_sure_delete_that_goods, true, new CommonDialogListen() {
            @Override
            public void rightButtonClick() {
                mPresenter.doDelete(mPayCars);
                dismissCommonDialog();
            }
        });
    }

    @Override
    public void InitShopCarSuccess(List<ShopCarGroup> carGroups, SparseArray<List<ShopCar>> children) {
        // A null group list becomes an empty one so the adapter always gets a list. The children
        // map is stored as given.
        mShopCarGroups = carGroups == null ? new ArrayList<ShopCarGroup>() : carGroups;
        mChildren = children;
        mAdapter.setData(mShopCarGroups, mChildren);

        // Each group is collapsed and then expanded, which leaves every group open after a load.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mEvShopCars.getRefreshableView().collapseGroup(i);
            mEvShopCars.getRefreshableView().expandGroup(i);
        }
        // Fresh data starts with a zero total and nothing selected until the next selection change
        // calls calculate.
        mTvTotalPrice.setText(MyViewUtils.numberFormatPrice(0.0));
        mCbAll.setChecked(false);
    }

    @Override
    public void InitAddSubtractSuccess(ShopCar shopCar) {//商品数量变化，只需要刷新列表，不需要重新加载数据
        mAdapter.notifyDataSetChanged();
        calculate();//重新计算总价格
    }

    @Override
    public void InitDeleteSuccess() {
        // After a delete the whole cart is reloaded rather than edited locally, and this also
        // resets the total and the select-all box.
        mPresenter.doShopCars();
    }

    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        mEditGroup = ((ShopCarGroup) mAdapter.getGroup(groupPosition));
        List<ShopCar> child = mEditGroup.Products;
        // Only enabled children take the group's state. Afterwards select-all and the total are
        // worked out again from the flags.
        for (int i = 0; i < child.size(); i++) {
            if (child.get(i).isEnabled)//上下架状态是true的时候才能编辑
                child.get(i).isChoosed = isChecked;
        }
        mAdapter.notifyDataSetChanged();
        mCbAll.setChecked(isAllChecked());
        calculate();
    }

    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        mEditGroup = ((ShopCarGroup) mAdapter.getGroup(groupPosition));
        List<ShopCar> child = mEditGroup.Products;
        // The group becomes chosen only when isChecked is true and every enabled child already
        // matches it. For example, three enabled children that are all chosen make the group
        // chosen, and any unchosen one clears it. Unchecking always clears the group.
        boolean allChecked = true;
        for (int i = 0; i < child.size(); i++) {
            if (child.get(i).isEnabled && child.get(i).isChoosed != isChecked) {//上下架状态是true的时候才能编辑
                allChecked = false;
                break;
            }
        }
        mEditGroup.isChoosed = allChecked && isChecked;
        mAdapter.notifyDataSetChanged();
        mCbAll.setChecked(isAllChecked());
        calculate();
    }

    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // Only the request is sent here. The list refresh and new total come later in
        // InitAddSubtractSuccess.
        mEditShopCar = ((ShopCar) mAdapter.getChild(groupPosition, childPosition));
        mPresenter.doAddOrSubtract(mEditShopCar, true);
    }

    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked, TextView tvNotEnough) {//数量为1时不再减少
        mEditShopCar = ((ShopCar) mAdapter.getChild(groupPosition, childPosition));
        // At quantity 1 no request is made, so this screen never lowers a quantity below 1.
        if (mEditShopCar.Quantity == 1) return;
        mPresenter.doAddOrSubtract(mEditShopCar, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all_select:
                checkAll();
                break;
            case R.id.tv_go_pay:
                // doChoosedCars must run first because both branches read the mPayCars it fills. A
                // false result means the cart is empty.
                if (!doChoosedCars()) return;//购物车为空
                if (isEdit) {
                    goDelete();
                } else {
                    goPay();
                }
                break;
        }
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Stops the pull-to-refresh indicator whenever any load finishes, whether it was started
        // by a pull or not.
        mEvShopCars.onRefreshComplete();
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_shop_car;
    }

}
