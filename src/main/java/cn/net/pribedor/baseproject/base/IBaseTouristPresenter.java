package cn.net.pribedor.baseproject.base;

import cn.net.pribedor.base.mvp.i.IBasePresenter;

/**
 * Presenter that can gate actions on tourist and login state before they run.
 */
public interface IBaseTouristPresenter extends IBasePresenter {
    /**
     * 是否是游客
     *
     * @return true:游客 false:不是游客
     */
    boolean isTourist();

    /**
     * 是否登陆
     */
    boolean isLogin();

    /**
     * 游客和未登录逻辑拦截
     *
     * @return true：表示已拦截
     */
    boolean handleTouristControl();
}
