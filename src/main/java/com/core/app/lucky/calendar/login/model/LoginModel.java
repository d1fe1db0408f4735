/*
 * Declares the login callback and a request method that invokes its handlers synchronously.
 */
package com.core.app.lucky.calendar.login.model;

public class LoginModel {

    public void requestLoginApi(Callback callback) {
        callback.onSuccess();
        callback.onFail();
    }

    public interface Callback {
        void onSuccess();

        void onFail();
    }
}
