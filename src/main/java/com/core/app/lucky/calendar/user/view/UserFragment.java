/*
 * User screen fragment on BaseMvpFragment: it inflates fragment_user, creates a UserPresenter
 * bound to itself, and reports liveness through the base fragment check. onInit and setUserInfo
 * have empty bodies.
 */
package com.core.app.lucky.calendar.user.view;

import android.os.Bundle;
import android.view.View;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.user.presenter.UserPresenter;
import com.core.app.lucky.mvp.BaseMvpFragment;

public class UserFragment extends BaseMvpFragment<UserPresenter> implements IUserFragment {

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter(this);
    }

    @Override
    public boolean isActive() {
        return isFragmentActive();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void onInit(View fragmentRootView, Bundle savedInstanceState) {

    }

    @Override
    public void setUserInfo() {

    }
}
