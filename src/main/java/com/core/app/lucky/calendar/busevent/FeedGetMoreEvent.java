/*
 * Event that carries only the channel id given at construction.
 */
package com.core.app.lucky.calendar.busevent;

/**
 * 请求当前频道刷新最新数据
 */
public class FeedGetMoreEvent {
    private String channelId;

    public FeedGetMoreEvent(String channelId) {
        this.channelId = channelId;
    }
}
