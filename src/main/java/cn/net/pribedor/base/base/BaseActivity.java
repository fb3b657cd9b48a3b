/*
 * onCreate registers the screen with ActivityHandler and, when asked, with EventBus; onDestroy
 * undoes both.
 */
package cn.net.pribedor.base.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import org.greenrobot.eventbus.EventBus;

import cn.net.pribedor.base.mvp.i.IBasePresenter;
import cn.net.pribedor.base.utils.ActivityHandler;

/**
 * Sets the layout, the inflater and the presenter, then runs initView and initData.
 */
public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity {

    protected LayoutInflater mLayoutInflater;
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHandler.getInstance().addActivity(this);
        // The content view and the presenter are in place before initView and initData, so both
        // can find views and use mPresenter.
        setContentView(getLayoutId());
        mLayoutInflater = LayoutInflater.from(this);
        mPresenter = getPresenter();
        // useEventBus must return the same answer in onCreate and onDestroy, or register and
        // unregister will not pair.
        if (useEventBus()) EventBus.getDefault().register(this);
        initView(savedInstanceState);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adding again on resume moves the screen to the end, so currentActivity names the one
        // resumed last.
        ActivityHandler.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityHandler.getInstance().removeActivity(this);
        if (useEventBus()) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * True for a screen that receives EventBus events while it exists.
     */
    protected boolean useEventBus() {
        return false;
    }

    protected abstract int getLayoutId();

    protected abstract P getPresenter();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();
}
