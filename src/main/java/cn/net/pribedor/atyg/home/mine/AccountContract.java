/*
 * Pairs the account screen's view, which receives the parsed AccountInfo, with a presenter that
 * starts the account fetch.
 */
package cn.net.pribedor.atyg.home.mine;

import cn.net.pribedor.atyg.data.bean.AccountInfo;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public interface AccountContract {
    interface View extends IBaseView {
        void AccountGetSuccess(AccountInfo data);
    }
    interface Presenter extends IBaseTouristPresenter {
        void getAccountInfo();
    }
}
