/*
 * Loads the shop's category tree over HTTP with xUtils and reports it to the view. ClassTree
 * signals load start, then sends a GET to the class-tree endpoint. On success the "Data" field is
 * parsed with fastjson into ShopClasses, error messages go to a snackbar, and the finish callback
 * tells the view to stop loading.
 */
package cn.net.pribedor.atyg.home.shop;

import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.shop.ShopClasses;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class CategoryP extends AppBasePresenter<CategoryContract.View> implements CategoryContract.Presenter {

    public CategoryP(CategoryContract.View view) {
        super(view);
    }

    @Override
    public void ClassTree() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiShop.ClassTree());
        x.http().get(params, new WWXCallBack("ClassTree") {
            @Override
            public void onAfterSuccessOk(JSONObject resObj) {
                // CategoryActivity.ClassTreeSuccess keeps its current rows if this parsed list is
                // null.
                List<ShopClasses> shopClasses = JSONObject.parseArray(resObj.getString("Data"), ShopClasses.class);
                mRootView.ClassTreeSuccess(shopClasses);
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
