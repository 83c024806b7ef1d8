package com.dortevio.dmplayer.engine.draw;

/**
 * Stop background sound: stops the sound soundId.
 */
public class InsBgSoundUndoEx extends BaseIns {

    @Override
    public void increaseIndex() {
        if (!getIsInsEnd() && data != null && mInterface != null) {
            mInterface.onStopSound(data.soundId);
        }
        super.increaseIndex();
    }
}
