package com.dortevio.aifinger.image;

/**
 *  Rotation angle enumeration
 */
public enum ImageRotation {
    /**
     * no rotation
     */
    ROTATION_0(0),

    /**
     * 90 degree rotation
     */
    ROTATION_90(1),

    /**
     * 180 degree rotation
     */
    ROTATION_180(2),

    /**
     * 270 degree rotation
     */
    ROTATION_270(3);

    /**
     * This is a quarter-turn index from 0 to 3, not degrees: ROTATION_270 yields 3.
     */
    private final int value;

    ImageRotation(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
