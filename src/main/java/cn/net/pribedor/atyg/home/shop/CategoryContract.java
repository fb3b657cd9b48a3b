/*
 * Pairs the category screen's view with its presenter: the presenter loads the class tree and
 * reports it back through ClassTreeSuccess.
 */
package cn.net.pribedor.atyg.home.shop;

import cn.net.pribedor.atyg.data.bean.shop.ShopClasses;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface CategoryContract {

    interface View extends IBaseView {
        void ClassTreeSuccess(List<ShopClasses> shopClassesList);
    }

    interface Presenter extends IBaseTouristPresenter {
        void ClassTree();
    }

}
