/*
 * Stand-in for Baidu's PlumCore input-method engine (com.baidu.input.PlumCore, a native library
 * of the device, not served anywhere). Plain: the engine is not there, so it does not start and
 * finds nothing.
 */
package com.baidu.input;

public class PlumCore {

    public static boolean init(int count, String[] name, int[] type) {
        return false;
    }

    public static boolean destroy() {
        return true;
    }

    public static int find(byte[] key) {
        return 0;
    }

    public static String getstr(int index) {
        return null;
    }
}
