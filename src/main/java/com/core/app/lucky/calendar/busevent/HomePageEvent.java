/*
 * Event that holds one flag fixed at construction: displayBottomTab() returns true to show the tab
 * and false to hide it.
 */
package com.core.app.lucky.calendar.busevent;

/**
 * 显示或隐藏主页底部tab
 */
public class HomePageEvent {
    private boolean displayBottomTab;

    public HomePageEvent(boolean displayBottomTab) {
        this.displayBottomTab = displayBottomTab;
    }

    public boolean displayBottomTab() {
        return displayBottomTab;
    }
}
