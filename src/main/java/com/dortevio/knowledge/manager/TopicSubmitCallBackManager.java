/*
 * Broadcasts the two submission events to every registered ITopicSubmitCallBackInterface.
 * notifyStartSubmit calls startSubmit and notifyEngSubmit calls endSubmit on each listener, in the
 * order the listeners were registered. The registry lives in a lazily created singleton, so a
 * listener stays reachable until it calls unRegist.
 */
package com.dortevio.knowledge.manager;

import com.dortevio.conmonmodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopicSubmitCallBackManager {


    private static TopicSubmitCallBackManager instance = null;
    private List<ITopicSubmitCallBackInterface> submitCallBackInterfaces = new ArrayList<ITopicSubmitCallBackInterface>();


    /**
     * Double-checked creation under the class lock yields one instance per class loader.
     */
    public static TopicSubmitCallBackManager getInstance() {
        if (instance == null) {
            synchronized (TopicSubmitCallBackManager.class) {
                if (instance == null) {
                    instance = new TopicSubmitCallBackManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册监听
     */
    public void regist(ITopicSubmitCallBackInterface iTopicSubmitCallBackInterface) {
        // Duplicates are judged by equals, and a second registration is ignored instead of
        // producing two callbacks per event.
        if (submitCallBackInterfaces != null
                && !submitCallBackInterfaces.contains(iTopicSubmitCallBackInterface)) {
            submitCallBackInterfaces.add(iTopicSubmitCallBackInterface);
        }
    }

    /**
     * 注销监听
     */
    public void unRegist(ITopicSubmitCallBackInterface iTopicSubmitCallBackInterface) {
        if (!Utils.isEmpty(submitCallBackInterfaces)) {
            if (submitCallBackInterfaces.contains(iTopicSubmitCallBackInterface)) {
                submitCallBackInterfaces.remove(iTopicSubmitCallBackInterface);
            }
        }
    }

    public void notifyStartSubmit() {
        if (!Utils.isEmpty(submitCallBackInterfaces)) {
            for (int i = 0; i < submitCallBackInterfaces.size(); i++) {
                submitCallBackInterfaces.get(i).startSubmit();
            }
        }
    }

    /**
     * Sends endSubmit, the counterpart of notifyStartSubmit. Nothing here pairs the two calls or
     * checks their order.
     */
    public void notifyEngSubmit() {
        if (!Utils.isEmpty(submitCallBackInterfaces)) {
            for (int i = 0; i < submitCallBackInterfaces.size(); i++) {
                submitCallBackInterfaces.get(i).endSubmit();
            }
        }
    }
}
