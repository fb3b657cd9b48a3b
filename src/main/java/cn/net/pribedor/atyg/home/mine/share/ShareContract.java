/*
 * Pairs the share screen with its presenter: the presenter fetches the inviter data and returns it
 * through the view's InitShareContentSuccess.
 */
package cn.net.pribedor.atyg.home.mine.share;

import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public interface ShareContract {

    interface View extends IBaseView {

        void InitShareContentSuccess(User user);

        void ShareMyQrCode();
    }

    interface Presenter extends IBaseTouristPresenter {

        void InviterGet();
    }

}
