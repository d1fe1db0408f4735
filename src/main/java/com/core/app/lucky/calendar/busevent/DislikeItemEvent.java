/*
 * Event that carries one reason string from construction; getDislikeReason returns it unchanged,
 * null included.
 */
package com.core.app.lucky.calendar.busevent;

/**
 * 不感兴趣弹窗中选中的一条理由
 */
public class DislikeItemEvent {
    private String dislikeReason;

    public DislikeItemEvent(String reason) {
        dislikeReason = reason;
    }

    public String getDislikeReason() {
        return dislikeReason;
    }
}
