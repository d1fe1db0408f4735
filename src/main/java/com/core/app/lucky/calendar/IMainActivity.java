package com.core.app.lucky.calendar;

import com.core.app.lucky.mvp.IMvpView;

/**
 * @Desc: 页面接口类
 */
public interface IMainActivity extends IMvpView {

}
