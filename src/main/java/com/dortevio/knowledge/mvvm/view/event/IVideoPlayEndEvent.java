/*
 * Single-method callback interface that listeners implement to receive onEnd.
 */
package com.dortevio.knowledge.mvvm.view.event;

/**
 * Desc:视频播放完成事件
 */
public interface IVideoPlayEndEvent {
    void onEnd();
}
