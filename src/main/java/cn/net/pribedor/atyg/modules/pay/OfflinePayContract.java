/*
 * Pairs the offline payment screen with its presenter: doCompanyAccount answers through
 * InitCompanyAccountSuccess, and doPay, given the pay id and the selected certificate images,
 * answers through InitSubmitSuccess once the submission succeeds.
 */
package cn.net.pribedor.atyg.modules.pay;

import cn.net.pribedor.atyg.data.bean.pay.CompanyAccounts;
import cn.net.pribedor.atyg.modules.image.ImageSelecWithUploadtFragment;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

public interface OfflinePayContract {
    interface View extends IBaseView {
        void InitCompanyAccountSuccess(List<CompanyAccounts> list);

        void InitSubmitSuccess();
    }

    interface Presenter extends IBaseTouristPresenter {
        void doCompanyAccount();

        void doPay(String payId, List<ImageSelecWithUploadtFragment.UpImgItem> imgUrls);
    }
}
