/*
 * Holds a presenter's view and gathers the subscriptions of its requests in one
 * CompositeDisposable, so they can be cancelled together. After detachView the view is null, and
 * isViewActive then returns false.
 */
package com.core.app.lucky.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter基类：持有view，并统一管理请求的Disposable
 */
public class BaseMvpPresenter<V extends IMvpView> {
    private V mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public BaseMvpPresenter(V view) {
        mView = view;
    }

    protected V getView() {
        return mView;
    }

    protected boolean isViewActive() {
        return mView != null && mView.isActive();
    }

    protected void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    /**
     * 释放view并取消所有未完成的请求
     */
    public void detachView() {
        // clear disposes every subscription added so far but keeps the container usable, so later
        // addDisposable calls still work.
        mDisposables.clear();
        mView = null;
    }
}
