/*
 * Data loads once per view: whichever of onViewCreated and a visible hint comes second triggers
 * initData. onDestroyView resets the flags so that a rebuilt view loads again.
 */
package cn.net.pribedor.base.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.pribedor.base.mvp.i.IBasePresenter;
import cn.net.pribedor.base.mvp.i.IBaseView;

/**
 * Builds its view through getContentView and initView, and loads its data through initData once
 * the view exists and the fragment is visible to the user.
 */
public abstract class BaseFragment<P extends IBasePresenter> extends Fragment implements IBaseView {

    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;
    protected View mRootView;
    protected P mPresenter;
    protected boolean hasFetchData;
    protected boolean mIsVisibleToUser;
    private boolean isViewPrepared;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mPresenter = getPresenter();
        // mPresenter is set before getContentView and initView, so both can use it.
        mRootView = getContentView();
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewPrepared = true;
        // A fragment outside a pager keeps the default visible hint of true, so it loads here.
        if (!hasFetchData) lazyFetchDataIfPrepared();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // In a pager the hint can arrive before the view exists; the load then waits for
        // onViewCreated.
        if (isVisibleToUser && !hasFetchData) lazyFetchDataIfPrepared();
    }

    /**
     * Loads the data when the view exists and the fragment is the one the user sees.
     */
    protected void lazyFetchDataIfPrepared() {
        if (getUserVisibleHint() && isViewPrepared) {
            // This flag stops later hints from loading again while this view lives.
            hasFetchData = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        isViewPrepared = false;
        // Clearing both flags means the next view, if one is created, loads its data afresh.
        hasFetchData = false;
        super.onDestroyView();
    }

    protected abstract View getContentView();

    protected abstract P getPresenter();

    protected abstract void initView(View view);

    protected abstract void initData();
}
