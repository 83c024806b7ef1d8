// Stand-in for Cling 2.1 (org.fourthline.cling, UPnP/DLNA; not served by Maven Central), called members only.
package org.fourthline.cling.support.model;

public class PositionInfo {
    private final String trackDuration;
    private final String relTime;

    public PositionInfo(String trackDuration, String relTime) {
        this.trackDuration = trackDuration;
        this.relTime = relTime;
    }

    /** "HH:MM:SS" */
    public String getTrackDuration() {
        return trackDuration;
    }

    /** "HH:MM:SS" */
    public String getRelTime() {
        return relTime;
    }
}
