/*
 * Base presenter that answers login and tourist checks from the auth repository. When a guarded
 * action is tried without a login, it asks the view to show the login popup.
 */
package cn.net.pribedor.atyg.base;

import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.base.mvp.BasePresenter;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

public class AppBasePresenter<V extends IBaseView> extends BasePresenter<V> implements IBaseTouristPresenter {


    public AppBasePresenter(V rootView) {
        super(rootView);
    }

    @Override
    public boolean isTourist() {
        return AuthRepository.getInstance().isTourist();
    }

    @Override
    public boolean isLogin() {
        return AuthRepository.getInstance().isLogin();
    }

    @Override
    public boolean handleTouristControl() {
        if (isLogin()) return false;
        mRootView.showLoginPop();
        return true;
    }

}
