/*
 * Links the login screen and its presenter: the view starts requests through Presenter, and the
 * presenter reports results back through the View callbacks.
 */
package cn.net.pribedor.atyg.modules.login;

import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;
import cn.net.pribedor.baseproject.data.AuthBean;

public interface LoginContract {
    interface Presenter extends IBaseTouristPresenter {
        void InitInfo();
        void login(String userName,String password);
        void getUserInfo(String sessionId);
    }

    interface View extends IBaseView {
        void InitInfoSuccess(String info);
        void LoginSuccess(String data);
        void UerInfoSuccess(AuthBean bean);
    }
}
