/*
 * Defines the view callbacks and presenter requests of the withdrawal screen, extending the
 * account contract. The presenter reports balance, card list, password state and submit success
 * back through the view methods.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.data.bean.wallet.Bank;
import cn.net.pribedor.atyg.home.mine.AccountContract;

import java.util.ArrayList;

public interface WithDrawContract {

    /**
     * Implemented by `WithDrawActivity`; the presenter calls these when replies arrive.
     */
    interface View extends AccountContract.View {
        void BankSuccess(ArrayList<Bank> list);

        void setBankInfo(Bank data);

        void ShowPwdPop();

        void commit();

        void InitIsPwdSuccess(boolean has);

        void AllowCashAccountSuccess(double canDrawMoney);

        /**
         * 提现提交成功
         */
        void CashCommitSuccess();
    }

    /**
     * Implemented by `WithDrawP`; each method starts one server request, except `InitData`, which
     * starts two.
     */
    interface Presenter extends AccountContract.Presenter {

        void InitData();

        void doAllowCashAccount();

        void doBankList();

        void doIsSetPwd();

        /**
         * 提现提交
         */
        void doCashSubmit(String amount, long bankId, String pwd);
    }
}
