/*
 * Provides an activity base that builds its presenter from a subclass factory, inflates the
 * subclass layout, and sends the back key to fragments first. onCreate sets the content view, then
 * stores the context and presenter, then calls onInit. This order lets subclasses use both fields
 * and the inflated views inside onInit. onDestroy detaches and drops the presenter and clears the
 * context.
 */
package com.core.app.lucky.mvp;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

/**
 * 可以绑定Presenter的Activity基类。
 */
public abstract class BaseMvpActivity<P extends BaseMvpPresenter> extends AppCompatActivity {
    /**
     * activity内的presenter
     */
    protected P mPresenter;

    /**
     * activity的context
     */
    protected Context mContext;

    //----------------------------------------------生命周期-----------------------------------------------------------------//
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initInner();
        onInit(savedInstanceState);
    }

    private void initInner() {
        mContext = this;
        // Created after setContentView and before onInit, so the presenter already exists when
        // onInit runs. The factory may return null, which onDestroy allows for.
        mPresenter = createPresenter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK); //设置导航栏颜色
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detach only when a presenter was created. Clearing the field afterwards stops later
        // calls from reaching the detached presenter.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        mContext = null;
    }
    //----------------------------------------------其他方法-----------------------------------------------------------------//

    /**
     * 返回Presenter的实例对象
     */
    protected abstract P createPresenter();

    /**
     * 返回layout文件资源id
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化工作。
     */
    protected abstract void onInit(Bundle savedInstanceState);

    /**
     * 是否活着
     */
    protected boolean isActivityActive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * activity的onBackPressed回调，先通知fragment执行onBackPressed，如果都不处理则再执行super.onBackPressed()
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // Stops at the first BaseMvpFragment whose checkNeedBackPressed returns true, which
        // happens only when that fragment is active, has a visible hint and consumes the key.
        // Fragments of other types are skipped.
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof BaseMvpFragment && ((BaseMvpFragment) fragment).checkNeedBackPressed()) {
                return;
            }
        }
        // Reached only when no fragment consumed the key. Subclasses can override
        // onFragmentBackPressFinished to change this fallback; the default runs the normal
        // activity back behaviour.
        onFragmentBackPressFinished();
    }

    protected void onFragmentBackPressFinished() {
        super.onBackPressed();
    }
}
