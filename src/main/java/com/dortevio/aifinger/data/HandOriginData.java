package com.dortevio.aifinger.data;

/**
 * A raw detector box before non-maximum suppression: position, size, score and class. Boxes sort
 * by score, highest first.
 */
public class HandOriginData implements Comparable<HandOriginData> {

    public float x;
    public float y;
    public float w;
    public float h;
    public float score;
    public float classId;

    public HandOriginData(float x, float y, float w, float h, float score, float classId) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.score = score;
        this.classId = classId;
    }

    @Override
    public int compareTo(HandOriginData o) {
        return Float.compare(o.score, score);
    }
}
