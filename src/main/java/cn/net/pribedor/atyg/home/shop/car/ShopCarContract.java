/*
 * Contract between the cart screen and its presenter. The view handles selection, totals and
 * navigation, and receives the results of loading, quantity changes and deletes. The presenter
 * fetches the cart, changes one item's quantity and deletes the chosen items.
 */
package cn.net.pribedor.atyg.home.shop.car;

import android.util.SparseArray;

import cn.net.pribedor.atyg.data.bean.shop.ShopCar;
import cn.net.pribedor.atyg.data.bean.shop.ShopCarGroup;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface ShopCarContract {
    interface View extends IBaseView {
        void checkAll();//全选

        void calculate();//计算总价格

        boolean isAllChecked();//判断是否全选

        boolean doChoosedCars();//收集所有被选中的Child

        void goPay();//跳转到 付款订单

        void goDelete();//是否删除

        void InitShopCarSuccess(List<ShopCarGroup> carGroups, SparseArray<List<ShopCar>> children);//加载购物车数据成功

        void InitAddSubtractSuccess(ShopCar shopCar);//修改商品数量成功

        void InitDeleteSuccess();//删除成功
    }

    interface Presenter extends IBaseTouristPresenter {
        void doShopCars();//请求购物车数据

        /**
         * The view skips the decrease call when the item's quantity is 1.
         */
        void doAddOrSubtract(ShopCar shopCar, boolean isIncrease);//商品数量++或者--

        void doDelete(List<ShopCar> cars);//删除商品
    }
}
