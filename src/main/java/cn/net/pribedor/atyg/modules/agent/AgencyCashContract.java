/*
 * Pairs a presenter that issues CashDetail page requests with a view that receives each page
 * through InitCashSuccess.
 */
package cn.net.pribedor.atyg.modules.agent;

import cn.net.pribedor.atyg.data.bean.wallet.Cash;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface AgencyCashContract {

    interface View extends IBaseView{
        /**
         * pageCount carries the server's PageCount, not the number of rows.
         */
        void InitCashSuccess(List<Cash> list, int pageCount);
    }

    interface Presenter extends IBaseTouristPresenter {
        /**
         * currentPage is sent as pageIndex, and date is used only when isQueryByDate is true.
         */
        void CashDetail(boolean isQueryByDate, String date, int currentPage);
    }
}
