/*
 * A process-wide registry forwards a string of point-read courseware paths to every registered
 * DDSListence. DdsReceiver supplies the string after each broadcast, and listeners join or leave
 * through regist and unRegist.
 */
package com.dortevio.knowledge.manager;

import com.dortevio.conmonmodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分发点读课件路径
 */

public class DDsReceiverManager {

    private static DDsReceiverManager instance = null;
    private List<DDSListence> ddsListencesList = new ArrayList<>();

    public DDsReceiverManager() {
    }

    public static DDsReceiverManager getInstance() {
        if (instance == null) {
            synchronized (DDsReceiverManager.class) {
                if (instance == null) {
                    instance = new DDsReceiverManager();
                }
            }
        }
        return instance;
    }

    public void regist(DDSListence ddsListence) {
        if (ddsListencesList == null) {
            return;
        }

        // Duplicate listeners are skipped, so none is called twice per notification.
        if (!ddsListencesList.contains(ddsListence)) {
            ddsListencesList.add(ddsListence);
        }
    }

    public void unRegist(DDSListence ddsListence) {
        if (Utils.isEmpty(ddsListencesList)) {
            return;
        }

        if (ddsListencesList.contains(ddsListence)) {
            ddsListencesList.remove(ddsListence);
        }
    }

    /*
     * 添加点读的课件
     */
    public void notifyDDsPath(String pathList) {
        // The string is passed on unchanged; with no listeners the call returns at once.
        if (Utils.isEmpty(ddsListencesList)) {
            return;
        }

        for (int i = 0; i < ddsListencesList.size(); i++) {
            ddsListencesList.get(i).getDDsPath(pathList);
        }
    }


}
