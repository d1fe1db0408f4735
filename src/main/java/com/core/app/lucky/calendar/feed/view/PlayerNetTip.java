/*
 * Player status view offering a play-anyway button. The constructor registers that button's id
 * with SdkContext as a play event view. Tapping it stores the mobile data play preference that
 * NetStrategy.isMobileNetPlay reads, then reports the click id to PlayerClickListenerManager.
 */
package com.core.app.lucky.calendar.feed.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendarview.SharedPrefsUtil;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.listener.PlayerClickListenerManager;
import com.belralin.playersdk.videoplayer.state.PlayerStatusViewBase;

import java.util.ArrayList;

/**
 * 非wifi状态播放提示View
 *
 */
public class PlayerNetTip extends PlayerStatusViewBase implements View.OnClickListener {

    public PlayerNetTip() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.video_play_anyway);
        SdkContext.getInstance().registerPlayEventViewId(ids);
    }

    @Override
    public View createView(ViewGroup statusView) {
        // The play-anyway button is looked up in the view the base class returns, so that view
        // must contain it.
        View view = super.createView(statusView);
        TextView playAnyway = view.findViewById(R.id.video_play_anyway);
        playAnyway.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // 在手机网络模式下欲播放
        SharedPrefsUtil.setVideoMobileDataPlay(
                v.getContext(),
                true);
        // The preference is written before the click is forwarded, so listeners that start
        // playback already see mobile data play enabled.
        PlayerClickListenerManager.getInstance().onNetTipClick(v.getId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.feed_card_video_mobile_net_tip;
    }

}
