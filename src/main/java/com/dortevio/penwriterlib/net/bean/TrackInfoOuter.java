package com.dortevio.penwriterlib.net.bean;

import java.util.List;

/**
 * Request of the on-device OCR service: the track (a TrackInfo as JSON), one expected answer per
 * region, the regions as "left,top,right,bottom" and a flag that names the kind of recognition.
 */
public class TrackInfoOuter {

    private String trackInfo;
    private List<String> answerList;
    private List<String> coordinateList;
    private String flag;

    public String getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    public List<String> getCoordinateList() {
        return coordinateList;
    }

    public void setCoordinateList(List<String> coordinateList) {
        this.coordinateList = coordinateList;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
