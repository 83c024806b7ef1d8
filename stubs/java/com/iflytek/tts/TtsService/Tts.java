/*
 * Stand-in for the Java face of iFlytek's old embedded TTS engine (native library and voice data,
 * not served by any registry). A plain engine: it can be created and destroyed, and speaking
 * produces no sound and ends at once.
 */
package com.iflytek.tts.TtsService;

public class Tts {
    private static boolean created = false;

    /**
     * 0 on success. The stand-in succeeds when the resource file is there.
     */
    public static int JniCreate(String resourcePath) {
        created = resourcePath != null && new java.io.File(resourcePath).exists();
        return created ? 0 : -1;
    }

    public static int JniDestory() {
        created = false;
        return 0;
    }

    public static boolean JniIsCreated() {
        return created;
    }

    /**
     * 1 while speaking; the stand-in never is.
     */
    public static int JniIsPlaying() {
        return 0;
    }

    public static int JniSetParam(int paramId, int value) {
        return 0;
    }

    public static int JniSpeak(String text) {
        return 0;
    }

    public static int JniStop() {
        return 0;
    }
}
