/*
 * Declares the view and presenter pair for the add/edit card form: fetching the bank list, saving
 * a card, and loading the current user for the holder name.
 */
package cn.net.pribedor.atyg.home.mine.bank;

import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.bean.wallet.Bank;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface AddBankContract {
    interface View extends IBaseView {
        void save();
        void BanksGetSuccess(List<Bank> bankList);
        void showBankSelect();
        void SaveSuccess();
        /**
         * Receives the user whose name fills the holder field. This can be the cached user after a
         * failed request.
         */
        void UerInfoSuccess(User u);
    }

    interface Presenter extends IBaseTouristPresenter {
        void doBanks();
        /**
         * isAdd is true for a new card and false for an edit.
         */
        void editSave(Bank bank, boolean isAdd);
        void getUserInfo();
    }
}
