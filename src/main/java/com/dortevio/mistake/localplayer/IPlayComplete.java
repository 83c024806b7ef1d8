package com.dortevio.mistake.localplayer;

/**
 * @Title: IPlayComplete.java
 * @Description: 
 * 将播放完成的回调接口单独分离
 */
public interface IPlayComplete {

    /**
     * Takes no arguments, so the callback cannot tell which sound finished.
     */
    void onPlayComplete();
}
