/*
 * Login screen on BaseMvpActivity: it inflates activity_login, creates a LoginPresenter bound to
 * itself, and starts a login request on init when a presenter exists. Activity liveness comes from
 * the base class check, and setLoginResult has an empty body.
 */
package com.core.app.lucky.calendar.login.view;

import android.os.Bundle;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.login.presenter.LoginPresenter;
import com.core.app.lucky.mvp.BaseMvpActivity;

public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements ILoginActivity {

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public boolean isActive() {
        return super.isActivityActive();
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        if (mPresenter != null) {
            mPresenter.login();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void setLoginResult() {

    }
}
