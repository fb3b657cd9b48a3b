/*
 * Declares the favorites screen's contract. The presenter loads favorites page by page and
 * unfavorites products, and the view receives each page with its total page count, or the product
 * that was removed.
 */
package cn.net.pribedor.atyg.home.mine;

import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public class CollectContract {
    interface View extends IBaseView {
        /**
         * pageCount is the server's total number of pages, which the view compares with the pages
         * loaded so far.
         */
        void InitShopFavoritesSuccess(List<ShopProduct> datas, int pageCount);

        void InitFavoriteProductSuccess(ShopProduct product);
    }
    interface Presenter extends IBaseTouristPresenter {
        void ShopFavorites(int page);

        void doFollowProduct(ShopProduct product);
    }
}
