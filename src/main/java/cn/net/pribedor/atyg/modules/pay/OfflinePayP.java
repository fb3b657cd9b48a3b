/*
 * Presenter for the offline payment screen. It fetches the company bank accounts with a GET and
 * submits the pay id plus the uploaded certificate image urls as a JSON POST. Both requests start
 * the view's loading state and end it in onAfterFinished. Errors go to a snackbar, and success is
 * reported through the view's Init callbacks.
 */
package cn.net.pribedor.atyg.modules.pay;

import android.text.TextUtils;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiBaseData;
import cn.net.pribedor.atyg.api.ApiPay;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.pay.CompanyAccounts;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.modules.image.ImageSelecWithUploadtFragment;
import cn.net.pribedor.atyg.utils.WWToast;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class OfflinePayP extends AppBasePresenter<OfflinePayContract.View> implements OfflinePayContract.Presenter {
    public OfflinePayP(OfflinePayContract.View rootView) {
        super(rootView);
    }

    @Override
    public void doCompanyAccount() {
        mRootView.onLoadStart(true);
        x.http().get(new RequestParams(ApiBaseData.CompanyAccounts()), new WWXCallBack("CompanyAccounts") {
            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // The response's "Data" field holds a JSON array, which is parsed element by
                // element into CompanyAccounts.
                List<CompanyAccounts> list = JSONObject.parseArray(jo.getString("Data"), CompanyAccounts.class);
                mRootView.InitCompanyAccountSuccess(list);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String error) {
                mRootView.showSnackErrorMessage(error);
            }
        });
    }

    @Override
    public void doPay(String payId, List<ImageSelecWithUploadtFragment.UpImgItem> imgUrls) {
        List<String> imageNs = new ArrayList<>();
        // A null list aborts with a prompt to choose a certificate. onLoadFinish is still called
        // so the activity's isLoad flag is reset. An empty list is not rejected and posts an empty
        // imageUrls array.
        if (imgUrls == null) {
            WWToast.showShort(R.string.please_choice_certificate_upload);
            mRootView.onLoadFinish();
            return;
        }
        // A missing pay id ends the attempt without any message.
        if (TextUtils.isEmpty(payId)) {
            mRootView.onLoadFinish();
            return;
        }
        for (int i = 0; i < imgUrls.size(); i++) {
            // If any item has isUp set, the whole submission is aborted with the
            // certificate_no_upload message before any request is sent; otherwise that item's url
            // is collected.
            if (imgUrls.get(i).isUp) {
                WWToast.showShort(R.string.certificate_no_upload);
                mRootView.onLoadFinish();
                return;
            } else {
                imageNs.add(imgUrls.get(i).url);
            }
        }
        // Request body, e.g. {"sessionId":token,"payId":"P1","imageUrls":["u1","u2"]}.
        JSONObject object = new JSONObject();
        object.put("sessionId", AuthRepository.getInstance().getToken());
        object.put("payId", payId);
        object.put("imageUrls", JSONArray.toJSON(imageNs));
        // The loading state starts only after all validation has passed.
        mRootView.onLoadStart(true);
        x.http().post(ParamsUtils.getPostJsonParams(object, ApiPay.OfflinePay()), new WWXCallBack("OfflinePay") {
            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                WWToast.showShort(R.string.commit_ok);
                mRootView.InitSubmitSuccess();
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String error) {
                mRootView.showSnackErrorMessage(error);
            }
        });
    }
}
