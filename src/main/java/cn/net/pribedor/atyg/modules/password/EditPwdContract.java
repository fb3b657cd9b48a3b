/*
 * Contract between the two password-change screens and EditPwdP: the presenter takes the raw old,
 * new and repeated values plus an edit type, and tells the view to close on success.
 */
package cn.net.pribedor.atyg.modules.password;

import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public interface EditPwdContract {
    interface View extends IBaseView {
        void EditSuccess();
    }

    interface Presenter extends IBaseTouristPresenter {
        /**
         * editType is EditPwdActivity.EDIT_LOGIN or EditPwdActivity.EDIT_PAY.
         */
        void editPwd(String mPwdOldText, String mPwdNewText, String mPwdAgainText, int editType);
    }
}
