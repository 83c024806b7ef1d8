/*
 * Stand-in for the audio output of iFlytek's old embedded TTS engine (see Tts): nothing to stop.
 */
package com.iflytek.tts.TtsService;

public class AudioData {
    public static void stop() {
    }
}
