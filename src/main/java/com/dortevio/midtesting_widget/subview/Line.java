/*
 * Immutable holder for a segment's two end points; its fields are final and set only by the
 * constructor, so a line is replaced rather than moved.
 */
package com.dortevio.midtesting_widget.subview;

/**
 * A straight line drawn between two matched items (OneToOneConnectView), in view coordinates.
 */
public class Line {
    private final float startX;
    private final float startY;
    private final float stopX;
    private final float stopY;

    /**
     * Arguments come in the same order Canvas.drawLine takes them: start x, start y, stop x, stop
     * y.
     */
    public Line(float startX, float startY, float stopX, float stopY) {
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getStopX() {
        return stopX;
    }

    public float getStopY() {
        return stopY;
    }
}
