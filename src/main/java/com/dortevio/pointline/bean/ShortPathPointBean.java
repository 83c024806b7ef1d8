package com.dortevio.pointline.bean;

/**
 * A point of the animated shortest path. The segment that starts here is drawn up to (endX, endY),
 * which moves from the start towards the next point until the segment is finished.
 */
public class ShortPathPointBean {

    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private boolean pathFinish;

    public ShortPathPointBean(float x, float y) {
        this.startX = x;
        this.startY = y;
        this.endX = x;
        this.endY = y;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public boolean isPathFinish() {
        return pathFinish;
    }

    public void setPathFinish(boolean pathFinish) {
        this.pathFinish = pathFinish;
    }
}
