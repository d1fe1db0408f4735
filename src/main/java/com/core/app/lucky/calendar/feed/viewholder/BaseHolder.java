/*
 * Base for feed row holders: keeps the row's root view, which each subclass constructor assigns,
 * and the isRec flag that subclasses read while binding.
 */
package com.core.app.lucky.calendar.feed.viewholder;

import android.view.View;

public class BaseHolder {

    public View container;

    protected boolean isRec;

    public BaseHolder(boolean isRec) {
        this.isRec = isRec;
    }

    public void show(boolean shouldShow) {
        container.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

}
