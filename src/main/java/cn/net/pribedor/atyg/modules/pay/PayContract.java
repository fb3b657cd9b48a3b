/*
 * Defines how the pay screen and its presenter talk. The View receives the method list and the
 * order data for each method, and reports success or failure. The Presenter loads the methods,
 * checks whether a trade password is set, and creates orders for either one id or an array of ids.
 */
package cn.net.pribedor.atyg.modules.pay;

import cn.net.pribedor.atyg.data.bean.WXPay;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface PayContract {
    interface View extends IBaseView {
        void InitPayListSuccess(List<PayWay> list);

        void WXPAYOrderSuccess(WXPay wxPay);

        void ALIPAYOrderSuccess(String orderInfo);

        void EarnOrderSuccess();

        void BalanceOrderSuccess();

        void paySuccess();

        void payFail();

        void InitIsPwdSuccess(boolean isPwd);

        void ShowPwdPop();

        void goPay(String code);

        void OfflinePAYInfoSuccess(String paramInfo);

        void GHTNETPAYInfoSuccess(String paramInfo);
    }

    interface Presenter extends IBaseTouristPresenter {
        void PaymentValid(int busType);

        void doIsSetPwd();

        /**
         * pwd is null for methods without a password; it is set only after the balance password
         * popup.
         */
        void doOrderPayGet(String code, long oid, String pwd);

        void goPay(String code, long[] ids, String pwd);
    }
}
