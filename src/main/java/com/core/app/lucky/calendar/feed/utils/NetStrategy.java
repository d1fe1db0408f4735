/*
 * Answers the player SDK's question of whether video may play on mobile data, using the stored
 * preference. PlayerNetTip's play-anyway button sets that preference to true. When it is true, the
 * data connection play tip is shown as a long toast.
 */
package com.core.app.lucky.calendar.feed.utils;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.ToastUtils;
import com.core.app.lucky.calendarview.SharedPrefsUtil;
import com.belralin.playersdk.videoplayer.listener.OnNetStrategy;

public class NetStrategy implements OnNetStrategy {

    @Override
    public boolean isMobileNetPlay() {
        boolean isPlay = SharedPrefsUtil.isVideoMobileDataPlay(LCApp
                .getLCAppContext());
        if (isPlay) {
            // 使用移动网络播放 Toast提示
            ToastUtils.showLong(LCApp.getLCAppContext(), R.string.data_connection_play_tip);
        }
        return isPlay;
    }
}
