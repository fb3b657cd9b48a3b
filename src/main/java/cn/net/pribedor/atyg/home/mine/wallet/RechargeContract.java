/*
 * Declares the recharge contract: the presenter submits an amount, and the view receives the
 * resulting saving order.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.data.bean.pay.UserSaving;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public interface RechargeContract {

  interface View extends IBaseView {
    void RechargeSuccess(UserSaving userSaving);
  }

  interface Presenter extends IBaseTouristPresenter {
    void Recharge(double moneys);
  }
}
