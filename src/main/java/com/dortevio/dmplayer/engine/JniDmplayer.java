package com.dortevio.dmplayer.engine;

/**
 * Bridge to the animation engine libJniDmplayer.so, which reads a DM animation file (file head,
 * instructions, pictures, sounds). Each native call takes the handle from native_create; a handle
 * of 0 means the file could not be opened, and then isInitSucceed() is false.
 */
public class JniDmplayer {

    static {
        try {
            System.loadLibrary("JniDmplayer");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private long nativeObj;

    public JniDmplayer(String path, int offset) {
        try {
            nativeObj = native_create(path, offset);
        } catch (UnsatisfiedLinkError e) {
            nativeObj = 0;
        }
    }

    public boolean isInitSucceed() {
        return nativeObj != 0;
    }

    public FileHead getFileHead() {
        return isInitSucceed() ? native_getFileHead(nativeObj) : null;
    }

    public int getInstructionsCount() {
        return isInitSucceed() ? native_getInstructionsCount(nativeObj) : 0;
    }

    public Instructions getInstructionsByIndex(int index) {
        return isInitSucceed() ? native_getInstructionsByIndex(nativeObj, index) : null;
    }

    public BinData getPic(int id) {
        return isInitSucceed() ? native_getPic(nativeObj, id) : null;
    }

    public BinData getSound(int id) {
        return isInitSucceed() ? native_getSound(nativeObj, id) : null;
    }

    public void recyle() {
        if (nativeObj != 0) {
            native_release(nativeObj);
            nativeObj = 0;
        }
    }

    private static native long native_create(String path, int offset);

    private static native FileHead native_getFileHead(long nativeObj);

    private static native int native_getInstructionsCount(long nativeObj);

    private static native Instructions native_getInstructionsByIndex(long nativeObj, int index);

    private static native BinData native_getPic(long nativeObj, int id);

    private static native BinData native_getSound(long nativeObj, int id);

    private static native void native_release(long nativeObj);
}
