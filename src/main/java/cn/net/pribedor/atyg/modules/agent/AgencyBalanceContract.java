package cn.net.pribedor.atyg.modules.agent;

import cn.net.pribedor.atyg.data.bean.agent.AgencyAcount;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface AgencyBalanceContract {

    interface View extends IBaseView{
        /**
         * mTotalCount carries the server's PageCount, which ends paging, not the number of rows.
         */
        void InitBalanceSuccess(List<AgencyAcount> list, int mTotalCount);
    }

    interface Presenter extends IBaseTouristPresenter {
        /**
         * currentPage is zero-based. date is sent only when isQueryByDate is true.
         */
        void BalanceDetail(boolean isQueryByDate, String date,long mAgencyId, boolean isBalanceDay, int currentPage);
    }
}
