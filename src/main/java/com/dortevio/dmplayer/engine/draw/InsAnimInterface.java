package com.dortevio.dmplayer.engine.draw;

import com.dortevio.dmplayer.engine.sound.ISoundStatusListener;

/**
 * Callbacks from the instruction drawers to the player view.
 */
public interface InsAnimInterface {
    void onStart();

    /** The instruction is near its last frame: read the one after next. */
    void onReadNext();

    /** The instruction has shown its last frame. */
    void onEnd();

    void onPlaySound(int soundID, int playTimes, int startTime, int stopTime, int volumeLevel, ISoundStatusListener listener);

    void onStopSound(int id);

    /** Bitmaps from frame num on must be loaded again. */
    void onReload(int num);
}
