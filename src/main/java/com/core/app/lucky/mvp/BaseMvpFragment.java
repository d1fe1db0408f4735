/*
 * Provides a fragment base that binds a presenter and turns view creation and user-visibility
 * hints into lazy-load and visibility callbacks. The presenter is created in onCreateView only if
 * absent, and it is detached and cleared in onDestroyView, so each new view gets a fresh
 * presenter. onViewCreated and setUserVisibleHint each update one flag and then run the same two
 * checks. As a result, onLazyLoad fires once both the view is initialised and the hint is true,
 * whichever happens last. The owning activity calls checkNeedBackPressed to let an active, visible
 * fragment consume the back key.
 */
package com.core.app.lucky.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可以绑定Presenter的Fragment基类。<p>
 * <h3>使用说明：</h3>
 * 1，模板方法(onCreateView)：子类应完成 {@link #getLayoutResId()} , {@link #createPresenter()}  <p>
 * <p>
 * 2，模板方法(onViewCreated)：子类应在 {@link #onInit(View, Bundle)} 中完成初始化工作  <p>
 * <p>
 * 3，模板方法(setUserVisibleHint)：判断当前Fragment对用户是否可见！
 * <pre class="prettyprint">private void checkVisible() {
 *     if (mIsViewInitiated) {
 *         if (mIsVisibleToUser) { // 当前Fragment可见
 *             onVisible();
 *         } else {
 *             onInvisible();
 *         }
 *     }
 * }</pre><p>
 * <p>
 * 4，{@link #onLazyLoad()} 在viewCreated, UserVisibleHint都为true时调用 <p>
 * <pre class="prettyprint">
 * 此方法调用时视图init方法已经回调，同时UserVisibleHint也为true，所以当前fragment对象可见。
 * 当前fragment此生命周期内保证只运行一次，请在此处加载数据！
 * </pre><p>
 * <p>
 * 5，{@link #onVisible()} , {@link #onInvisible()} 可见或不可见时的回调 <p>
 * <p>
 * <pre class="prettyprint">
 * 此方法调用时视图init方法已经回调，根据UserVisibleHint回调：
 *  可见 onVisible
 *  不可见 onInvisible
 * </pre><p>
 * 6, {@link #checkNeedBackPressed()}  判断当前fragment是否需要处理onBackPressed方法
 */
public abstract class BaseMvpFragment<P extends BaseMvpPresenter> extends Fragment {
    protected P mPresenter;

    protected Activity mActivity;

    /**
     * 当前fragment对用户是否可见
     */
    protected boolean mIsVisibleToUser;

    /**
     * 视图是否init
     */
    protected boolean mIsViewInitiated;

    /**
     * 数据是否init
     */
    protected boolean mIsDataInitiated;

    protected LayoutInflater mLayoutInflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held from onCreate until onDestroy. isActivityActive treats a null value as not alive.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        // The presenter must exist before onInit runs in onViewCreated. An existing presenter is
        // kept.
        checkPresenter();
        return inflater.inflate(getLayoutResId(), container, false);
    }

    private void checkPresenter() {
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInit(view, savedInstanceState);
        // Set only after onInit returns, so lazy-load and visibility callbacks never run against
        // an uninitialised view.
        mIsViewInitiated = true;

        checkLazyLoad();
        checkVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may arrive before the view exists. In that case only the flag is recorded, the
        // checks do nothing, and onViewCreated later fires the callbacks.
        mIsVisibleToUser = isVisibleToUser;

        checkLazyLoad();
        checkVisible();
    }

    protected boolean checkLazyLoad() {
        return checkLazyLoad(false);
    }

    /**
     * 加载数据
     *
     * @param ignoreDataInitiated 是否忽略数据已经加载
     * @return 是否加载了数据
     */
    protected boolean checkLazyLoad(boolean ignoreDataInitiated) {
        if (mIsVisibleToUser && mIsViewInitiated) {
            // Example: the hint is set to true, then the view is created, so onLazyLoad runs from
            // onViewCreated. If the hint later goes false and then true, mIsDataInitiated is
            // already true, so nothing reloads unless ignoreDataInitiated is passed. Returns true
            // only when onLazyLoad actually ran.
            if (!mIsDataInitiated || ignoreDataInitiated) {
                onLazyLoad();
                mIsDataInitiated = true;
                return true;
            }
        }
        return false;
    }

    private void checkVisible() {
        // Before the view is initialised, neither callback runs. After that, onVisible fires on
        // every true hint, not only when the value changes.
        if (mIsViewInitiated) {
            if (mIsVisibleToUser) { // 当前Fragment可見
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are reset so that a recreated view runs onInit and onLazyLoad again.
        mIsViewInitiated = false;
        mIsDataInitiated = false;
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        mLayoutInflater = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity = null;
    }

    //----------------------------------------------公共方法-----------------------------------------------------------------//

    /**
     * 是否活着
     */
    protected boolean isActivityActive() {
        return mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing();
    }

    /**
     * Fragment是否活着
     */
    protected boolean isFragmentActive() {
        return isActivityActive() && (!isDetached() && !isRemoving() && isAdded());
    }

    /**
     * 判断fragment是否需要处理返回键，如果需要则返回true，反之false
     */
    public boolean checkNeedBackPressed() {
        // Inactive or hidden fragments never consume the key. They return false so the activity
        // keeps looking or falls back to its default.
        if (isFragmentActive() && getUserVisibleHint()) {
            return onBackPressed();
        }
        return false;
    }

    //----------------------------------------------需要继承的一些方法-----------------------------------------------------------------//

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
    protected abstract void onInit(View view, Bundle savedInstanceState);

    /**
     * Fragment.setUserVisibleHint获取到可见时
     */
    protected void onVisible() {
    }

    /**
     * Fragment.setUserVisibleHint获取到不可见时
     */
    protected void onInvisible() {

    }

    /**
     * 懒加载
     */
    protected void onLazyLoad() {

    }

    /**
     * 处理返回键，如果fragment处理了返回键，则返回true，反之false
     */
    protected boolean onBackPressed() {
        // The default does not consume the back key. Subclasses return true to stop the activity's
        // own back handling.
        return false;
    }

    /**
     * Empty by default; subclasses override it when they need this hook.
     */
    public void refreshCurrentTabData() {

    }

    public void resetVideoPlayer() {

    }

    public void setUserVisible(boolean isVisible) {

    }
}
