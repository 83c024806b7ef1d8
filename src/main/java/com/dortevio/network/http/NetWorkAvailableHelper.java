/*
 * Keeps one process-wide list of listeners and calls each of them from notifyDisconnection.
 * Callers register and unregister themselves, and notifyDisconnection does not check the network
 * itself.
 */
package com.dortevio.network.http;

import com.dortevio.network.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:网络监听帮助类
 */

public class NetWorkAvailableHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile NetWorkAvailableHelper instance = null;
    private List<INetWorkAvailable> typeListences = new ArrayList<>();

    public static NetWorkAvailableHelper getInstance() {
        if (null == instance) {
            synchronized (NetWorkAvailableHelper.class) {
                if (null == instance) {
                    instance = new NetWorkAvailableHelper();
                }
            }
        }
        return instance;
    }

    public void regist(INetWorkAvailable listener) {
        // contains uses equals, so a listener equal to one already in the list is not added again.
        if (listener != null && !typeListences.contains(listener)) {
            typeListences.add(listener);
        }
    }

    public void unRegist(INetWorkAvailable listener) {
        if (listener != null && typeListences.contains(listener)) {
            typeListences.remove(listener);
        }
    }

    public void notifyDisconnection() {
        if (!NetWorkUtils.isEmpty(typeListences)) {
            // Looping over a copy lets a listener unregister itself during disconnection without a
            // ConcurrentModificationException.
            List<INetWorkAvailable> snapshot = new ArrayList<>(typeListences);
            for (int i = 0; i < snapshot.size(); i++) {
                snapshot.get(i).disconnection();
            }
        }
    }

    public interface INetWorkAvailable {
        void disconnection();
    }
}
