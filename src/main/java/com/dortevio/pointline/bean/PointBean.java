package com.dortevio.pointline.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One point of a point-line map: its id and name, its place (x/y in the layout, localX/localY
 * relative to its group, locationX/locationY in the window), the group (column) and level it sits in, and the points it links to.
 */
public class PointBean {

    private int id;
    private String name;
    private int x;
    private int y;
    private int localX;
    private int localY;
    private int locationX;
    private int locationY;
    private int group;
    private int level;
    private List<PointBean> nextPoints;

    public PointBean() {
    }

    /**
     * Copies the fields of another point. The list of next points is copied, the points in it are
     * shared.
     */
    public PointBean(PointBean other) {
        this.id = other.id;
        this.name = other.name;
        this.x = other.x;
        this.y = other.y;
        this.localX = other.localX;
        this.localY = other.localY;
        this.locationX = other.locationX;
        this.locationY = other.locationY;
        this.group = other.group;
        this.level = other.level;
        this.nextPoints = other.nextPoints == null ? null : new ArrayList<>(other.nextPoints);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getLocalX() {
        return localX;
    }

    public void setLocalX(int localX) {
        this.localX = localX;
    }

    public int getLocalY() {
        return localY;
    }

    public void setLocalY(int localY) {
        this.localY = localY;
    }

    /**
     * The point's place in the window, set once its view is laid out.
     */
    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<PointBean> getNextPoints() {
        return nextPoints;
    }

    public void setNextPoints(List<PointBean> nextPoints) {
        this.nextPoints = nextPoints;
    }
}
