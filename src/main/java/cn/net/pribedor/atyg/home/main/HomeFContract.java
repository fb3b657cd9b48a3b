/*
 * The home tab and its presenter talk through this contract: the presenter loads banners, a page
 * of products and today's sign status, and the view gets each result or a sign-check failure.
 */
package cn.net.pribedor.atyg.home.main;

import cn.net.pribedor.atyg.data.bean.BannerBean;
import cn.net.pribedor.atyg.data.bean.MinerProduct;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface HomeFContract {

    interface Presenter extends IBaseTouristPresenter {

        void doBanner(int place);

        void doRecommend(int page);

        void doIsSign();
    }

    interface View extends IBaseView {

        /**
         * bannerUrl holds each banner's picture URL in the same order as list.
         */
        void InitBannerSuccess(List<String> bannerUrl,List<BannerBean> list);

        /**
         * totalCount receives the response's PageCount.
         */
        void InitRecommendsSuccess(List<MinerProduct> datas,int totalCount);

        void InitIsSignSuccess(boolean isSign);

        /**
         * Called when the sign-status check fails instead of returning records.
         */
        void InitSignError();
    }
}
