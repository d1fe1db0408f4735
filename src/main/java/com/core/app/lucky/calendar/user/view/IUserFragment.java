/*
 * View contract for the user screen, adding a user-info callback.
 */
package com.core.app.lucky.calendar.user.view;

import com.core.app.lucky.mvp.IMvpView;

public interface IUserFragment extends IMvpView {

    void setUserInfo();
}
