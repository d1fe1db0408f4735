/*
 * View contract for login, adding a login-result callback to IMvpView.
 */
package com.core.app.lucky.calendar.login.view;

import com.core.app.lucky.mvp.IMvpView;

public interface ILoginActivity extends IMvpView {
    void setLoginResult();
}
