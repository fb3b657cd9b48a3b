/*
 * Talks to the shop endpoints on behalf of the favorites screen. ShopFavorites sends a GET request
 * with the session token and a zero-based page index. It parses Data into a ShopProduct list and
 * PageCount into an int, and ends loading whatever the outcome. doFollowProduct posts JSON that
 * sets the product's favorite flag to false. The product is handed back to the view only when the
 * server's Data is true.
 */
package cn.net.pribedor.atyg.home.mine;

import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class CollectP extends AppBasePresenter<CollectContract.View> implements CollectContract.Presenter {
    public CollectP(CollectContract.View rootView) {
        super(rootView);
    }

    @Override
    public void ShopFavorites(int page) {
        RequestParams params = new RequestParams(ApiShop.Favorites());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // The page index goes as a string, taken directly from the view's mCurrentPage counter.
        params.addBodyParameter("pageIndex", "" + page);
        x.http().get(params, new WWXCallBack("Favorites") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is a JSON array string parsed into ShopProduct objects. getIntValue gives 0
                // when PageCount is absent, which makes the view treat the first page as the last.
                mRootView.InitShopFavoritesSuccess(JSONArray.parseArray(result.getString("Data"), ShopProduct.class),
                        result.getIntValue("PageCount"));
            }

            @Override
            public void onAfterSuccessError(JSONObject result) {

            }

            @Override
            public void onShowError(String error) {
                mRootView.showSnackErrorMessage(error);
            }

            @Override
            public void onAfterFinished() {
                // Runs after success and failure alike, so the view's pull-refresh indicator
                // always stops.
                mRootView.onLoadFinish();
            }
        });
    }

    @Override
    public void doFollowProduct(final ShopProduct product) {
        JSONObject object = new JSONObject();
        object.put("sessionId", AuthRepository.getInstance().getToken());
        object.put("productId", "" + product.ProductId);
        // "false" is a string value. It asks the server to remove the favorite rather than toggle
        // it.
        object.put("fav", "false");
        RequestParams params = ParamsUtils.getPostJsonParams(object, ApiShop.ProductFav());
        x.http().post(params, new WWXCallBack("ProductFav") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // The row is removed only on an explicit true. A false result leaves the list
                // untouched and shows nothing.
                if (result.getBoolean("Data")) {
                    mRootView.InitFavoriteProductSuccess(product);
                }
            }

            @Override
            public void onShowError(String error) {
                mRootView.showSnackErrorMessage(error);
            }

            @Override
            public void onAfterFinished() {

            }
        });
    }
}
