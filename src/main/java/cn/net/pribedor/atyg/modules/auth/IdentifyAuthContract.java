/*
 * Pairs the identity screen with its presenter: the Presenter methods start the fetch, submit and
 * photo requests, and the View methods are the callbacks each request reports to, with the photo
 * request code passed through as id.
 */
package cn.net.pribedor.atyg.modules.auth;

import cn.net.pribedor.atyg.data.bean.UserReal;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public interface IdentifyAuthContract {

    interface View extends IBaseView {

        void commit();
        void RealGetSuccess(UserReal real);

        void RealSubmitSuccess();

        void CheckFrontSuccess(String CredName, String CredNo);

        void CheckBackSuccess(String issuingAuthority, String time);

        void UpImageSuccess(String URI, String remote, int id);
    }

    interface Presenter extends IBaseTouristPresenter {
        void RealGet();

        void RealCommit(UserReal real);

        void UpImageCheck(String URI, int id);

        void UpImage(String URI, int id);

    }
}
