/*
 * Sound player AnimView creates on each load and stops on pause, end and finish.
 */
package com.dortevio.AnimView;

/**
 * @描述: 声音播放
 */
public interface IPlaySound {
    void recyle();
    /**
     * 设置路径
     * @param path
     */
    void setDataSource(String path);
    void setDataSource(byte[] path);
    void play();
    void stop();
    int getDuration();
}
