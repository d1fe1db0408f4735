/*
 * Presenter for the login view that creates a LoginModel in its constructor and forwards login
 * requests to it with a callback whose success and failure handlers have empty bodies.
 */
package com.core.app.lucky.calendar.login.presenter;

import com.core.app.lucky.calendar.login.model.LoginModel;
import com.core.app.lucky.calendar.login.view.ILoginActivity;
import com.core.app.lucky.mvp.BaseMvpPresenter;

public class LoginPresenter extends BaseMvpPresenter<ILoginActivity> {

    private LoginModel mLoginModel;

    public LoginPresenter(ILoginActivity mvpView) {
        super(mvpView);
        mLoginModel = new LoginModel();
    }

    public void login() {
        mLoginModel.requestLoginApi(new LoginModel.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        });
    }
}
