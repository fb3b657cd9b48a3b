/*
 * MVP contract for the payment-password screen. It defines one success callback per action and one
 * presenter method each for balance order payment and cash withdrawal.
 */
package cn.net.pribedor.atyg.modules.password;

import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

/**
 * description:校验支付密码契约
 */
public interface VerifyPwdContract {
    interface View extends IBaseView {
        void InitBalancePaySuccess();

        void CashCommitSuccess();
    }

    interface Presenter extends IBaseTouristPresenter {

        void doBalanceOrderPay(long id, String payCode, String psw);

        /**
         * mode selects the personal or the agency withdrawal; agentId is used only for the agency
         * one.
         */
        void doCashSubmit(String cashAmt, long bankId, String payPsd, long agentId, int mode);
    }
}
