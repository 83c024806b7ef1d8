/*
 * Stand-in for com.lanvatia.AIEngine, the JNI face of the vendor's native speech-scoring engine
 * (its native library is not in this build and no registry serves it). The engine is not rebuilt:
 * this stand-in creates no engine (aiengine_new gives 0 with an error text), grants no serial
 * number or provision (aiengine_opt fails) and has no device id, so the SDK reports "engine not
 * available" and callers take their error path. The other calls fail on the null handle.
 */
package com.lanvatia;

import android.content.Context;

public class AIEngine {

    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;
    public static final int AIENGINE_MESSAGE_TYPE_BIN = 2;

    public static final int AIENGINE_OPT_GET_SERIAL_NUMBER = 6;

    private static final int ERR_NOT_AVAILABLE = 900012;
    private static final String TEXT_NOT_AVAILABLE = "the native speech engine is not available";

    /**
     * Result callback of a session: the session id, the message type, the data and its size.
     */
    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    public static long aiengine_new(String cfg, Context context) {
        return 0L;
    }

    public static int aiengine_delete(long engine) {
        return engine == 0L ? -1 : 0;
    }

    public static int aiengine_start(long engine, String param, byte[] tokenId, aiengine_callback callback,
                                     Object userData) {
        return -1;
    }

    public static int aiengine_feed(long engine, byte[] data, int size) {
        return -1;
    }

    public static int aiengine_stop(long engine) {
        return -1;
    }

    public static int aiengine_cancel(long engine) {
        return -1;
    }

    public static int aiengine_opt(long engine, int opt, byte[] data, int size) {
        return -1;
    }

    public static int aiengine_get_device_id(byte[] deviceId, Context context) {
        return -1;
    }

    public static int aiengine_get_last_error_code() {
        return ERR_NOT_AVAILABLE;
    }

    public static String aiengine_get_last_error_text() {
        return TEXT_NOT_AVAILABLE;
    }
}
