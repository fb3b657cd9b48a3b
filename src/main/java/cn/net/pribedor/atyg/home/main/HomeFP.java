/*
 * Loads the home tab's data through xUtils GET requests: banners by place, products by page index,
 * and the user's sign records to decide whether they have signed. Each callback ends by calling
 * onLoadFinish and shows failures as an error snackbar. Parsed lists go to the view's success
 * methods, and a failed sign check also reaches InitSignError.
 */
package cn.net.pribedor.atyg.home.main;

import cn.net.pribedor.atyg.api.ApiActive;
import cn.net.pribedor.atyg.api.ApiBaseData;
import cn.net.pribedor.atyg.api.ApiMiner;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.BannerBean;
import cn.net.pribedor.atyg.data.bean.MinerProduct;
import cn.net.pribedor.atyg.data.bean.Sign;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.baseproject.utils.TimeUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeFP extends AppBasePresenter<HomeFContract.View> implements HomeFContract.Presenter{


    public HomeFP(HomeFContract.View rootView) {
        super(rootView);
    }

    @Override
    public void doRecommend(int page) {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiMiner.Products());
        // The page index is sent as given; HomeFragment starts from 0.
        params.addBodyParameter("pageIndex", page + "");
        x.http().get(params, new WWXCallBack("Products") {
            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String errorMsg) {
                mRootView.showSnackErrorMessage(errorMsg);
            }

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                List<MinerProduct> datas = JSON.parseArray(result.getJSONArray("Data").toJSONString(), MinerProduct.class);
                // PageCount is what the view stores as its total.
                mRootView.InitRecommendsSuccess(datas,result.getIntValue("PageCount"));
            }
        });
    }

    @Override
    public void doIsSign() {
        // The date string from TimeUtil.getDay2 is sent as queryDate to the same endpoint SignInP
        // uses for a month, with the same page size.
        String queryDate = TimeUtil.getDay2();
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiActive.UserSigns());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        params.addBodyParameter("queryDate",queryDate);
        params.addBodyParameter("pageSize","31");
        x.http().get(params, new WWXCallBack("UserSigns") {
            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String errorMsg) {
                mRootView.showSnackErrorMessage(errorMsg);
            }

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                List<Sign> signs = JSONArray.parseArray(result.getString("Data"),Sign.class);
                // Any returned record counts as signed; a null or empty list counts as not signed.
                // InitIsSignSuccess then opens the sign-in screen either way.
                if (signs == null || signs.size() == 0){
                    mRootView.InitIsSignSuccess(false);
                }else {
                    mRootView.InitIsSignSuccess(true);
                }
            }

            @Override
            public void onAfterSuccessError(JSONObject result) {
                // Both failure paths run the default handling first and then tell the view through
                // InitSignError.
                super.onAfterSuccessError(result);
                mRootView.InitSignError();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mRootView.InitSignError();
            }
        });
    }

    @Override
    public void doBanner(int place) {
        // No onLoadStart is called here, but onAfterFinished still calls onLoadFinish, which in
        // HomeFragment also ends the pull refresh.
        RequestParams params = new RequestParams(ApiBaseData.BannersGet());
        params.addBodyParameter("place",""+place);

        x.http().get(params, new WWXCallBack("BannersGet") {
            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String errorMsg) {
                mRootView.showSnackErrorMessage(errorMsg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                List<BannerBean> ts = JSON.parseArray(result.getJSONArray("Data").toJSONString(), BannerBean.class);
                List<String> list = new ArrayList<>();
                // PicUrl values are collected in order, so the URL list matches ts index by index.
                for (int i = 0; i < ts.size(); i++) {
                    list.add(ts.get(i).PicUrl);
                }
                mRootView.InitBannerSuccess(list,ts);
            }
        });
    }
}
