/*
 * Pairs the personal-center view with its presenter. Presenter methods request user data, account
 * balances, order status counts and support info. View methods receive each result, or open the QR
 * dialog and start a phone call.
 */
package cn.net.pribedor.atyg.home.main;

import cn.net.pribedor.atyg.data.bean.AccountInfo;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface PersonalContract {

    interface View extends IBaseView {

        void ShowQrDialog();

        void CallMobile();

        void UerInfoSuccess(User user);

        void AccountGetSuccess(AccountInfo info);

        /**
         * PersonalFragment reads entries 0, 1 and 2 as the wait-pay, wait-send and wait-goods
         * counts.
         */
        void InitOrderStatusCountSuccess(List<Long> list);

        void SupportInfoSuccess(List<String> results);
    }

    interface Presenter extends IBaseTouristPresenter {

        void InitData();

        void getUserInfo();

        void getAccountInfo();

        void doOrderStatusCount();

        void SupportInfo();
    }
}
