package com.belralin.playersdk.videoplayer.state;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A status cover made from one layout, added on top of the given parent.
 */
public abstract class PlayerStatusViewBase implements IStatusViewFactory {

    public abstract int getLayoutId();

    /**
     * Inflates getLayoutId() into parent and returns the inflated root.
     */
    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        parent.addView(view);
        return view;
    }

    @Override
    public void onViewCreated(Bundle bundle) {
    }

    public void loadCoverUrl(String url, Bitmap bitmap) {
    }
}
