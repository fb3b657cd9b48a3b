/*
 * Links the team screen to its presenter: the presenter loads member pages and sets the referrer,
 * and answers through InitTeamsSuccess and SetReferenceSuccess on the view.
 */
package cn.net.pribedor.atyg.home.mine.team;

import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface TeamContract {

    interface View extends IBaseView {

        void InitTeamsSuccess(List<User> datas, int pageCount, int totalCount, String InviterNo);

        void SetReferenceSuccess(String InviterNo);
    }

    interface Presenter extends IBaseTouristPresenter {

        void getTeams(int currentPage);

        void setReference(String phone);

    }

}
