/*
 * Links the search screen and its presenter: the presenter loads hot keywords from the server and
 * history from AuthRepository, and hands each list to InitHotSuccess or InitHistorySuccess.
 */
package cn.net.pribedor.atyg.home.shop;

import cn.net.pribedor.atyg.data.bean.shop.SearchKey;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface SearchContract {

    interface View extends IBaseView{
        void InitToolbar();
        void Search();
        void InitHotSuccess(List<SearchKey> keys);
        void InitHistorySuccess(List<String> keys);
    }

    interface Presenter extends IBaseTouristPresenter{
        void InitData();
        void doHotSearch();
        void doHistorySearch();
        void clearHistorySearch();
    }

}
