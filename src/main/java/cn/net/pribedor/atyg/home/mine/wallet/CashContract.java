/*
 * Links the cash screen and its presenter: the view requests a page, optionally for one date, and
 * gets back records plus the total page count.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.data.bean.wallet.Cash;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface CashContract {
    interface Presenter extends IBaseTouristPresenter {
        void CashDetail(boolean queryTime, String time, int currentPage);
    }

    interface View extends IBaseView {
        void InitCashSuccess(List<Cash> cashList, int pageCount);
    }
}
