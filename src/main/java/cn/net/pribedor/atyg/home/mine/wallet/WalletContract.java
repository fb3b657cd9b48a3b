/*
 * Contracts for the wallet screen: the account view and presenter, extended with a real-name
 * verification fetch whose result from doRealGet arrives in RealGetSuccess.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.data.bean.UserReal;
import cn.net.pribedor.atyg.home.mine.AccountContract;

/**
 * ================================================
 * 我的钱包
 * ================================================
 */
public interface WalletContract {

    interface View extends AccountContract.View {
        /**
         * 获取实名认证信息成功
         *
         * @param real
         */
        void RealGetSuccess(UserReal real);
    }

    interface Presenter extends AccountContract.Presenter {
        void doRealGet();
    }
}
