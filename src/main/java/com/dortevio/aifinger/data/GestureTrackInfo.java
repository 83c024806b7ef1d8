/*
 * Holds the running state of one gesture trace: a start, end or unknown state code, a trace-type
 * string, the list of fingertip points, the last point, and a flag for showing the last gesture.
 * The int and String constants give the values that state and trace are meant to take, but the
 * setters store whatever is passed.
 */
package com.dortevio.aifinger.data;

import android.graphics.Point;

import java.util.List;

/**
 * <p>GestureTrackInfo</p>
 * <p>功能：手势跟踪</p>
 */


public class GestureTrackInfo {

    /**
     * 当前状态是未知
     */
    public static final int GESTURE_TRACK_UNKNOWN = 0;

    /**
     * 当前状态是开始
     */
    public static final int GESTURE_TRACK_START = 1;

    /**
     * 当前状态是结束
     */
    public static final int GESTURE_TRACK_END = 2;

    /**
     * 未知轨迹
     */
    public static final String TRACE_UNKNOWN = "unknown";

    /**
     * 直线轨迹
     */
    public static final String TRACE_LINE = "line";

    /**
     * 点轨迹
     */
    public static final String TRACE_POINT = "point";

    /**
     * 圆轨迹
     */
    public static final String TRACE_CIRCLE = "circle";

    /**
     * 当前状态
     */
    private int state = 0;


    /**
     * 轨迹类型
     */
    private String trace;

    /**
     * 轨迹点列表
     */
    private List<Point> fingerTipPointLists;

    /**
     * 是否显示最后的轨迹
     */
    private boolean isShowLastGesture;

    /**
     * Stored separately from fingerTipPointLists; nothing here keeps it equal to that list's last
     * element.
     */
    private Point lastPoint;

    /**
     * state starts at 0, the same value as GESTURE_TRACK_UNKNOWN, until setState is called.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    /**
     * The lock on this instance covers only reading and replacing the list reference; adding to or
     * iterating the list itself happens outside it.
     */
    public synchronized List<Point> getFingerTipPointLists() {
        return fingerTipPointLists;
    }

    public synchronized void setFingerTipPointLists(List<Point> fingerTipPointLists) {
        this.fingerTipPointLists = fingerTipPointLists;
    }

    public boolean isShowLastGesture() {
        return isShowLastGesture;
    }

    public void setShowLastGesture(boolean showLastGesture) {
        isShowLastGesture = showLastGesture;
    }

    public Point getLastPoint() {
        return lastPoint;
    }

    public void setLastPoint(Point lastPoint) {
        this.lastPoint = lastPoint;
    }

    @Override
    public String toString() {
        return "GestureTrackInfo{" +
                "state=" + state +
                ", trace='" + trace + '\'' +
                ", fingerTipPointLists=" + fingerTipPointLists +
                ", lastPoint=" + lastPoint +
                '}';
    }
}
