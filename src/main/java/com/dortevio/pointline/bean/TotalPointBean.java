package com.dortevio.pointline.bean;

import java.util.List;

/**
 * The data of a whole point-line map: its layout type, the origin (x, y), the root points, the
 * points of the shortest path and the challenge points.
 */
public class TotalPointBean {

    private int type;
    private int x;
    private int y;
    private List<PointBean> pointList;
    private List<PointBean> shortPointList;
    private List<PointBean> challengePointList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public List<PointBean> getPointList() {
        return pointList;
    }

    public void setPointList(List<PointBean> pointList) {
        this.pointList = pointList;
    }

    public List<PointBean> getShortPointList() {
        return shortPointList;
    }

    public void setShortPointList(List<PointBean> shortPointList) {
        this.shortPointList = shortPointList;
    }

    public List<PointBean> getChallengePointList() {
        return challengePointList;
    }

    public void setChallengePointList(List<PointBean> challengePointList) {
        this.challengePointList = challengePointList;
    }
}
