/*
 * Stand-in for com.hanwang.FreeStylus, the Java face of Hanwang's native handwriting recognition
 * engine (not served by any registry). The engine is not rebuilt: this stand-in keeps the
 * settings it is given and recognises nothing (Recognize and GetResult give 0, no candidates),
 * so the callers go their "no result" way. Under the host, stubs/host/hanwang/ShadowFreeStylus recognises from a table
 * of stroke counts.
 */
package com.hanwang;

public class FreeStylus {

    private static int sRecogMode;
    private static int sRecogRange;

    public static int SetWorkSpace(long[] ram, long size) {
        return 0;
    }

    public static int SetRecogMode(int mode) {
        sRecogMode = mode;
        return 0;
    }

    public static int GetRecogMode() {
        return sRecogMode;
    }

    public static int SetRecogRange(int range) {
        sRecogRange = range;
        return 0;
    }

    public static int Recognize(short[] points) {
        return 0;
    }

    public static int GetResult(int count, byte[] result) {
        return 0;
    }
}
