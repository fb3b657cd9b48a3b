/*
 * Turns a search request into an HTTP GET and reports the parsed reply back to the view. It sends
 * only the filters that are set, saves each non-empty keyword to search history, shows a loading
 * state, and on success parses the "Data" products, "Brands" list and "PageCount" from the JSON.
 * Errors go to a snack message, and the finish callback ends the loading state.
 */
package cn.net.pribedor.atyg.home.shop;

import android.text.TextUtils;

import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.shop.ShopBrand;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchResultP extends AppBasePresenter<SearchResultContract.View> implements SearchResultContract.Presenter {

    public SearchResultP(SearchResultContract.View rootView) {
        super(rootView);
    }

    @Override
    public void Search(String classId, String keyWord, String sortCol, int BrandId, int pageIndex) {
        RequestParams params = new RequestParams(ApiShop.Search());
        // pageIndex is always sent. Class, key, sort and brand are added only when set.
        params.addBodyParameter("pageIndex", pageIndex + "");
        if (!TextUtils.isEmpty(classId)) {
            params.addBodyParameter("classId", classId);
        }
        if (!TextUtils.isEmpty(keyWord)) {
            // The keyword is saved on every call with a key, including pull-up page loads.
            AuthRepository.getInstance().saveSearchHistorySelf(keyWord);
            params.addBodyParameter("key", keyWord);
        }
        if (!TextUtils.isEmpty(sortCol)) {
            params.addBodyParameter("sortCol", sortCol);
        }
        // -1 is the view's marker for no brand, so no brand parameter is sent.
        if (BrandId != -1) {
            params.addBodyParameter("brand", Integer.toString(BrandId));
        }
        mRootView.onLoadStart(true);
        x.http().get(params, new WWXCallBack("Search") {

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                List<ShopProduct> shopProducts = JSONArray.parseArray(result.getString("Data"), ShopProduct.class);
                List<ShopBrand> shopBrands = JSONArray.parseArray(result.getString("Brands"), ShopBrand.class);
                // PageCount lets the view tell whether another page can be requested.
                mRootView.SearchSuccess(shopProducts, shopBrands, result.getIntValue("PageCount"));
            }

            @Override
            public void onAfterFinished() {
                // The view's onLoadFinish also ends its pull-to-refresh spinner.
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String result) {
                mRootView.showSnackErrorMessage(result);
            }

        });
    }
}
