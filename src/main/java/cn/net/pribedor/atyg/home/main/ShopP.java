/*
 * Presenter for the shop screen. Each request method builds an xUtils GET to one endpoint, parses
 * the response's "Data" field with fastjson into beans, and passes the result to the view through
 * a ShopContract.View callback. Every request pairs the view's onLoadStart(true) with onLoadFinish
 * in its callback's onAfterFinished. Messages from onShowError go to a snackbar, and the sign-in
 * check also reports InitSignError on server or transport errors. The class declares no fields of
 * its own, so the requests do not depend on each other and may be called in any order.
 */
package cn.net.pribedor.atyg.home.main;

import cn.net.pribedor.atyg.api.ApiActive;
import cn.net.pribedor.atyg.api.ApiBaseData;
import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.BannerBean;
import cn.net.pribedor.atyg.data.bean.Sign;
import cn.net.pribedor.atyg.data.bean.shop.ShopClass;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.base.utils.LogUtils;
import cn.net.pribedor.baseproject.utils.TimeUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商城
 */
public class ShopP extends AppBasePresenter<ShopContract.View> implements ShopContract.Presenter {


    /**
     * The view is handed to the base presenter, which supplies the mRootView field that every
     * callback below uses.
     */
    public ShopP(ShopContract.View rootView) {
        super(rootView);
    }


    @Override
    public void doRecommendProducts(int pageIndex) {
        // The loading state is opened before the request is sent and is closed again in
        // onAfterFinished.
        mRootView.onLoadStart(true);
        RequestParams entity = new RequestParams(ApiShop.ProductRecommends());
        entity.addBodyParameter("pageIndex", pageIndex + "");
        x.http().get(entity, new WWXCallBack("ProductRecommends") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is parsed as a list of ShopProduct. PageCount travels with it, and
                // fastjson's getIntValue gives 0 when that key is absent.
                List<ShopProduct> recommendsList = JSON.parseArray(result.getJSONArray("Data")
                        .toJSONString(), ShopProduct.class);
                int pageCount = result.getIntValue("PageCount");
                mRootView.InitRecommendsSuccess(recommendsList, pageCount);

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
    public void doHotProducts(int pageIndex) {
        // Same flow as doRecommendProducts but against the hot-products endpoint. onLoadStart
        // comes after the params are built here, which changes nothing because nothing is sent
        // until get is called.
        RequestParams entity = new RequestParams(ApiShop.ProductHot());
        entity.addBodyParameter("pageIndex", pageIndex + "");
        mRootView.onLoadStart(true);
        x.http().get(entity, new WWXCallBack("ProductHot") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                List<ShopProduct> recommendsList = JSON.parseArray(result.getJSONArray("Data")
                        .toJSONString(), ShopProduct.class);
                int pageCount = result.getIntValue("PageCount");
                mRootView.InitHotSuccess(recommendsList, pageCount);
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
    public void doBanner(int place) {
        RequestParams entity = new RequestParams(ApiBaseData.BannersGet());
        entity.addBodyParameter("place", place + "");
        mRootView.onLoadStart(true);
        x.http().get(entity, new WWXCallBack("BannersGet") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is read as text and then parsed. parseArray gives null for null text, and
                // the guard then returns without calling the view.
                List<BannerBean> banners = JSON.parseArray(result.getString("Data"), BannerBean.class);
                if (banners == null) {
                    return;
                }
                // Picture URLs are collected in banner order, so images.get(i) belongs to
                // banners.get(i). For example, three banners give three URLs at indices 0 to 2,
                // and both lists go to the view.
                List<String> images = new ArrayList<String>();
                for (int i = 0; i < banners.size(); i++) {
                    images.add(banners.get(i).PicUrl);
                }
                mRootView.InitBannerSuccess(images, banners);
                LogUtils.e("====================");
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
    public void Classes() {
        mRootView.onLoadStart(true);
        RequestParams entity = new RequestParams(ApiShop.Classes());
        x.http().get(entity, new WWXCallBack("Classes") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // After the server's categories are parsed, a built-in category with ClassId "-1"
                // is appended at the end. Four server classes therefore reach the view as five,
                // with the extra one last.
                List<ShopClass> classes = JSON.parseArray(result.getJSONArray("Data")
                        .toJSONString(), ShopClass.class);
                ShopClass shopClass = new ShopClass();
                shopClass.ClassId = "-1";
                shopClass.ClassName = "全部";
                classes.add(shopClass);
                mRootView.ClassesSuccess(classes);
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
    public void doIsSign() {
        // The day string from TimeUtil.getDay2 is sent as queryDate, so the server is asked about
        // sign records for that date.
        String dateStr = TimeUtil.getDay2();
        mRootView.onLoadStart(true);
        RequestParams entity = new RequestParams(ApiActive.UserSigns());
        // The session token from AuthRepository identifies the signed-in user to the server.
        entity.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        entity.addBodyParameter("queryDate", dateStr);
        entity.addBodyParameter("pageSize", "31");//每页显示条数
        x.http().get(entity, new WWXCallBack("UserSigns") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Any returned record counts as signed. A null list (no Data) or an empty list
                // reports false.
                List<Sign> signs = JSONArray.parseArray(result.getString("Data"), Sign.class);
                if (signs == null || signs.size() == 0) {
                    mRootView.InitIsSignSuccess(false);
                } else {
                    mRootView.InitIsSignSuccess(true);
                }
            }

            // The base error handling runs first, then the view is told the sign check failed. The
            // transport-error override below does the same.
            @Override
            public void onAfterSuccessError(JSONObject error) {
                super.onAfterSuccessError(error);
                mRootView.InitSignError();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                mRootView.InitSignError();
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
