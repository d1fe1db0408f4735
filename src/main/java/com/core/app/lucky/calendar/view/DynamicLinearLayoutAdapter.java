/*
 * Base class for the rows of a DynamicLinearLayout, which attaches itself in setAdapter.
 */
package com.core.app.lucky.calendar.view;

import android.view.View;

/**
 * Supplies the rows of a DynamicLinearLayout.
 */
public abstract class DynamicLinearLayoutAdapter {

    private DynamicLinearLayout mLayout;

    public abstract int getCount();

    public abstract View getView(int position, View convertView);

    void attach(DynamicLinearLayout layout) {
        mLayout = layout;
    }

    /**
     * Does nothing until the adapter is set on a layout; after that it rebuilds that layout's
     * rows.
     */
    public void notifyDataSetChanged() {
        if (mLayout != null) {
            mLayout.rebuild();
        }
    }
}
