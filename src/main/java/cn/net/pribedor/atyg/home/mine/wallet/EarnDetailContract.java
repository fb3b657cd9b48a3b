/*
 * Declares the view and presenter pair for the earnings list: the presenter fetches one page,
 * optionally filtered by day, and the view receives that page along with the total page count.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.data.bean.wallet.AccountRebateBalance;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface EarnDetailContract {

    interface View extends IBaseView {
        void InitDetailSuccess(List<AccountRebateBalance> list, int totalPageCount);
    }

    interface Presenter extends IBaseTouristPresenter {

        void Detail(boolean queryTime, String time, int currentPage);
    }
}
