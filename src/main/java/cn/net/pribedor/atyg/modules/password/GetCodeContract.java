/*
 * Contract for sending and checking SMS verification codes: the presenter requests a code for an
 * account and a purpose tag, and it drives the send button's enabled state, loading flag and
 * countdown text on the view.
 */
package cn.net.pribedor.atyg.modules.password;

import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public interface GetCodeContract {
    interface View extends IBaseView {
        void setVertifyCodeBtEnabled(boolean enabled);

        void setVertifyCodeLoadin(boolean isLoading);

        void setVertifyCodeBtText(String text);

        void VerifyCodeSuccess();
    }

    interface Presenter extends IBaseTouristPresenter {
        /**
         * tag picks the purpose and matches Consts.CODE_REGISTER, CODE_LOGIN or CODE_PAY in
         * GetCodeP.
         */
        void getCode(String mAccount, int tag);

        void verifyCode(String mPhone, String mCheckCode, int tag);
    }
}
