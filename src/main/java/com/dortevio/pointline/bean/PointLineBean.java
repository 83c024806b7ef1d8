package com.dortevio.pointline.bean;

/**
 * A line from (x, y) to (x1, y1). type 1 draws a dashed line, 2 a plain line without arrow,
 * anything else a plain line with an arrow at (x1, y1); frequency (for example "高频") sets how
 * far the arrow stops before the target point.
 */
public class PointLineBean {

    private int x;
    private int y;
    private int x1;
    private int y1;
    private int type;
    private String frequency;

    public PointLineBean(int x, int y, int x1, int y1) {
        this(x, y, x1, y1, 0, null);
    }

    public PointLineBean(int x, int y, int x1, int y1, int type) {
        this(x, y, x1, y1, type, null);
    }

    public PointLineBean(int x, int y, int x1, int y1, int type, String frequency) {
        this.x = x;
        this.y = y;
        this.x1 = x1;
        this.y1 = y1;
        this.type = type;
        this.frequency = frequency;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getX1() {
        return x1;
    }

    public int getY1() {
        return y1;
    }

    public int getType() {
        return type;
    }

    public String getFrequency() {
        return frequency;
    }
}
