/*
 * Lazily created singleton holding an ordered, duplicate-free observer list. Registration and
 * removal lock the instance. notifyObservers copies the list under that same lock and calls
 * observers outside it, so an observer may register or unregister during a notification. Such
 * changes take effect from the next notification.
 */
package com.dortevio.conmonmodule.network;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态观察者的登记与通知。
 */
public class NetStateChangeManager {

    private static volatile NetStateChangeManager sInstance;
    private final List<INetStateChangeObserver> mObservers = new ArrayList<>();

    public static NetStateChangeManager getInstance() {
        if (sInstance == null) {
            synchronized (NetStateChangeManager.class) {
                if (sInstance == null) {
                    sInstance = new NetStateChangeManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void registerObserver(INetStateChangeObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void unRegisterObserver(INetStateChangeObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * Package-private, so code outside this package cannot trigger notifications. Observers run on
     * the caller's thread.
     */
    void notifyObservers(NetworkType networkType) {
        List<INetStateChangeObserver> observers;
        synchronized (this) {
            observers = new ArrayList<>(mObservers);
        }
        for (INetStateChangeObserver observer : observers) {
            if (networkType == NetworkType.NETWORK_NO) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(networkType);
            }
        }
    }
}
