/*
 * Stores the screen in mRootView for subclasses to call back; this class adds nothing more.
 */
package cn.net.pribedor.base.mvp;

import cn.net.pribedor.base.mvp.i.IBasePresenter;
import cn.net.pribedor.base.mvp.i.IBaseView;

/**
 * Presenter bound to the screen it reports to.
 */
public class BasePresenter<V extends IBaseView> implements IBasePresenter {

    protected V mRootView;

    public BasePresenter(V rootView) {
        mRootView = rootView;
    }
}
