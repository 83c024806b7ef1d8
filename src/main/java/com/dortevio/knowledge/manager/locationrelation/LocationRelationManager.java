/*
 * Singleton registry of RelationType listeners that passes a fragment type and its
 * RelationTypeBean to each of them. Registration skips a listener already present by equals, and
 * notification walks the list in the order listeners were added.
 */
package com.dortevio.knowledge.manager.locationrelation;

import com.dortevio.conmonmodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LocationRelationManager {

    private static LocationRelationManager instance = null;
    private List<RelationType> relationInterfaceList = new ArrayList<RelationType>();

    public static LocationRelationManager getInstance() {
        if (instance == null) {
            synchronized (LocationRelationManager.class) {
                if (instance == null) {
                    instance = new LocationRelationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册监听
     */
    public void regist(RelationType iLocationInterface) {
        // Because contains relies on equals, a second regist with an equal listener is ignored and
        // that listener receives one callback per notify.
        if (relationInterfaceList != null
                && !relationInterfaceList.contains(iLocationInterface)) {
            relationInterfaceList.add(iLocationInterface);
        }
    }

    /**
     * 注销监听
     */
    public void unRegist(RelationType iLocationInterface) {
        if (!Utils.isEmpty(relationInterfaceList)) {
            if (relationInterfaceList.contains(iLocationInterface)) {
                relationInterfaceList.remove(iLocationInterface);
            }
        }
    }

    /**
     * Every listener receives the same bean reference; it is not copied per listener.
     */
    public void notifyChapterImformation(int fragmentType, RelationTypeBean relationTypeBean) {
        if (!Utils.isEmpty(relationInterfaceList)) {
            for (int i = 0; i < relationInterfaceList.size(); i++) {
                relationInterfaceList.get(i).currentFragmentType(fragmentType,relationTypeBean);
            }
        }
    }
}
