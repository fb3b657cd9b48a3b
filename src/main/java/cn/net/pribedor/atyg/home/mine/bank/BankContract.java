/*
 * Declares the view and presenter pair for the card list: paged loading with a total count, and
 * deleting a single card.
 */
package cn.net.pribedor.atyg.home.mine.bank;

import cn.net.pribedor.atyg.data.bean.wallet.Bank;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.ArrayList;

public interface BankContract {
    interface View extends IBaseView {
        void BankSuccess(ArrayList<Bank> bankArrayList,int totalCount);
        void DelBankSuccess(Bank bank);
    }

    interface Presenter extends IBaseTouristPresenter {
        void doBankList(int currentPage);
        void delBankItem(Bank bank);
    }
}
