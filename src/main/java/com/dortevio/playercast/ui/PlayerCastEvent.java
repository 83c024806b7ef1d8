/*
 * Immutable event passed between cast screens through CastEventUtil: a type plus optional data,
 * which is null when built with the one-argument constructor.
 */
package com.dortevio.playercast.ui;

import com.dortevio.playercast.utils.CastEventUtil;

/**
 * 投屏界面之间传递的事件：类型及可选数据
 */
public class PlayerCastEvent implements CastEventUtil.CastEvent {

    public enum EventType {
        DEVICE_SEARCH_START,
        DEVICE_SEARCH_OUT_TIME,
        DEVICE_ADDED,
        DEVICE_REMOVED,
        SELECT_NEW_DEVICE,
        CONTROL_TO_DEVICE,
        CLOSE_SCREEN_CAST,
        RETURN_TO_CONTROL,
        BACK_SCREEN_CAST,
        PRACTICAL_ONE_PRACTICAL,
        CHANGE_VIDEO
    }

    private final EventType eventType;
    /**
     * The data is untyped, so receivers cast it according to the event type. The registry
     * listener's DEVICE_ADDED and DEVICE_REMOVED carry none.
     */
    private final Object eventData;

    public PlayerCastEvent(EventType eventType) {
        this(eventType, null);
    }

    public PlayerCastEvent(EventType eventType, Object eventData) {
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Object getEventData() {
        return eventData;
    }
}
