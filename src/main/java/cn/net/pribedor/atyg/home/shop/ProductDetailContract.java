/*
 * Pairs the product detail screen with its presenter. Each presenter call starts a request for one
 * piece of product data: detail, parameters, description, SKUs, favourite state, cart total or
 * share content. The view receives the parsed result through the matching callback. The isShowPop
 * flag and mode value passed into a presenter call come back unchanged in the view callback, so
 * the view knows what the request was for.
 */
package cn.net.pribedor.atyg.home.shop;

import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.bean.prosku.ProductProAndVal;
import cn.net.pribedor.atyg.data.bean.prosku.ProductSku;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.data.bean.shop.ShopProductExtend;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface ProductDetailContract {

    interface View extends IBaseView{
        void InitDescribeSuccess(String data);

        void InitParamsSuccess(List<ShopProductExtend> data,boolean isShowPop);

        void InitDetailSuccess(ShopProduct data);

        void InitShareContentSuccess(User data);

        /**
         * flowIds is an array, but the buy-now path in ProductDetailP always delivers a
         * single-element array.
         */
        void OrderPreviewSuccess(long[] flowIds);

        void InitDoCollectSuccess(boolean isCollect);

        /**
         * data is the SKU list parsed from the response's Data field, and params comes from its
         * sibling SkuShow field.
         */
        void ProductSkusSuccess(List<ProductSku> data, List<ProductProAndVal> params, boolean isShowPop,int mode);

        void setCarNum(int quantity);

        void InitAddCarSuccess(int count);

        void ShowSkuPop(int mode);

        void ShowParamPop();

        void ShareMyQrCode();//分享邀请二维码
    }

    interface Presenter extends IBaseTouristPresenter{

        void InitData(long productId);

        void doProductDetail(long productId);

        void doProductParams(long productId,boolean isShowPop);

        void doProductDescribe(long productId);

        void getShareContent();

        void BuyNowPreview(long productId,int quantity,long skuId);

        void doIsCollect(long productId);

        void doCollect(long productId,boolean collect);

        void ProductSkus(long productId,boolean isShowPop,int mode);

        void doAddCar(long productId,int quantity,long skuId);

        void doCarSumGet();
    }

}
