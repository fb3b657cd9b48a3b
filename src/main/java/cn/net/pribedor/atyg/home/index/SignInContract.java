/*
 * The sign-in screen and its presenter talk through this contract: the presenter loads one month's
 * sign records or signs in, and the view gets the records with a total, or the continuous-day
 * count.
 */
package cn.net.pribedor.atyg.home.index;

import cn.net.pribedor.atyg.data.bean.Sign;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface SignInContract {

    interface Presenter extends IBaseTouristPresenter {

        /**
         * queryDate is the year followed by a two-digit month, as SignInActivity builds it.
         */
        void UserSigns(String queryDate);

        void SignIn();

    }

    interface View extends IBaseView {

        void UserSignsSuccess(List<Sign> signs,String totalNum);

        void SignInSuccess(int continuousDay);

    }
}
