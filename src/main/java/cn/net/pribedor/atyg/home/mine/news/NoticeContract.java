/*
 * Links the notice list to its presenter: Notices(page) asks for one page, and InitNoticesSuccess
 * returns its items together with the total page count.
 */
package cn.net.pribedor.atyg.home.mine.news;

import cn.net.pribedor.atyg.data.bean.Notice;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface NoticeContract {
    interface View extends IBaseView {
        void InitNoticesSuccess(List<Notice> notices, int PageCount);
    }

    interface Presenter extends IBaseTouristPresenter {
        void Notices(int page);
    }
}
