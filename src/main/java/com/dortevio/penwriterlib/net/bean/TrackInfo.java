package com.dortevio.penwriterlib.net.bean;

/**
 * The written track sent for recognition: the points (x, y pairs, strokes separated by the pen-up
 * mark of RecogRoundData) and the size of the writing area.
 */
public class TrackInfo {

    private short[] points;
    private int imgWidth;
    private int imgHeight;

    public short[] getPoints() {
        return points;
    }

    public void setPoints(short[] points) {
        this.points = points;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
