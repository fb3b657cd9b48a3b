/*
 * Sends the cart's load, quantity-change and delete requests for the view. Each request calls
 * onLoadStart before sending and onLoadFinish when it ends, and shows failures through
 * showSnackErrorMessage. Results come back through InitShopCarSuccess, InitAddSubtractSuccess or
 * InitDeleteSuccess.
 */
package cn.net.pribedor.atyg.home.shop.car;

import android.util.SparseArray;

import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.shop.ShopCar;
import cn.net.pribedor.atyg.data.bean.shop.ShopCarGroup;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShopCarP extends AppBasePresenter<ShopCarContract.View>
        implements ShopCarContract.Presenter {

    public ShopCarP(ShopCarContract.View view) {
        super(view);
    }

    /**
     * 购物车商品列表
     */
    @Override
    public void doShopCars() {
        mRootView.onLoadStart(true);
        RequestParams params = ParamsUtils.getSessionParams(ApiShop.CartGet());
        x.http().get(params, new WWXCallBack("CartGet") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // The response's Data field holds the array of groups, each with its Products
                // list.
                List<ShopCarGroup> groups = JSONObject.parseArray(jo.getString("Data"), ShopCarGroup.class);
                SparseArray<List<ShopCar>> array = new SparseArray<>();

                for (int i = 0; i < groups.size(); i++) {
                    List<ShopCar> shopCars = groups.get(i).Products;
                    // A group starts disabled and is enabled only if at least one product has
                    // StockQty of at least 1, Quantity no more than StockQty, and Status 1. For
                    // example, a product with StockQty 5 and Quantity 6 is skipped.
                    groups.get(i).isEnabled = false;

                    for (int j = 0; j < shopCars.size(); j++) {
                        ShopCar shopCar = shopCars.get(j);
                        if (shopCar.StockQty < 1 || shopCar.Quantity > shopCar.StockQty) {
                            // 库存不足
                            continue;
                        }
                        if (shopCar.Status == 1) {
                            // 可购买
                            groups.get(i).isEnabled = true;
                        }
                    }
                    // The array holds the same list objects as the groups, keyed by group index.
                    array.put(i, shopCars);
                }
                mRootView.InitShopCarSuccess(groups, array);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String message) {
                mRootView.showSnackErrorMessage(message);
            }
        });
    }

    /**
     * 购物车商品数量加减
     */
    @Override
    public void doAddOrSubtract(final ShopCar shopCar, final boolean isAdd) {
        JSONObject jo = new JSONObject();
        // The body carries the session token and the productId as a string; skuId is added only
        // when it is nonzero.
        jo.put("sessionId", AuthRepository.getInstance().getToken());
        jo.put("productId", shopCar.ProductId + "");
        if (shopCar.SkuId != 0) {
            jo.put("skuId", shopCar.SkuId);
        }

        mRootView.onLoadStart(true);
        // Add and subtract send the same body; only the endpoint and the log tag change with
        // isAdd.
        x.http().post(ParamsUtils.getPostJsonParams(jo, isAdd ? ApiShop.CartAdd() : ApiShop.CartSub()),
                new WWXCallBack(isAdd ? "CartAdd" : "CartSub") {
                    @Override
                    public void onAfterSuccessOk(JSONObject jo) {
                        //商品的最新数量
                        shopCar.Quantity = jo.getIntValue("Data");
                        mRootView.InitAddSubtractSuccess(shopCar);
                    }

                    @Override
                    public void onAfterSuccessError(JSONObject jo) {
                    }

                    @Override
                    public void onAfterFinished() {
                        mRootView.onLoadFinish();
                    }

                    @Override
                    public void onShowError(String message) {
                        mRootView.showSnackErrorMessage(message);
                    }
                });
    }

    /**
     * 购物车商品删除
     */
    @Override
    public void doDelete(List<ShopCar> cars) {
        mRootView.onLoadStart(true);

        // Flow ids are gathered in list order, one per chosen product.
        long[] flowIds = new long[cars.size()];
        for (int i = 0; i < cars.size(); i++)
            flowIds[i] = cars.get(i).FlowId;

        JSONObject jo = new JSONObject();
        jo.put("sessionId", AuthRepository.getInstance().getToken());
        jo.put("flowIds", flowIds);

        x.http().post(ParamsUtils.getPostJsonParams(jo, ApiShop.CartsDelete()), new WWXCallBack("CartsDelete") {
            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // The view reloads the whole cart rather than removing rows locally.
                mRootView.InitDeleteSuccess();
            }

            @Override
            public void onAfterSuccessError(JSONObject jo) {
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String message) {
                mRootView.showSnackErrorMessage(message);
            }
        });
    }
}
