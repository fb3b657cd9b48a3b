package cn.net.pribedor.atyg.home.mine.news;

import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

/**
 * Contract for the support screen; the list order is phone, QQ, WeChat, email.
 */
public interface CallCenterContract {
    interface View extends IBaseView {

        void SupportInfoSuccess(List<String> strings);
    }

    interface Presenter extends IBaseTouristPresenter {
        void SupportInfo();
    }
}
