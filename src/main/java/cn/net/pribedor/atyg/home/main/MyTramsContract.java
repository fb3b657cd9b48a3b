/*
 * Contract for a paged list of the user's UserTram records: the presenter loads a page, and the
 * view gets that page's records and a total count.
 */
package cn.net.pribedor.atyg.home.main;

import cn.net.pribedor.atyg.data.bean.UserTram;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface MyTramsContract {

    interface Presenter extends IBaseTouristPresenter {

        void MyTrams(int page);

    }

    interface View extends IBaseView {

        void InitMyTramsSuccess(List<UserTram> datas,int totalCount);

    }
}
