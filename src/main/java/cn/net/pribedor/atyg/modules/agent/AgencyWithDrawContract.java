/*
 * Declares the withdrawal screen's two sides: presenter calls start requests, and the view's
 * Success methods receive their results. Both extend the account contract, so the view also takes
 * AccountGetSuccess.
 */
package cn.net.pribedor.atyg.modules.agent;

import cn.net.pribedor.atyg.data.bean.agent.AgencyInfo;
import cn.net.pribedor.atyg.data.bean.wallet.Bank;
import cn.net.pribedor.atyg.home.mine.AccountContract;

import java.util.ArrayList;
import java.util.List;

public interface AgencyWithDrawContract {
    interface Presenter extends AccountContract.Presenter {

        void doAllowCashAccount(long id);

        void doBankList();

        void doIsSetPwd();

        void doMyAgents();

        /**
         * The amount is passed as text, not a number, and goes into the request body as given.
         */
        void doCashSubmit(String amount, long bankId, String payPassword, long agentId);

        void InitData();
    }


    interface View extends AccountContract.View {

        void AllowCashAccountSuccess(double money);

        void BankSuccess(ArrayList<Bank> banks);

        void setBankInfo(Bank b);

        void InitIsPwdSuccess(boolean success);

        void ShowPwdPop();

        void commit();

        void MyAgentsSuccess(List<AgencyInfo> infos);

        void setAgentInfo(AgencyInfo info);

        void selectArea();

        void CashCommitSuccess();
    }


}
