/*
 * Fades the given views with a 200 ms alpha animation, skipping a null array and null entries.
 */
package com.belralin.playersdk.videoplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fades views in or out; they end VISIBLE or GONE.
 */
public class PlayerViewAnimation {
    private static final long DURATION = 200;

    public void setViewVisibilityWithAlpha(View[] views, final boolean visible) {
        if (views == null) {
            return;
        }
        for (final View view : views) {
            if (view == null) {
                continue;
            }
            // Stops any running fade first; the fade-in branch then sets alpha and visibility
            // itself.
            view.animate().cancel();
            if (visible) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
                // setListener(null) is needed because a view's animator keeps its listener between
                // animate() calls; without it, a fade-in could end by running an earlier
                // fade-out's listener and set the view GONE.
                view.animate().alpha(1f).setDuration(DURATION).setListener(null);
            } else if (view.getVisibility() == View.VISIBLE) {
                view.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                    }
                });
            }
        }
    }
}
