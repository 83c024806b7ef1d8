/*
 * Immutable volume value that ControlManager's polling passes to its listener.
 */
package com.dortevio.playercast.entity;

/**
 * 电视端的音量
 */
public class RenderingControlInfo {
    private int volume;

    public RenderingControlInfo(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }
}
