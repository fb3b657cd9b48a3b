/*
 * Presenter that sends the address list, delete and set-default requests to the server and reports
 * the results to the view. Each request carries the session token from AuthRepository. Each
 * response is handled by a WWXCallBack: success goes to the matching view callback, and error text
 * goes to a snackbar. Only the list request shows a loading state, which it starts before sending
 * and ends in onAfterFinished. The other two requests post a JSON body built by ParamsUtils and
 * hand back the same Address object they were given.
 */
package cn.net.pribedor.atyg.home.mine.address;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.Address;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddressP extends AppBasePresenter<AddressContract.View> implements AddressContract.Presenter {
    public AddressP(AddressContract.View rootView) {
        super(rootView);
    }

    @Override
    public void doAddressList() {
        // Starts the loading state; the onAfterFinished callback below is the matching
        // onLoadFinish call.
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getAddressGet());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack("AddressGet") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObj) {
                // The server's "Data" field is parsed as a JSON array of Address. The cast relies
                // on fastjson returning an ArrayList.
                ArrayList<Address> addresses = (ArrayList<Address>) JSONArray.parseArray(jsonObj.getString("Data"),Address.class);
                mRootView.AddressSuccess(addresses);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }

    @Override
    public void delAddressItem(final Address address) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", AuthRepository.getInstance().getToken());
        jsonObject.put("addressId", address.AddressId);
        RequestParams params = ParamsUtils.getPostJsonParams(jsonObject,ApiUser.getAddressDelete());
        x.http().post(params, new WWXCallBack("AddressDelete") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObj) {
                mRootView.DelAddressSuccess(address);
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }

            // Left empty because this request never started a loading state, so there is nothing
            // to finish.
            @Override
            public void onAfterFinished() {
            }
        });
    }

    @Override
    public void doDefaultAddress(final Address address) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", AuthRepository.getInstance().getToken());
        jsonObject.put("addressId", address.AddressId);
        RequestParams params = ParamsUtils.getPostJsonParams(jsonObject,ApiUser.getDefaultAddressSet());
        x.http().post(params, new WWXCallBack("DefaultAddressSet") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObj) {
                // Only this object is marked as default here. The IsDefault flags on any other
                // addresses the view holds are left for the view to update.
                address.IsDefault = true;
                mRootView.DefaultAddressSuccess(address);
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }
}
