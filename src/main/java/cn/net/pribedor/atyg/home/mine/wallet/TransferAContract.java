/*
 * Declares the view and presenter contracts for the transfer screen, and both extend the account
 * contracts so the same screen can also load balance data. The view's Commit validates input and
 * then goes either to ShowPwdPop or through doIsSetPwd and InitIsPwdSuccess to check for a payment
 * password. Transfer carries the final request.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import cn.net.pribedor.atyg.home.mine.AccountContract;

/**
 * ================================================
 * 转账
 * ================================================
 */
public interface TransferAContract {

    interface View extends AccountContract.View {


        /**
         * 转账成功
         */
        void TransferSuccess();

        /**
         * 是否设置密码
         *
         * @param isHasPwd
         */
        void InitIsPwdSuccess(boolean isHasPwd);

        /**
         * 显示密码弹框
         */
        void ShowPwdPop();


        /**
         * 提交
         */
        void Commit();
    }

    interface Presenter extends AccountContract.Presenter {

        /**
         * 转账
         *
         * @param toName 接收用户名
         * @param amt    转账金额
         * @param payPsd 支付密码
         */
        void Transfer(String toName, double amt, String payPsd);

        /**
         * 查询是否已设置支付密码
         */
        void doIsSetPwd();
    }
}
