/*
 * Declares the settings contract. It pairs four presenter requests (pay-password check, logout,
 * latest version lookup and about-us link) with four view callbacks that receive each result.
 */
package cn.net.pribedor.atyg.home.mine;

import cn.net.pribedor.atyg.data.bean.VersionInfo;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public interface SettingContract {
    interface View extends IBaseView {
        void InitIsPwdSuccess(boolean hasPwd);

        void InitExitSuccess();

        void InitLastVersionSuccess(VersionInfo info);

        void InitAboutUsSuccess(String content);
    }
    interface Presenter extends IBaseTouristPresenter {
        void doIsSetPwd();

        void doExit();

        void getLatestVerssionCode();

        void getAboutUsUrl();
    }
}
