package com.dortevio.dmplayer.engine.draw;

/**
 * Undo background: removes the saved background with the same flag.
 */
public class InsBgUndoEx extends BaseIns {

    public int getFlag() {
        return data == null ? 0 : data.flag;
    }
}
