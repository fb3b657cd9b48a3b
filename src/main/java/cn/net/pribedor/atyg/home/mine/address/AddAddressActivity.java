/*
 * Screen that adds a new shipping address or edits an existing one, depending on the boolean
 * "module" extra. In edit mode the address arrives as JSON in "data". Text watchers keep trimmed
 * copies of the three input fields. Tapping the region row asks the presenter for a province, city
 * and county chain, and RegionSuccess fills a cascading picker with it. Confirming a pick writes
 * the region ids and display text into mAddress. Save passes everything to the presenter for
 * validation and upload. The success snack's timeout closes the screen with RESULT_OK, while the
 * delete title button only returns Consts.DELETE_ADDRESS to the caller.
 */
package cn.net.pribedor.atyg.home.mine.address;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.Address;
import cn.net.pribedor.atyg.data.bean.Region;
import cn.net.pribedor.baseproject.base.LoanActivity;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.view.WheelOptions;
import com.trycatch.mysnackbar.Prompt;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 :添加收/编辑货地址界面
 **/

public class AddAddressActivity extends LoanActivity<AddAddressContract.Presenter> implements AddAddressContract.View, WheelOptions.OnOptionSelectListener, View.OnClickListener, TextWatcher {

    /**
     * Province, city and county lists shown in the picker's three wheels, replaced on every
     * RegionSuccess.
     */
    private List<Region> options1Items;
    private List<Region> options2Items;
    private List<Region> options3Items;
    private OptionsPickerView mPvOptions;
    private EditText mEtConsignee;
    private EditText mEtPhone;
    private EditText mEtRegionDetail;
    private String mConsigneeText;
    private String mPhoneText;
    private String mRegionDetailText;

    /**
     * Picker wheel positions are kept here so that a reload can put the picker back where the user
     * left it.
     */
    private int provincePosion;//当前三级中所选省级
    private TextView mTvRegion;
    private int cityPosion;
    /**
     * True when the last wheel change was a city, so a reload keeps the city position instead of
     * jumping back to the first city.
     */
    private boolean isCityChange;
    /**
     * Address being built or edited; the picker fills in its region ids, and it is passed to the
     * presenter on save.
     */
    private Address mAddress;
    private boolean isAdd;

    @Override
    protected String setCenterTitle() {
        // A missing extra defaults to true, so a plain launch opens in add mode.
        return getString(getIntent().getBooleanExtra("module", true) ? R.string.title_add_address : R.string.title_edit_address);
    }

    @Override
    protected String setRightTitle() {
        // Add mode has no right title, so delete is offered only when editing.
        return getIntent().getBooleanExtra("module", true) ? "" : getString(R.string.delete);
    }

    @Override
    protected void setRightClick() {
        showCommonDialog(R.string.make_sure_delete_, true, new CommonDialogListen() {
            @Override
            public void rightButtonClick() {
                // No server call here: the result code tells the list screen to delete the address
                // it opened for editing.
                setResult(Consts.DELETE_ADDRESS);
                dismissCommonDialog();
                finish();
            }
        });
    }

    @Override
    protected AddAddressContract.Presenter getPresenter() {
        return new AddAddressP(this);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initBodyView() {
        isAdd = getIntent().getBooleanExtra("module", true);
        if (isAdd) {
            mAddress = new Address();
        } else {
            // Edit mode starts from the caller's address JSON, and its fields are shown again in
            // initData.
            mAddress = JSON.parseObject(getIntent().getStringExtra("data"), Address.class);
        }
        mEtConsignee = (EditText) findViewById(R.id.et_region_consignee);
        mEtPhone = (EditText) findViewById(R.id.et_region_phone);
        mEtRegionDetail = (EditText) findViewById(R.id.et_region_detail);
        // One watcher serves all three fields, and on every change it re-reads all of them.
        mEtConsignee.addTextChangedListener(this);
        mEtPhone.addTextChangedListener(this);
        mEtRegionDetail.addTextChangedListener(this);
        mTvRegion = (TextView) findViewById(R.id.tv_region);
        findViewById(R.id.tv_region_save).setOnClickListener(this);
        findViewById(R.id.rl_region).setOnClickListener(this);
    }

    @Override
    public void initData() {
        options1Items = new ArrayList<>();
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();
        if (!isAdd) {
            //编辑地址需要回显数据
            mEtConsignee.setText(mAddress.Consignee);
            mEtPhone.setText(mAddress.Mobile);
            mEtRegionDetail.setText(mAddress.Address);
            // Showing the saved region text means the region check passes on save without opening
            // the picker again.
            mTvRegion.setText(mAddress.AddressPre);
        }
    }

    @Override
    public void RegionSuccess(List<Region> options1Items, List<Region> options2Items, List<Region> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        // The first result builds and shows the picker; later results come from wheel moves and
        // only swap its data.
        if (mPvOptions == null) {
            //省市区三级选择器
            mPvOptions = new OptionsPickerView.Builder(AddAddressActivity.this,
                    new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String contentName = "";
                            // Each level is added only if its list is non-empty. Example: province
                            // "A", city "B" and an empty county list give "A B", with County set
                            // to "0".
                            if (AddAddressActivity.this.options1Items != null && AddAddressActivity.this.options1Items.size() > 0) {
                                contentName += AddAddressActivity.this.options1Items.get(options1).Name;
                                mAddress.Province = AddAddressActivity.this.options1Items.get(options1).Id;
                            }
                            if (AddAddressActivity.this.options2Items != null && AddAddressActivity.this.options2Items.size() > 0) {
                                contentName += " " + AddAddressActivity.this.options2Items.get(option2).Name;
                                mAddress.City = AddAddressActivity.this.options2Items.get(option2).Id;
                            }
                            if (AddAddressActivity.this.options3Items != null && AddAddressActivity.this.options3Items.size() > 0) {
                                contentName += " " + AddAddressActivity.this.options3Items.get(options3).Name;
                                mAddress.County = AddAddressActivity.this.options3Items.get(options3).Id;
                            } else {
                                mAddress.County = "0";
                            }
                            mAddress.AddressPre = contentName;
                            mTvRegion.setText(contentName);
                        }
                    }).setDividerColor(ContextCompat.getColor(this, R.color.main_line_color))
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.main_jet_black)) //设置选中项文字颜色
                    .setTextColorOut(ContextCompat.getColor(this, R.color.address_color))
                    .setCancelColor(ContextCompat.getColor(this, R.color.main_color))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.main_color))
                    .setTitleBgColor(ContextCompat.getColor(this, R.color.white))
                    .setBgColor(ContextCompat.getColor(this, R.color.white))
                    .setContentTextSize(16)
                    .setSubCalSize(16)
                    .build();
            // Passing this registers the activity for wheel-move callbacks, which drive
            // onOption1Select and onOption2Select.
            mPvOptions.setNPicker(this.options1Items, this.options2Items,
                    this.options3Items, this);
            mPvOptions.show();
        } else {
            mPvOptions.setNPicker(this.options1Items, this.options2Items,
                    this.options3Items, this);
            // After a city change the picker keeps both positions, e.g. province 3 and city 2 give
            // (3, 2, 0); after a province change the city wheel returns to 0.
            if (isCityChange) {
                mPvOptions.setSelectOptions(provincePosion, cityPosion, 0);
            } else {
                mPvOptions.setSelectOptions(provincePosion, 0, 0);
            }
            mPvOptions.show();
        }

    }

    @Override
    public void onOption1Select(int options1) {
        // A new province reloads its cities and the counties of its first city, where the city
        // wheel returns. Picking the same province again sends no request.
        if (provincePosion == options1) return;//如果重复选择则不请求
        isCityChange = false;
        provincePosion = options1;
        cityPosion = 0;
        // The province id is the parent, -1 skips descending again, and 0 then loads the counties
        // of the province's first city.
        mPresenter.doRegion(options1Items.get(options1).Id, -1, 0);
    }

    @Override
    public void onOption2Select(int options2) {
        // The position is compared before the request so that a repeated city pick sends nothing.
        if (cityPosion == options2) return;//如果重复选择则不请求
        isCityChange = true;
        cityPosion = options2;
        // -1, -1 makes this a single request whose result becomes the county list, while provinces
        // and cities stay as they are.
        mPresenter.doRegion(options2Items.get(options2).Id, -1, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_region:
                InitRegion();
                break;
            case R.id.tv_region_save:
                // The region text is taken from the row, not from mAddress; the cached fields stay
                // null until a field changes, and TextUtils.isEmpty treats null as empty.
                mPresenter.editSave(mConsigneeText, mPhoneText, mTvRegion.getText().toString().trim(), mRegionDetailText, mAddress, isAdd);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // In edit mode, the setText calls in initData fire this watcher, so the cached values
        // start filled.
        mConsigneeText = mEtConsignee.getText().toString().trim();
        mPhoneText = mEtPhone.getText().toString().trim();
        mRegionDetailText = mEtRegionDetail.getText().toString().trim();
    }

    @Override
    public void InitRegion() {
        // Resetting the positions makes the picker open at the first province and its first city.
        provincePosion = 0;
        cityPosion = 0;
        isCityChange = false;
        mPresenter.doRegion(null, 0, 0);
    }

    @Override
    public void SaveSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void snackViewDismissWhenTimeOut(Prompt prompt) {
        // Only a success snack's timeout closes the screen; after an error snack the form stays
        // open so it can be corrected.
        if (prompt == Prompt.SUCCESS) {
            try {
                SaveSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
