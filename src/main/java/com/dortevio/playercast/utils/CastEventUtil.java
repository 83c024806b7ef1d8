/*
 * Runs a small in-process event bus keyed by event class. register reads the event type from the
 * listener class's first generic interface and files the listener under it. post finds listeners
 * by the event's exact runtime class and runs them on the main thread through HandlerUtil. A
 * listener filed under a supertype or interface never hears subclass events.
 */
package com.dortevio.playercast.utils;

import com.dortevio.player.util.HandlerUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastEventUtil {
    private static CastEventUtil defaultInstance;

    /**
     * Lazily builds the shared instance, checking again inside the lock so two racing callers
     * create only one.
     */
    public static CastEventUtil getDefault() {
        if (defaultInstance == null) {
            synchronized (CastEventUtil.class) {
                if (defaultInstance == null) {
                    defaultInstance = new CastEventUtil();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 保存所有的Event信息
     */
    private Map<Class<? extends CastEvent>, WeakList<CastEventListener>> eventMap = new HashMap<>();

    /**
     * 发送Event
     */
    public void post(final CastEvent event) {
        if (event == null) {
            return;
        }
        // No list for this exact class means nobody registered for it, so nothing is posted.
        final List<CastEventListener> eventListeners = getList(event.getClass());
        if (eventListeners == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (CastEventListener eventListener : eventListeners) {
                    if (null == eventListener) {
                        continue;
                    }
                    eventListener.onCastEvent(event);
                }
            }
        };
        // Delivery is deferred: post returns before any listener runs, and the list is walked only
        // when the runnable runs, so registrations changed in between count.
        HandlerUtil.getMainH().post(runnable);
    }

    /**
     * 注册事件
     */
    public void register(CastEventListener listener) {
        Class<CastEvent> castEventObjCls = getEventCls(listener);
        List<CastEventListener> eventObjs = getListOrPut(castEventObjCls);
        eventObjs.add(listener);
    }

    public boolean unregister(CastEventListener listener) {
        Class<CastEvent> castEventObjCls = getEventCls(listener);
        List<CastEventListener> castEventListeners = getList(castEventObjCls);
        if (castEventListeners != null) {
            return castEventListeners.remove(listener);
        }
        return false;
    }

    /**
     * 从监听器实现的第一个泛型接口中取得事件类型
     */
    private Class<CastEvent> getEventCls(CastEventListener listener) {
        // 找接口的实现方法得到类型
        Type[] types = listener.getClass().getGenericInterfaces();
        if (null == types || types.length < 1) {
            // A class with no declared interface gets null and is filed under the null key, which
            // post never looks up.
            return null;
        } else {
            // The first declared interface must be parameterized; for example,
            // CastEventListener<X> yields X. A raw listener makes this cast throw, and only
            // interfaces declared on the listener's own class are seen.
            ParameterizedType parameterizedType = (ParameterizedType) types[0];
            // 自动生成的匿名类的时候 只有一个实现接口
            Class<CastEvent> castEventObjCls
                    = (Class) parameterizedType.getActualTypeArguments()[0];
            return castEventObjCls;
        }
    }

    public List<CastEventListener> getList(
            Class<? extends CastEvent> castEventObjCls) {
        WeakList<CastEventListener> eventObjs = eventMap.get(castEventObjCls);
        return eventObjs;
    }

    private List<CastEventListener> getListOrPut(
            Class<? extends CastEvent> castEventObjCls) {
        WeakList<CastEventListener> eventObjs = eventMap.get(castEventObjCls);
        if (eventObjs == null) {
            eventObjs = new WeakList<>();
            eventMap.put(castEventObjCls, eventObjs);
        }
        return eventObjs;
    }

    public interface CastEvent{};

    public interface CastEventListener<T extends CastEvent> {
        void onCastEvent(final T event);
    }
}
