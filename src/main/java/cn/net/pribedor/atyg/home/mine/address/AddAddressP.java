/*
 * Presenter that validates and submits an address and loads the region picker's three levels. The
 * levels come from chained GET requests: each response is stored at one level, and the province
 * and city index arguments decide whether another request follows. The three option lists stay
 * between calls, so a county-only reload reuses the stored provinces and cities. Only the final
 * level hands all three lists to the view, which then dismisses the loading indicator.
 */
package cn.net.pribedor.atyg.home.mine.address;

import android.text.TextUtils;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiBaseData;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.Address;
import cn.net.pribedor.atyg.data.bean.Region;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.RegexUtil;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.baseproject.utils.ZLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能 :添加收/编辑货地址界面P层
 **/
public class AddAddressP extends AppBasePresenter<AddAddressContract.View> implements AddAddressContract.Presenter {
    /**
     * Most recent region response, which is read at once to choose the next step.
     */
    private List<Region> mRegions;
    private int mProvince;
    private int mCity;
    /**
     * Province, city and county lists, each replaced only by a response at its own level.
     */
    private List<Region> options1Items = new ArrayList<>();
    private List<Region> options2Items = new ArrayList<>();
    private List<Region> options3Items = new ArrayList<>();
    private String mParentId;

    public AddAddressP(AddAddressContract.View view) {
        super(view);
    }

    @Override
    public void editSave(String consignee, String phone, String region, String regionDetail, Address address, boolean isAdd) {
        // The checks run in order and stop at the first failure, so one message is shown; e.g.
        // phone "1380013800" has 10 characters and gets phone_input_error.
        if (TextUtils.isEmpty(consignee)) {
            mRootView.showSnackErrorMessage(R.string.please_edit_consignee_name);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            mRootView.showSnackErrorMessage(R.string.please_edit_consignee_phone);
            return;
        }
        // Only the length is checked here; the number must be exactly 11 characters after
        // trimming.
        if (phone.length() != 11) {
            mRootView.showSnackErrorMessage(R.string.phone_input_error);
            return;
        }
        if (TextUtils.isEmpty(region)) {
            mRootView.showSnackErrorMessage(R.string.please_choice_address);
            return;
        }
        if (TextUtils.isEmpty(regionDetail)) {
            mRootView.showSnackErrorMessage(R.string.please_input_detail_address);
            return;
        }
        if (RegexUtil.checkHasSpecial(consignee)) {
            mRootView.showSnackErrorMessage(R.string.receiver_name_cannot_contain_special_symbol);
            return;
        }
        if (RegexUtil.checkHasNum(consignee)) {
            mRootView.showSnackErrorMessage(R.string.receiver_name_cannot_contain_number);
            return;
        }
        // Writes into the caller's Address object, so the activity's mAddress also carries the
        // values that were sent.
        address.Consignee = consignee;
        address.Mobile = phone;
        address.Address = regionDetail;
        address.AddressPre = region;
        mRootView.onLoadStart(true);
        JSONObject jsonObject = new JSONObject();
        // The POST body is JSON holding the session token and the address JSON under "data".
        jsonObject.put("sessionId", AuthRepository.getInstance().getToken());
        jsonObject.put("data", address.toJson());
        ZLog.showPost(jsonObject.toJSONString());
        x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiUser.getAddressSubmit()), new WWXCallBack("AddressSubmit") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // No view callback follows here; the activity closes when this success snack times
                // out.
                mRootView.showSnackSuccessMessage(R.string.set_succuss);
            }

            @Override
            public void onAfterSuccessError(JSONObject error) {

            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String result) {
                mRootView.showSnackErrorMessage(result);
            }
        });
    }

    @Override
    public void doRegion(final String parentId, final int province, final int province2city) {
        mRootView.onLoadStart(true);
        RequestParams params;
        // With no parentId the request returns the top level.
        if (!TextUtils.isEmpty(parentId)) {
            params = new RequestParams(ApiBaseData.getRegionsGet());
            params.addBodyParameter("parentId", "" + parentId);
        } else {
            params = new RequestParams(ApiBaseData.getRegionsGet());
        }
        x.http().get(params, new WWXCallBack("RegionsGet") {
            @Override
            public void onShowError(String result) {
                mRootView.showSnackErrorMessage(result);
                // A failed request ends the chain, so the loading ends with it.
                mRootView.onLoadFinish();
            }

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                mRegions = JSON.parseArray(result.getString("Data"), Region.class);
                // Only a top-level request replaces the province list.
                if (TextUtils.isEmpty(parentId)) options1Items = mRegions;
                if (province != -1) {
                    // InitRegion's (null, 0, 0) loads provinces, then (province 0 id, -1, 0) loads
                    // cities, then (city 0 id, -1, -1) loads counties: three requests in all.
                    doRegion(mRegions.get(province).Id, -1, province2city);
                } else {
                    if (province2city != -1) {
                        options2Items = mRegions;
                        // Needs a city at position province2city, because it takes that city's counties.
                        doRegion(options2Items.get(province2city).Id, -1, -1);
                    } else {
                        options3Items = mRegions;
                        // onLoadFinish is called only after the last level arrives or on an
                        // error, because onAfterFinished is left empty so loading stays on across
                        // the chained requests.
                        mRootView.RegionSuccess(options1Items, options2Items, options3Items);
                        mRootView.onLoadFinish();
                    }
                }
            }

            @Override
            public void onAfterFinished() {

            }
        });
    }
}
