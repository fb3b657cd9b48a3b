/*
 * Sets the calls between the order confirmation view and its presenter. The view asks for a
 * preview, either from a cart list or from a single product, for a password check, or for a
 * submit. The presenter answers through the View callbacks: the preview, the address, whether a
 * password is set, and the submit result.
 */
package cn.net.pribedor.atyg.home.shop;

import cn.net.pribedor.atyg.data.bean.Address;
import cn.net.pribedor.atyg.data.bean.shop.InternalAmtPayItem;
import cn.net.pribedor.atyg.data.bean.shop.ShopCar;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderExplain;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderPreview;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface SubmitOrderContract {

    interface View extends IBaseView {

        /**
         * A null address means none is chosen yet; the view then shows its add-address prompt.
         */
        void setAddressInfo(Address address);

        void OrderPreviewSuccess(ShopOrderPreview preview);

        /**
         * The amount still owed after deductions, with the created order ids; a value of zero or
         * less means the deductions covered the order.
         */
        void OrderSubmitSuccess(double actuallyPaymentAmt, long[] orderIds);

        /**
         * Answers doIsSetPwd.
         */
        void InitIsPwdSuccess(boolean isHasPwd);

        void ShowPwdPop();
    }

    interface Presenter extends IBaseTouristPresenter {

        void OrderPreview(long[] flowIds);

        /**
         * psd is null when no deduction is switched on, and explains may be null if no orders were
         * rendered.
         */
        void makeSureOrder(ShopOrderPreview preview, List<InternalAmtPayItem> consumeIntegrals, String psd, List<ShopOrderExplain> explains);

        /**
         * Replies through InitIsPwdSuccess on the view.
         */
        void doIsSetPwd();

        /**
         * shopCars comes from the cart JSON in the intent and can be null when the mode is not
         * recognised.
         */
        void UnBuyNowPreview(List<ShopCar> shopCars);

        /**
         * The quantity comes before the sku id. module is the 119 or 120 mode from the intent.
         */
        void BuyNowPreview(long proId, int num, long skuId, int module);
    }

}
