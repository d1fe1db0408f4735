/*
 * Mobile-network tip cover: construction registers the retry control's id with the SDK context.
 * Creating the view then wires that control so that its clicks reach the shared click listener
 * manager as view ids.
 */
package com.belralin.playersdk.videoplayer.state;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.app.lucky.videoplayer.R;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.listener.PlayerClickListenerManager;

import java.util.ArrayList;

public class PlayerNetTip extends PlayerStatusViewBase implements View.OnClickListener {

    public PlayerNetTip() {
        // Registration runs in the constructor, so it happens once per instance and before any
        // view exists.
        ArrayList<Integer> viewIdList = new ArrayList<Integer>();
        viewIdList.add(R.id.player_mobile_net_retry);
        SdkContext.getInstance().registerPlayEventViewId(viewIdList);
    }

    @Override public View createView(ViewGroup parent) {
        View rootView = super.createView(parent);
        TextView retry = rootView.findViewById(R.id.player_mobile_net_retry);
        retry.setOnClickListener(this);
        return rootView;
    }

    @Override public int getLayoutId() {
        return R.layout.player_mobile_net_tip;
    }

    @Override public void onClick(View v) {
        PlayerClickListenerManager.getInstance().onNetTipClick(v.getId());
    }
}
