/*
 * Presenter for the card form that makes three server calls through xUtils. editSave posts the
 * card as JSON with the session token. doBanks fetches the bank list without a token, and
 * getUserInfo fetches the current user with the token. On a successful save the presenter only
 * shows a success snackbar, and the view finishes when that snackbar times out. getUserInfo caches
 * the fetched user in AuthRepository before notifying the view, because the view reads the name
 * from that cache. Errors are shown as snackbar messages, and each call that starts loading ends
 * it in onAfterFinished.
 */
package cn.net.pribedor.atyg.home.mine.bank;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiBaseData;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.bean.wallet.Bank;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.baseproject.utils.ZLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddBankP extends AppBasePresenter<AddBankContract.View> implements AddBankContract.Presenter {
    public AddBankP(AddBankContract.View rootView) {
        super(rootView);
    }

    @Override
    public void editSave(Bank bank, boolean isAdd) {
        mRootView.onLoadStart(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", AuthRepository.getInstance().getToken());
        // The card is sent as its own JSON under "data". isAdd is not included, so add and edit
        // send the same request shape.
        jsonObject.put("data", bank.toJson());
        ZLog.showPost(jsonObject.toJSONString());

        RequestParams params = ParamsUtils.getPostJsonParams(jsonObject, ApiUser.getBankSubmit());
        x.http().post(params, new WWXCallBack("BankSubmit") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObj) {
                // The screen does not close here. AddBankActivity closes with RESULT_OK when this
                // success prompt times out.
                mRootView.showSnackSuccessMessage(R.string.set_succuss);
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
    public void doBanks() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiBaseData.getBanksGet());
        x.http().get(params, new WWXCallBack("BanksGet") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObj) {
                // Passed on as parsed; the view treats a null or empty list as an error.
                List<Bank> list = JSON.parseArray(jsonObj.getString("Data"), Bank.class);
                mRootView.BanksGetSuccess(list);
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

    /**
     * 获取当前用户的信息
     */
    @Override
    public void getUserInfo() {
        // Starts loading with false, unlike the other calls, which pass true.
        mRootView.onLoadStart(false);
        RequestParams params = new RequestParams(ApiUser.getUserInfo());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack("InfoGet") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObj) {
                User user = JSON.parseObject(jsonObj.getString("Data"), User.class);
                // Cached first, because UerInfoSuccess in the view reads RealName from
                // AuthRepository and not from its argument.
                AuthRepository.getInstance().saveAuthBean(user);
                mRootView.UerInfoSuccess(user);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After the base error handling, the cached user is handed to the view so it can
                // still fill the name. The view skips this if the cached user is null.
                super.onError(ex, isOnCallback);
                User user = (User) AuthRepository.getInstance().getAuthBean();
                mRootView.UerInfoSuccess(user);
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
}
