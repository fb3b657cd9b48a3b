/*
 * Ties the profile screen to its presenter: upPortrait uploads a picked image and doRealGet
 * fetches verification status, with results returned through the View's callbacks.
 */
package cn.net.pribedor.atyg.home.mine.mydata;

import cn.net.pribedor.atyg.data.bean.UserReal;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public interface UserInfoContract {
    interface View extends IBaseView {

        void UpPortraitSuccess(String headUrl);

        void ChangeAuthBean();

        void RealGetSuccess(UserReal userReal);
    }

    interface Presenter extends IBaseTouristPresenter {
        void upPortrait(String data);

        void doRealGet();
    }
}
