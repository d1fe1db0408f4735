/*
 * Binds IMainActivity to the base presenter and creates a separate MainModel for each presenter.
 */
package com.core.app.lucky.calendar;

import com.core.app.lucky.mvp.BaseMvpPresenter;

/**
 * @Desc: IMainActivity对应的Presenter
 */

public class MainPresenter extends BaseMvpPresenter<IMainActivity> {
    private MainModel mMainModel;

    public MainPresenter(IMainActivity target) {
        super(target);
        mMainModel = new MainModel();
    }
}
