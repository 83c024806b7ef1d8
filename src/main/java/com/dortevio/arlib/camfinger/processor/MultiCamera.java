/*
 * Pairs one logical camera ID with the IDs of the physical cameras behind it.
 */
package com.dortevio.arlib.camfinger.processor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MultiCamera {

    private String logicCameraId;
    private List<String> physicsCameraIdList;
    private int cameraNum;

    public MultiCamera(int cameranum) {
        this.cameraNum = cameranum;
        // The count only presizes the list and does not cap how many IDs it can hold.
        physicsCameraIdList = new ArrayList<String>(cameranum);
    }

    public List<String> getPhysicsCameraIdList() {
        // Returns the internal list itself, not a copy.
        return physicsCameraIdList;
    }

    /**
     * Replaces the contents in the set's iteration order. A null set leaves the previous IDs in
     * place.
     */
    public void setPhysicsCameraIds(Set<String> physicalCameraIds){
        if(physicsCameraIdList!= null && physicalCameraIds != null){
            physicsCameraIdList.clear();
            physicsCameraIdList.addAll(physicalCameraIds);
        }
    }

    public String getLogicCameraId() {
        return logicCameraId;
    }

    public void setLogicCameraId(String id){
        logicCameraId = id;
    }
}
