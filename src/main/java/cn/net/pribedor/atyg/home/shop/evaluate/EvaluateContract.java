/*
 * Pairs the order-rating screen with its presenter: the presenter fetches the order detail and
 * submits a rating, and the view receives the loaded order and the submit success.
 */
package cn.net.pribedor.atyg.home.shop.evaluate;

import cn.net.pribedor.atyg.data.bean.shop.ShopOrderInfo;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public interface EvaluateContract {
    interface Presenter extends IBaseTouristPresenter {
      void  doOrderDetail(long orderId);
        
        void OrderUserConfirm(String content, long orderId, float star, boolean isAnonymous);
    }
    
    interface View extends IBaseView {
       void  InitOrderDetailSuccess(ShopOrderInfo bean);
        
        void  OrderUserConfirmSuccess();
        
    }
}
