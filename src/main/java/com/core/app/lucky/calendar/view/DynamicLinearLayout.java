/*
 * Builds vertical rows from a DynamicLinearLayoutAdapter and reuses the rows already present.
 * setAdapter attaches this layout to the adapter, so notifyDataSetChanged calls rebuild, which
 * asks for every position again and swaps in only the views that changed.
 */
package com.core.app.lucky.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout whose children come from a DynamicLinearLayoutAdapter; existing children
 * are handed back as convert views when the data changes.
 */
public class DynamicLinearLayout extends LinearLayout {

    private DynamicLinearLayoutAdapter mAdapter;

    public DynamicLinearLayout(Context context) {
        this(context, null);
    }

    public DynamicLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The adapter must not be null, because it is attached and read at once.
     */
    public void setAdapter(DynamicLinearLayoutAdapter adapter) {
        mAdapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    /**
     * Child i is passed as convertView for position i, and it is replaced only when the adapter
     * returns a different view. For example, 5 children and a count of 3 reuse or replace the
     * first 3 and remove the last 2.
     */
    void rebuild() {
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = mAdapter.getView(i, old);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
        }
        // Drops rows left over from a larger earlier count.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
    }
}
