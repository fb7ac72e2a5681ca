/*
 * Wraps the default EventBus. Register and unregister check the current state first, so calling
 * either one twice is harmless. sendEvent posts an EventMessage to every subscriber of that type.
 */
package com.zalronia.shakequickly.common.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 注册、注销与发送
 */
public class EventBusUtils {

    private EventBusUtils() {
    }

    /**
     * 未注册时才注册
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * 已注册时才注销
     */
    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEvent(EventMessage<?> event) {
        EventBus.getDefault().post(event);
    }
}
