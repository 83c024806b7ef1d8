/*
 * Holds a mutable static speech-evaluation endpoint and passes this class and ubuddy.cfg to
 * Config.initConfig when the class is loaded.
 */
package com.dortevio.uBuddyNew.server_eval.constant;

import com.dortevio.uBuddyNew.util.Config;

public class HttpServer {
    public static String SPEECH_VALUATION_URL = "https://speech.example/speechassess/voiceevl/submitSectionWithFile";

    static {
        // Static initializers run in source order, so the URL default is already set when this
        // block runs, once, at class initialization.
        Config.initConfig(HttpServer.class, "ubuddy.cfg");
    }
}
