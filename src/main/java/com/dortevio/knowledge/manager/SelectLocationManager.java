/*
 * Keeps a process-wide list of ILocationInterface listeners and passes each selected province and
 * city to them in registration order. Each listener is added once, judged by equals, and stays in
 * the list until it is removed.
 */
package com.dortevio.knowledge.manager;

import com.dortevio.conmonmodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：用于管理ILocationInterface实现的主要负责管理订阅位置变化的界面的替换
 */
public class SelectLocationManager {

    private static SelectLocationManager instance = null;
    private List<ILocationInterface> locationInterfaceList = new ArrayList<ILocationInterface>();


    public static SelectLocationManager getInstance() {
        if (instance == null) {
            synchronized (SelectLocationManager.class) {
                if (instance == null) {
                    instance = new SelectLocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册监听
     */
    public void regist(ILocationInterface iLocationInterface) {
        // contains uses equals, so registering the same listener twice keeps a single entry and
        // that listener is notified once.
        if (locationInterfaceList != null
                && !locationInterfaceList.contains(iLocationInterface)) {
            locationInterfaceList.add(iLocationInterface);
        }
    }

    /**
     * 注销监听
     */
    public void unRegist(ILocationInterface iLocationInterface) {
        if (!Utils.isEmpty(locationInterfaceList)) {
            if (locationInterfaceList.contains(iLocationInterface)) {
                locationInterfaceList.remove(iLocationInterface);
            }
        }
    }
    public void notifySelectLocation(String province, String city) {
        if (!Utils.isEmpty(locationInterfaceList)) {
            // size() is read again on each pass, so a listener registered during this loop is also
            // called in the same round.
            for (int i = 0; i < locationInterfaceList.size(); i++) {
                locationInterfaceList.get(i).selectLocation(province, city);
            }
        }
    }
}
