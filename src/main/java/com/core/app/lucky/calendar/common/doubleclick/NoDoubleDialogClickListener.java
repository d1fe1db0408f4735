/*
 * Dialog click listener that forwards a click to onNoDoubleClick only when more than 2000 ms have
 * passed since the last forwarded click; clicks inside that window are dropped.
 */
package com.core.app.lucky.calendar.common.doubleclick;

import android.content.DialogInterface;

import java.util.Calendar;

public abstract class NoDoubleDialogClickListener implements DialogInterface.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    @Override
    public void onClick(DialogInterface dialog ,int which) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The first click passes because lastClickTime starts at 0.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(dialog, which);
        }
    }

    protected abstract void onNoDoubleClick(DialogInterface dialog ,int which);
}
