package cn.net.pribedor.atyg.home.main;

import cn.net.pribedor.atyg.data.bean.BannerBean;
import cn.net.pribedor.atyg.data.bean.shop.ShopClass;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

/**
 * Contract between ShopFragment and ShopP: the presenter fetches the data and the view renders it.
 */
public interface ShopContract {
    interface View extends IBaseView {

        /**
         * 轮播图
         *
         * @param list BannerBean 对象
         */
        void InitBannerSuccess(List<String> imgUrl,List<BannerBean> list);

        /**
         * 是否签到
         *
         * @param isSign true:已签到，false 未签到
         */
        void InitIsSignSuccess(boolean isSign);

        /**
         * 推荐商品
         *
         * @param list       商品数据
         * @param totalCount 总数量
         */
        void InitRecommendsSuccess(List<ShopProduct> list, int totalCount);

        /**
         * 热卖推荐
         *
         * @param list       商品数据
         * @param totalCount 总数量
         */
        void InitHotSuccess(List<ShopProduct> list, int totalCount);

        /**
         * ShopFragment's implementation of this is empty.
         */
        void InitSignError();

        /**
         * 商品类别
         *
         * @param list ShopClass对象
         */
        void ClassesSuccess(List<ShopClass> list);
    }

    interface Presenter extends IBaseTouristPresenter {

        /**
         * ShopFragment always passes 1 here.
         */
        void doBanner(int place);

        void doIsSign();

        /**
         * ShopFragment always passes 0 here.
         */
        void doRecommendProducts(int pageIndex);

        /**
         * ShopFragment passes the number of hot pages it has already received, starting at 0.
         */
        void doHotProducts(int pageIndex);
        /**
         * 商品类别
         */
        void Classes();

    }
}
