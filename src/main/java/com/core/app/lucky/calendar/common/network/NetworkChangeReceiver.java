/*
 * On a connectivity broadcast, posts one reload of all home data when a network is available; a
 * change that leaves no network posts nothing.
 */
package com.core.app.lucky.calendar.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.core.app.lucky.calendar.busevent.HomeReloadEvent;
import com.core.app.lucky.calendar.common.NetworkUtils;
import com.core.app.lucky.calendar.library.EventBusHelper;

/**
 * 网络恢复时重新加载日历数据、频道列表和当前tab的信息流
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * 1 | 16 | 256 = 273, which sets every flag HomeReloadEvent lists.
     */
    private static final int RELOAD_ALL = 1 | 16 | 256;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 注册时收到的粘性广播只是当前状态，不是变化
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (NetworkUtils.isNetworkReady()) {
            EventBusHelper.post(new HomeReloadEvent(RELOAD_ALL));
        }
    }
}
