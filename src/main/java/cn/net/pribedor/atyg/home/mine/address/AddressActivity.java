/*
 * Address management list, with an empty view shown when there are no rows. Each row offers delete
 * after a confirm dialog, edit, and set-default. When launched with module Consts.ADDRESS_SELECT,
 * tapping a row returns that address as JSON in "data" with RESULT_OK. Add and edit open
 * AddAddressActivity with request code MODULE_ADD. Its RESULT_OK reloads the list, and
 * DELETE_ADDRESS deletes the address last opened for editing.
 */
package cn.net.pribedor.atyg.home.mine.address;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.radapter.CommonViewHolder;
import cn.net.pribedor.atyg.adapter.radapter.RvCommonAdapter;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.Address;
import cn.net.pribedor.atyg.weight.EmptyRecyclerView;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.utils.ZLog;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * 功能 :个人中心->地址管理 页面
 **/
public class AddressActivity extends LoanActivity<AddressContract.Presenter> implements AddressContract.View {
    private EmptyRecyclerView mRvAddress;
    private RvCommonAdapter mAddressAdapter;
    private ArrayList<Address> mAddresses;
    /**
     * Set while rows are bound, so it points at the last drawn row whose IsDefault is true; used
     * to clear that flag when the default changes.
     */
    private Address mDefaultAddress;
    /**
     * Remembered so that a DELETE_ADDRESS result knows which address to delete.
     */
    private Address mEditAddress;
    /**
     * True only when launched for picking an address, which turns row taps into a returned result.
     */
    private boolean isSelect;

    @Override
    protected String setCenterTitle() {
        return getString(R.string.address);
    }

    @Override
    protected int setRightImg() {
        return R.mipmap.add_icon;
    }

    @Override
    protected void setRightClick() {
        startAddActivity(this, AddAddressActivity.class, Consts.MODULE_ADD, true, null);
    }

    @Override
    protected AddressContract.Presenter getPresenter() {
        return new AddressP(this);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initBodyView() {
        mRvAddress = (EmptyRecyclerView) findViewById(R.id.rv_address);
        mRvAddress.setLayoutManager(new LinearLayoutManager(this));
        // The empty view is shown while the list has no rows.
        mRvAddress.setEmptyView(View.inflate(this,R.layout.layout_empty,null));
        mAddresses = new ArrayList<>();
        mAddressAdapter = new RvCommonAdapter<Address>(this, mAddresses, R.layout.address_item) {
            @Override
            public void convert(CommonViewHolder holder, final Address address) {
                ZLog.i("convert", "====================");
                holder.setText(R.id.tv_name, address.Consignee);
                holder.setText(R.id.tv_phone, address.Mobile);
                holder.setText(R.id.tv_address, address.AddressPre + " " + address.Address);
                if (address.IsDefault) {
                    // Recorded here rather than when the list loads, so it tracks the rows as they
                    // are redrawn.
                    mDefaultAddress = address;
                    holder.setImageResource(R.id.check, R.mipmap.check_active_btn);
                } else {
                    holder.setImageResource(R.id.check, R.mipmap.check_btn);
                }
                //删除
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommonDialog(R.string.make_sure_delete_, true, new CommonDialogListen() {
                            @Override
                            public void rightButtonClick() {
                                dismissCommonDialog();
                                // The dialog is closed first, and the presenter then deletes; the
                                // row is removed in DelAddressSuccess.
                                mPresenter.delAddressItem(address);
                            }
                        });
                    }
                });
                //编辑
                holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEditAddress = address;
                        // false opens the editor in edit mode, with the address serialized as
                        // JSON.
                        startAddActivity(AddressActivity.this, AddAddressActivity.class, Consts.MODULE_ADD, false, JSON.toJSONString(mEditAddress));
                    }
                });
                //设为默认
                holder.getView(R.id.check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an address that is already the default sends no request.
                        if (!address.IsDefault) {
                            mPresenter.doDefaultAddress(address);
                        }
                    }
                });
            }
        };
        mAddressAdapter.setOnItemClickListener(new RvCommonAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside select mode, a row tap does nothing.
                if (isSelect) {
                    Intent intent = new Intent();
                    intent.putExtra("data", JSON.toJSONString(mAddresses.get(position)));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mRvAddress.setAdapter(mAddressAdapter);
    }

    @Override
    public void initData() {
        // A missing extra reads as -1, so the list opens in plain management mode.
        if (getIntent().getIntExtra("module", -1) == Consts.ADDRESS_SELECT) {
            isSelect = true;
        } else {
            isSelect = false;
        }
        mPresenter.doAddressList();
    }

    @Override
    public void AddressSuccess(ArrayList<Address> addresses) {
        // A null result keeps the current list on screen.
        if (addresses == null) return;
        // The field is replaced so that row taps and deletions use the newly loaded list.
        mAddresses = addresses;
        mAddressAdapter.setDatas(mAddresses);
    }

    @Override
    public void DelAddressSuccess(Address address) {
        // Removes the row locally instead of reloading the list from the server.
        mAddresses.remove(address);
        mAddressAdapter.notifyDataSetChanged();
    }

    @Override
    public void DefaultAddressSuccess(Address address) {
        if (mDefaultAddress != null) {
            // The previous default loses its flag before the redraw, so the old row no longer
            // shows as checked.
            mDefaultAddress.IsDefault = false;
        }
        mAddressAdapter.notifyDataSetChanged();
    }


    /**
     * 启动添加/编辑地址功能Activity
     *
     * @param context
     * @param clazz     目标类
     * @param code      请求码
     * @param module    模式 true 添加 false 编辑
     * @param extraData 编辑时传入的地址json数据
     */
    protected void startAddActivity(Context context, Class clazz, int code, boolean module, String extraData) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        // AddAddressActivity reads "module" with a default of true, so true means add and false
        // means edit.
        intent.putExtra("module", module);
        intent.putExtra("data", extraData);
        startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Consts.MODULE_ADD:
                switch (resultCode) {
                    case RESULT_OK:
                        //添加地址或编辑地址成功 刷新数据
                        mPresenter.doAddressList();
                        break;
                    // The editor only reports the delete, and the deletion is done here for the
                    // address remembered in mEditAddress.
                    case Consts.DELETE_ADDRESS:
                        //执行删除
                        mPresenter.delAddressItem(mEditAddress);
                        break;
                }
                break;
        }
    }

}
