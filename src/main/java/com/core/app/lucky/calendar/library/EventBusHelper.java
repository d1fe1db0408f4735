/*
 * Routes every subscribe, unsubscribe and post through EventBus's default instance. Each
 * registration call first asks isRegistered, so a repeat register or an unregister of an unknown
 * object does nothing. postSticky also keeps the last event of its type, so subscribers that
 * register later still receive it.
 */
package com.core.app.lucky.calendar.library;

import org.greenrobot.eventbus.EventBus;

/**
 * 对EventBus默认实例的封装，重复注册或注销未注册的对象都是安全的
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        // EventBus throws if the same object is registered twice, and the check here avoids that.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
