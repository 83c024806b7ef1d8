package com.dortevio.knowledge.manager.locationrelation;

/**
 * Payload sent with a location-relation fragment change: the progress shown in the header circle.
 */
public class RelationTypeBean {
    private float progress;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
