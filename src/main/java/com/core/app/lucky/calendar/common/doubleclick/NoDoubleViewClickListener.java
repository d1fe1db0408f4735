/*
 * View click listener that passes a click to onNoDoubleClick only when more than 2000 ms have
 * passed since the last click it passed.
 */
package com.core.app.lucky.calendar.common.doubleclick;

import android.view.View;

public abstract class NoDoubleViewClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {

        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            // Dropped clicks leave the timestamp unchanged, so the window runs from the last
            // passed click, not the last tap.
            lastClickTime = currentTime;
            onNoDoubleClick(view);
        }
    }

    protected abstract void onNoDoubleClick(View view);

}
