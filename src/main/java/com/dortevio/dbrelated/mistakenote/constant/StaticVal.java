package com.dortevio.dbrelated.mistakenote.constant;

/**
 * Mode values are 0, 1, 2 and 4; 3 is not assigned.
 */
public interface StaticVal {
    /**
     * no value
     */
    public static final int MODE_NO_VALUE = 0;
    /**
     * normal mode
     */
    public static final int MODE_NORMAL = 1;
    /**
     * self study room mode
     */
    public static final int MODE_SELF_STUDY_ROOM = 2;
    /**
     * lay foundation mode
     */
    public static final int MODE_LAY_FOUNDATION = 4;

}
