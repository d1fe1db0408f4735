/*
 * Empty model class that UserPresenter instantiates for the user screen.
 */
package com.core.app.lucky.calendar.user.model;

public class UserModel {
}
