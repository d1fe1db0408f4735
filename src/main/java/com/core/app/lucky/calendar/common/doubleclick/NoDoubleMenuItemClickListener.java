/*
 * Menu item listener that forwards a click to onNoDoubleClick only if more than 2000 ms have
 * passed since this instance last forwarded one.
 */
package com.core.app.lucky.calendar.common.doubleclick;

import android.view.MenuItem;

import java.util.Calendar;

public abstract class NoDoubleMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(item);
        }
        // Returns true even for a dropped click, so the click is reported as handled either way.
        return true;
    }

    protected abstract void onNoDoubleClick(MenuItem item);
}
