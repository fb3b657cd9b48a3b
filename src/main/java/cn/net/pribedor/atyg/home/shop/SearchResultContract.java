/*
 * Defines the search screen's contract: the presenter runs a paged, filtered search, and the view
 * takes the products, the brand list and the page count.
 */
package cn.net.pribedor.atyg.home.shop;

import cn.net.pribedor.atyg.data.bean.shop.ShopBrand;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface SearchResultContract {
  interface Presenter extends  IBaseTouristPresenter {
    /**
     * A BrandId of -1 means no brand filter. pageIndex counts from 0.
     */
    void Search(String classId, String keyWord, String sortCol, int BrandId, int pageIndex);
  }

  interface View extends IBaseView {

    void InitToolbar();

    void DealBrand(List<ShopBrand> shopBrands);

    void SearchSuccess(List<ShopProduct> shopProducts, List<ShopBrand> shopBrands, int pageCount);
  }
}
