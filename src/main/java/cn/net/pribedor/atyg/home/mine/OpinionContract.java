/*
 * Declares the feedback contract: the presenter submits text and the view reacts when submission
 * succeeds.
 */
package cn.net.pribedor.atyg.home.mine;

import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public class OpinionContract {

    interface View extends IBaseView {
        void AdviceSubmitSuccess();
    }

    interface Presenter extends IBaseTouristPresenter {
        void AdviceSubmit(String content);
    }
}
