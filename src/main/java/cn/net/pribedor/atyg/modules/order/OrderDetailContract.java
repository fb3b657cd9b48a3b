/*
 * Contract between the order-detail screen and its presenter: the presenter loads one order by id,
 * cancels it or confirms its receipt, and reports back through the view's Init…Success callbacks.
 * CancelOrder, SureReceiveOrder and FollowDeliver are actions on the view side.
 */
package cn.net.pribedor.atyg.modules.order;

import cn.net.pribedor.atyg.data.bean.shop.ShopOrderInfo;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public interface OrderDetailContract {
    interface View extends IBaseView {

        void InitOrderDetailSuccess(ShopOrderInfo info);
        void CancelOrder(long orderId);
        void SureReceiveOrder(long orderId);
        void FollowDeliver(long orderId);
        void InitCancelOrderSuccess();
        void InitSureReceiveOrderSuccess();
    }

    interface Presenter extends IBaseTouristPresenter {
        void doOrderDetail(long orderId);
        void doCancelOrder(long orderId);
        void doSureReceiveOrder(long orderId);

    }
}
