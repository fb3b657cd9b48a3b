/*
 * Sets out the sign-up exchange. The view checks input and launches the captcha, and the presenter
 * sends the SMS code, registers and fetches the protocol. Results reach the screen through the
 * View setters and success callbacks.
 */
package cn.net.pribedor.atyg.modules.login;

import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;
import cn.net.pribedor.baseproject.data.AuthBean;

public interface RegisterContract {
    interface Presenter extends IBaseTouristPresenter {
        /**
         * RegisterActivity passes the phone as username and the captcha client id as gt.
         */
        void registerSms(String username, String gt, String challenge, String geetest_seccode, String geetest_validate);

        /**
         * Called with the trimmed password, the optional invite, the 11-character phone and the
         * 6-character code.
         */
        void doRegister(String pwd, String Invite, String phone, String code);

        void getRegisterProtocolUrl();

        void getUserInfo(String sessionId);
    }

    interface View extends IBaseView {
        void Submit();

        void InitGee();

        void startGeeTest();

        void setVertifyCodeLoadin(boolean isLoading);

        void setVertifyCodeBtText(String text);

        void setVertifyCodeBtEnabled(boolean isEnable);

        void setRegisterBtEnabled(boolean isEnable);

        void UerInfoSuccess(AuthBean bean);

        void InitRegisterSuccess();

        void InitRegisterProtocolSuccess(String data);
    }
}
