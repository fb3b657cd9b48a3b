/*
 * Contract between HomeActivity and HomePresenter. The view switches pages and receives version
 * results, and the presenter handles login state, the tourist check and the version fetch.
 */
package cn.net.pribedor.atyg.home;

import cn.net.pribedor.atyg.data.bean.VersionInfo;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public interface HomeContract {
    interface View extends IBaseView {

        void checkBottomItem(int checkedId);

        void InitLastVersionSuccess(VersionInfo info);
    }

    interface Presenter extends IBaseTouristPresenter {

        void getLatestVerssionCode();

        boolean isGetVersionOneDay();

        boolean isLogin();

        boolean handleTouristControl();
    }
}
