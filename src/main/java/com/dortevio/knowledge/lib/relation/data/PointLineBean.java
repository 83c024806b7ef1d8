package com.dortevio.knowledge.lib.relation.data;

/**
 * One line of the relation map, from (x, y) to (x1, y1). type 0 is a plain arrow, 1 dashed, 2 a
 * line without arrow and 3 a line into the root; hasDiff above 0 marks a fixed-position target.
 * frequency is the target's frequency label, which scales where the line stops.
 */
public class PointLineBean {
    private int x;
    private int y;
    private int x1;
    private int y1;
    private int type;
    private int hasDiff;
    private String frequency;

    public PointLineBean(int x, int y, int x1, int y1) {
        this(x, y, x1, y1, 0);
    }

    public PointLineBean(int x, int y, int x1, int y1, int type) {
        this.x = x;
        this.y = y;
        this.x1 = x1;
        this.y1 = y1;
        this.type = type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX1() {
        return x1;
    }

    public int getY1() {
        return y1;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public int getType() {
        return type;
    }

    public int getHasDiff() {
        return hasDiff;
    }

    public void setHasDiff(int hasDiff) {
        this.hasDiff = hasDiff;
    }

    public String getFrequency() {
        return frequency;
    }
}
