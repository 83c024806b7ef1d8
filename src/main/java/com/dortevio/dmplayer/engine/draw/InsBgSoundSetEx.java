package com.dortevio.dmplayer.engine.draw;

/**
 * Background sound: starts the instruction's sound, then the next instruction follows at once.
 */
public class InsBgSoundSetEx extends BaseIns {

    @Override
    public void increaseIndex() {
        if (!getIsInsEnd()) {
            startSound();
        }
        super.increaseIndex();
    }
}
