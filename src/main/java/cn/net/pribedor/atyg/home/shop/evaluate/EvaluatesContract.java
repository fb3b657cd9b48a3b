/*
 * Pairs the review list screen with its presenter: the presenter loads one page of a product's
 * reviews, and the view receives that page with the total page count.
 */
package cn.net.pribedor.atyg.home.shop.evaluate;

import cn.net.pribedor.atyg.data.bean.shop.ShopProductJudge;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public class EvaluatesContract {
    interface Presenter extends IBaseTouristPresenter {
        void ProductJudge(long productId,int currentPage);
    }
    
    interface View extends IBaseView {
        void InitProductJudgeSuccess(List<ShopProductJudge> datas, int pageCount);
    }
}
