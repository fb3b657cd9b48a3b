/*
 * Contract for the paged order list: the presenter fetches one page of order summaries, optionally
 * filtered by status, and cancels an order or confirms its receipt. The view receives each page
 * with its page count, plus the result callbacks, of which the receipt callback carries the order
 * id.
 */
package cn.net.pribedor.atyg.modules.order;

import cn.net.pribedor.atyg.data.bean.shop.ShopOrderOutline;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface OrderFContract {
    interface View extends IBaseView {
        void MyRecordSuccess(List<ShopOrderOutline> list, int pageCount);
        void CancelOrder(long orderId);//取消订单
        void SureReceiveOrder(long orderId);//确认收货
        void FollowDeliver(long orderId);//配送详情
        void InitCancelOrderSuccess();
        void InitSureReceiveOrderSuccess(long orderId);
    }

    interface Presenter extends IBaseTouristPresenter {
        void MyRecord(int currentPage, int status);
        void doCancelOrder(long orderId);
        void doSureReceiveOrder(long orderId);

    }
}
