package com.dortevio.dmplayer.engine.sound;

/**
 * 声音播放状态回调
 */
public interface ISoundStatusListener {
    /** 声音播放结束或被停止 */
    void onSoundStop();
}
