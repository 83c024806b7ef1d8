/*
 * Holds one fingertip sample: a position, a press score in prob and a press state meant to match
 * one of the three constants. Position, score and state are fixed at construction, while the image
 * tag and timestamp are set afterwards.
 */
package com.dortevio.aifinger.service.callback;

public class Finger {
    public static final String FINGER_DOWN = "down";
    public static final String FINGER_UP = "up";
    public static final String FINGER_UNK = "unk";

    /**
     * Starts empty rather than null; the result handler copies in the frame's tag and later hands
     * it to cancelRecognize.
     */
    public String imageTag = "";
    public final float x;
    public final float y;
    public final float prob;
    public final String state;
    /**
     * Stays 0 until setTimeStamp runs; the handler stamps each sample with
     * System.currentTimeMillis before queueing it.
     */
    public long timeStamp;

    public Finger(float x, float y, float prob, String state){
        this.x = x;
        this.y = y;
        this.prob = prob;
        this.state = state;
    }

    public String getImageTag() {
        return imageTag;
    }

    public void setImageTag(String imageTag) {
        this.imageTag = imageTag;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "Finger{" +
            "x=" + x +
            ", y=" + y +
            ", prob=" + prob +
            ", state='" + state + '\'' +
            '}';
    }
}
