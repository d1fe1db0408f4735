/*
 * Presenter for the user view; its constructor hands the view to the base presenter and creates a
 * UserModel.
 */
package com.core.app.lucky.calendar.user.presenter;

import com.core.app.lucky.calendar.user.model.UserModel;
import com.core.app.lucky.calendar.user.view.IUserFragment;
import com.core.app.lucky.mvp.BaseMvpPresenter;

public class UserPresenter extends BaseMvpPresenter<IUserFragment> {

    private UserModel mUserModel;

    public UserPresenter(IUserFragment mvpView) {
        super(mvpView);
        mUserModel = new UserModel();
    }
}
