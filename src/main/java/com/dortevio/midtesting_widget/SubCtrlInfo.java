/*
 * Holds a track name fixed at construction, plus a mutable ID starting at -1 and a result starting
 * at 0.
 */
package com.dortevio.midtesting_widget;

public class SubCtrlInfo {

    public final String userTrackName;
    public int  subID;
    public int subResult;
    public SubCtrlInfo(String trackName) {
        subID = -1;
        subResult = 0;
        userTrackName = trackName;
    }
    
}
