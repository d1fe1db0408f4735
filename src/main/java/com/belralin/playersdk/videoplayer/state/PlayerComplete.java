/*
 * Completion cover shown when playback ends: after the inherited view creation inflates its
 * layout, it wires the restart control to itself and forwards each click's view id to the shared
 * click listener manager.
 */
package com.belralin.playersdk.videoplayer.state;

import android.view.View;
import android.view.ViewGroup;

import com.core.app.lucky.videoplayer.R;
import com.belralin.playersdk.videoplayer.listener.PlayerClickListenerManager;

public class PlayerComplete extends PlayerStatusViewBase implements View.OnClickListener {

    @Override public View createView(ViewGroup parent) {
        View rootView = super.createView(parent);
        // The layout must contain the restart control, because its lookup result is used without a
        // null check.
        rootView.findViewById(R.id.player_compete_restart).setOnClickListener(this);
        return rootView;
    }

    @Override public int getLayoutId() {
        return R.layout.player_compelete;
    }

    @Override public void onClick(View v) {
        PlayerClickListenerManager.getInstance().onCompleteClick(v.getId());
    }
}
