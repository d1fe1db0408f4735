/*
 * Inflates the network error layout into this frame at construction, then exposes its retry button
 * and a show/hide switch.
 */
package com.core.app.lucky.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.core.app.lucky.calendar.R;

/**
 * Covers a screen with a "network error" message and a retry button.
 */
public class NetworkErrorLayout extends FrameLayout {

    public NetworkErrorLayout(Context context) {
        this(context, null);
    }

    public NetworkErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this frame.
        LayoutInflater.from(context).inflate(R.layout.layout_network_error, this, true);
    }

    public void setRetryClickListener(OnClickListener listener) {
        // Relies on layout_network_error containing a view with id network_error_retry.
        findViewById(R.id.network_error_retry).setOnClickListener(listener);
    }

    public void showOrHide(boolean show) {
        // GONE also frees the space this layout took.
        setVisibility(show ? VISIBLE : GONE);
    }
}
