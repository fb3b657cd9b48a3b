package cn.net.pribedor.atyg.modules.agent;

import cn.net.pribedor.atyg.data.bean.agent.AgencyAcount;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface AgencyBalanceContract {

    interface View extends IBaseView{
        /**
         * pageCount carries the server's PageCount, which ends paging, not the number of rows.
         */
        void InitBalanceSuccess(List<AgencyAcount> list, int pageCount);
    }

    interface Presenter extends IBaseTouristPresenter {
        /**
         * currentPage is zero-based. date is sent only when isQueryByDate is true.
         */
        void BalanceDetail(boolean isQueryByDate, String date,long agentId, boolean isBalanceDay, int currentPage);
    }
}
