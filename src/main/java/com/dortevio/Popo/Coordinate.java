package com.dortevio.Popo;

/**
 * The position of a knowledge bubble on the map (the same as the newer bubble map's).
 */
public class Coordinate extends com.dortevio.noah_popo.Coordinate {

    public Coordinate(float x, float y) {
        super(x, y);
    }
}
