/*
 * Declares the contract for the paged account-record screen: a presenter call for one page with an
 * optional day, and a view callback that takes the records and the page count.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.data.bean.wallet.AccountRebateBalance;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface IntegralContract {

  interface View extends IBaseView {
    void InitBalanceSuccess(List<AccountRebateBalance> list, int pageCount);
  }

  interface Presenter extends IBaseTouristPresenter {
    void BalanceDetail(boolean queryTime, String time, int currentPage);
  }
}
