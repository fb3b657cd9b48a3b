/*
 * Fetches everything the product detail screen shows and performs its buy, cart and favourite
 * actions over the xUtils HTTP client. Each method builds a request carrying the product id, plus
 * the session token from AuthRepository for user actions, and sends it. On success the response's
 * "Data" field is parsed with fastjson and the typed result goes to the matching view callback;
 * errors go to showSnackErrorMessage. Most requests call onLoadStart before sending and
 * onLoadFinish in onAfterFinished. The requests are independent, so view callbacks can arrive in
 * any order.
 */
package cn.net.pribedor.atyg.home.shop;

import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.bean.prosku.ProductProAndVal;
import cn.net.pribedor.atyg.data.bean.prosku.ProductSku;
import cn.net.pribedor.atyg.data.bean.shop.CartSum;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.data.bean.shop.ShopProductExtend;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ProductDetailP extends AppBasePresenter<ProductDetailContract.View> implements ProductDetailContract.Presenter {

    public ProductDetailP(ProductDetailContract.View rootView) {
        super(rootView);
    }

    @Override
    public void InitData(long productId) {
        // Starts four independent requests to fill the screen. isShowPop false and mode -1 reach
        // InitParamsSuccess and ProductSkusSuccess unchanged, which sets this initial load apart
        // from calls made with other values.
        doProductDetail(productId);
        doProductParams(productId,false);
        doProductDescribe(productId);
        ProductSkus(productId,false,-1);
    }

    @Override
    public void doProductDetail(long productId) {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiShop.ProductInfo());
        // The id is sent as its decimal string, so 1024 becomes "1024".
        params.addBodyParameter("productId",""+productId);
        x.http().get(params, new WWXCallBack("ProductInfo") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is read as a JSON string and bound to a ShopProduct, and the whole object
                // goes to the view.
                mRootView.InitDetailSuccess(JSONObject.parseObject(result.getString("Data"),ShopProduct.class));
            }

            @Override
            public void onAfterFinished() {
                // Ends the loading state opened by onLoadStart at the top of this method.
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }

    @Override
    public void doProductParams(long productId, final boolean isShowPop) {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiShop.ProductExtends());
        params.addBodyParameter("productId",""+productId);
        x.http().get(params, new WWXCallBack("ProductExtends") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is taken as a JSON array, re-serialised and parsed into ShopProductExtend
                // items.
                List<ShopProductExtend> data = JSON.parseArray(result.getJSONArray("Data").toJSONString(),ShopProductExtend.class);
                // isShowPop is final so the anonymous callback can hand the caller's value back to
                // the view.
                mRootView.InitParamsSuccess(data,isShowPop);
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
    public void doProductDescribe(long productId) {
        // Unlike the detail and params requests, this one opens no loading indicator and its
        // onAfterFinished is empty.
        RequestParams params = new RequestParams(ApiShop.ProductDescribe());
        params.addBodyParameter("productId",""+productId);
        x.http().get(params, new WWXCallBack("ProductDescribe") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // The description arrives as a plain string in Data and is passed on without
                // parsing.
                mRootView.InitDescribeSuccess(result.getString("Data"));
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

    @Override
    public void getShareContent() {
        RequestParams params = new RequestParams(ApiUser.InviterGet());
        params.addBodyParameter("sessionId",AuthRepository.getInstance().getToken());
        mRootView.onLoadStart(true);
        x.http().get(params, new WWXCallBack("InviterGet") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is a JSON object; it is re-serialised and bound to a User before going to
                // the view.
                User data = JSON.parseObject(result.getJSONObject("Data").toJSONString(),User.class);
                mRootView.InitShareContentSuccess(data);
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
    public void BuyNowPreview(long productId, int quantity,long skuId) {
        // Buy-now sends a JSON body rather than query parameters. Ids and quantity go as strings,
        // so productId 7 and quantity 2 become "7" and "2".
        JSONObject temp = new JSONObject();
        temp.put("sessionId",AuthRepository.getInstance().getToken());
        temp.put("productId",""+productId);
        temp.put("quantity",""+quantity);
        // -1 means no SKU was chosen, and then skuId is left out of the body. Any other value is
        // sent as a number.
        if(skuId != -1){
            temp.put("skuId",skuId);
        }
        RequestParams params = ParamsUtils.getPostJsonParams(temp,ApiShop.CartAtOnce());
        x.http().post(params, new WWXCallBack("CartAtOnce") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data holds a single id. It is wrapped in a one-element array because
                // OrderPreviewSuccess takes an array.
                long[] flowIds = {result.getLong("Data")};
                mRootView.OrderPreviewSuccess(flowIds);
            }

            @Override
            public void onAfterSuccessError(JSONObject result) {
                super.onAfterSuccessError(result);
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
    public void doIsCollect(long productId) {
        RequestParams params = ParamsUtils.getSessionParams(ApiShop.ProductFaved());
        params.addBodyParameter("productId",productId+"");
        x.http().get(params, new WWXCallBack("ProductFaved") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is read as a boolean and passed to InitDoCollectSuccess. doCollect uses the
                // same callback after a change, so the view handles both through one path.
                mRootView.InitDoCollectSuccess(result.getBoolean("Data"));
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
    public void doCollect(long productId,final boolean collect) {
        final JSONObject temp = new JSONObject();
        temp.put("sessionId",AuthRepository.getInstance().getToken());
        temp.put("productId",productId+"");
        // fav is sent as the text "true" or "false": the state being requested, not the current
        // one.
        temp.put("fav",""+collect);
        RequestParams params = ParamsUtils.getPostJsonParams(temp,ApiShop.ProductFav());
        x.http().post(params, new WWXCallBack("ProductFav") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                boolean flag = result.getBoolean("Data");
                // The view is told the requested state only when Data is true. A false reply
                // leaves the view unchanged and shows no message.
                if(flag){
                    mRootView.InitDoCollectSuccess(collect);
                }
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

    @Override
    public void ProductSkus(long productId,final boolean isShowPop,final int mode) {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiShop.ProductSkus());
        params.addBodyParameter("productId", productId + "");
        x.http().get(params, new WWXCallBack("ProductSkus") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data becomes the ProductSku list and the sibling SkuShow field becomes
                // ProductProAndVal items. Both go to the view with the echoed isShowPop and mode.
                List<ProductSku> data = JSONObject.parseArray(result.getString("Data"), ProductSku.class);
                List<ProductProAndVal> skus = JSONObject.parseArray(result.getString("SkuShow"),ProductProAndVal.class);
                mRootView.ProductSkusSuccess(data,skus,isShowPop, mode);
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
    public void doCarSumGet() {
        // The cart total request is built by ParamsUtils.getSessionParams and shows no loading
        // indicator.
        x.http().get(ParamsUtils.getSessionParams(ApiShop.CartSumGet()), new WWXCallBack("CartSumGet") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                CartSum temp = JSONObject.parseObject(result.getString("Data"), CartSum.class);
                // Only the Quantity field of the parsed CartSum reaches the view.
                mRootView.setCarNum(temp.Quantity);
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

    @Override
    public void doAddCar(long productId, int quantity,long skuId) {
        mRootView.onLoadStart(true);
        JSONObject temp = new JSONObject();
        temp.put("sessionId",AuthRepository.getInstance().getToken());
        temp.put("productId",productId+"");
        temp.put("quantity","1");
        temp.put("quantity",quantity + "");
        // The same -1 rule as in BuyNowPreview applies: with no SKU chosen, skuId is omitted from
        // the body.
        if(skuId != -1){
            temp.put("skuId",skuId);
        }
        RequestParams params = ParamsUtils.getPostJsonParams(temp,ApiShop.CartAdd());
        x.http().post(params, new WWXCallBack("CartAdd") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is read as an integer count and handed to InitAddCarSuccess.
                int count = result.getInteger("Data");
                mRootView.InitAddCarSuccess(count);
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
