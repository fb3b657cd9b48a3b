/*
 * Contract between TramP and TramFragment for a single featured product. The presenter side
 * declares the requests: the product id lookup, detail, HTML description, inviter data and the
 * buy-now preview. The view side declares the callbacks that receive their results.
 */
package cn.net.pribedor.atyg.home.main;

import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public interface TramContract {
    interface Presenter extends IBaseTouristPresenter {

        void TramId();

        void ProductDetail(long productId);

        void ProductDescribe(long productId);

        void InviterGet();

        /**
         * TramP leaves out the sku parameter when SkuId is -1.
         */
        void BuyNowPreview(long ProductId, int Quantity, long SkuId);

    }

    interface View extends IBaseView {

        void InitDetailSuccess(ShopProduct bean);

        void InitDescribeSuccess(String str);

        void InitShareContentSuccess(User user);

        void ShowTramNumPop();

        void OrderPreviewSuccess(int num);
        
        void ShareMyQrCode();
    }
}
