/*
 * MVP contract between the two password-setting screens and SetPwdP. The view gets success and
 * error callbacks; the presenter takes both entries, the code, the phone and a mode.
 */
package cn.net.pribedor.atyg.modules.password;

import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

/**
 * description:设置密码契约
 */
public interface SetPwdContract {
    interface View extends IBaseView {
        void InitSetPwdSuccess();
        void InitSetPwdError();

    }

    interface Presenter extends IBaseTouristPresenter {

        /**
         * validate carries the verification code and telCode the phone number, in the order the
         * activities pass them.
         */
        void doSetPwd(String newPassword, String rePwdText,String validate,String telCode,int mode);
    }
}
