package com.dortevio.aifinger.data;

import android.graphics.RectF;

/**
 * One detected hand: an id, a label ("Hand"), the detector's confidence and the box in preview
 * pixels. Hands sort by confidence, highest first.
 */
public class HandRecognition implements Comparable<HandRecognition> {

    private final String id;
    private final String title;
    private final float confidence;
    private final RectF location;

    public HandRecognition(String id, String title, float confidence, RectF location) {
        this.id = id;
        this.title = title;
        this.confidence = confidence;
        this.location = location;
    }

    public float getConfidence() {
        return confidence;
    }

    public RectF getLocation() {
        return location;
    }

    @Override
    public int compareTo(HandRecognition o) {
        return Float.compare(o.confidence, confidence);
    }

    @Override
    public String toString() {
        return "HandRecognition{id=" + id + ", title=" + title + ", confidence=" + confidence
                + ", location=" + location + "}";
    }
}
