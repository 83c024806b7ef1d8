package com.dortevio.pointline.utils;

import com.dortevio.pointline.bean.ShortPathPointBean;

import java.util.List;

/**
 * Lengths along a path of points.
 */
public class PathUtils {

    public static float getDis(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The length of the path through the start points; with close, also back to the first point.
     */
    public static float calDistance(List<ShortPathPointBean> points, boolean close) {
        float total = 0;
        if (points == null || points.size() < 2) {
            return total;
        }
        for (int i = 0; i < points.size() - 1; i++) {
            ShortPathPointBean a = points.get(i);
            ShortPathPointBean b = points.get(i + 1);
            total += getDis(a.getStartX(), a.getStartY(), b.getStartX(), b.getStartY());
        }
        if (close) {
            ShortPathPointBean a = points.get(points.size() - 1);
            ShortPathPointBean b = points.get(0);
            total += getDis(a.getStartX(), a.getStartY(), b.getStartX(), b.getStartY());
        }
        return total;
    }

    /**
     * The share of the total length that the segment from current to next takes.
     */
    public static float calFraction(float totalDis, ShortPathPointBean current, ShortPathPointBean next) {
        if (totalDis <= 0) {
            return 0;
        }
        return getDis(current.getStartX(), current.getStartY(), next.getStartX(), next.getStartY()) / totalDis;
    }
}
