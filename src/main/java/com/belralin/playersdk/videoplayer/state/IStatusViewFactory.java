package com.belralin.playersdk.videoplayer.state;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds one status cover (loading, complete, error, net tip) into the player's cover layer.
 */
public interface IStatusViewFactory {
    View createView(ViewGroup parent);

    void onViewCreated(Bundle bundle);
}
