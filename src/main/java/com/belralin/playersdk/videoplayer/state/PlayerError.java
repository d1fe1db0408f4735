/*
 * Error cover shown when playback fails: after the inherited view creation inflates the layout, it
 * fills the tip text and sends clicks on the retry control, by view id, to the shared click
 * listener manager.
 */
package com.belralin.playersdk.videoplayer.state;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.app.lucky.videoplayer.R;
import com.belralin.playersdk.videoplayer.listener.PlayerClickListenerManager;
import com.belralin.playersdk.videoplayer.util.NetworkUtils;
import com.belralin.playersdk.videoplayer.util.PlayerViewUtil;

public class PlayerError extends PlayerStatusViewBase implements View.OnClickListener {

    @Override public View createView(ViewGroup parent) {
        View rootView = super.createView(parent);
        TextView errorTip = rootView.findViewById(R.id.error_tip);
        // The message is chosen once, when the view is created: a connected network gives the
        // data-error text and no connection gives the network-error text. setTextContent hides the
        // tip if the chosen string is empty.
        PlayerViewUtil.setTextContent(errorTip,
                NetworkUtils.isConnected(rootView.getContext()) ? rootView.getResources()
                        .getString(R.string.player_data_error_tip) : rootView.getResources()
                        .getString(R.string.player_net_error));
        rootView.findViewById(R.id.player_error_retry).setOnClickListener(this);
        return rootView;
    }

    @Override public int getLayoutId() {
        return R.layout.player_error_tip;
    }

    @Override public void onClick(View v) {
        PlayerClickListenerManager.getInstance().onErrorClick(v.getId());
    }
}
