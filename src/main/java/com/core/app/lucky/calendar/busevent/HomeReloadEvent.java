/*
 * Bit flags may be combined, and isReloadWhich tests one of them: which 17 (1|16) gives true for
 * 16 and false for 256.
 */
package com.core.app.lucky.calendar.busevent;

/**
 * 重新加载数据，which为标志位的组合：1 日历数据，16 频道列表，256 当前tab的信息流
 */
public class HomeReloadEvent {
    private int which;

    public HomeReloadEvent(int which) {
        this.which = which;
    }

    public boolean isReloadWhich(int flag) {
        return (which & flag) != 0;
    }
}
