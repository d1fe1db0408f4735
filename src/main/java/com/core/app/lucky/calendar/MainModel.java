package com.core.app.lucky.calendar;

/**
 * @Desc: 提供逻辑业务
 */

public class MainModel {

}
