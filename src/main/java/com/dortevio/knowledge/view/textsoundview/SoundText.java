/*
 * Plain holder pairing a voice URL with its text; both fields are public.
 */
package com.dortevio.knowledge.view.textsoundview;

public class SoundText {
    public String voiceUrl;
    public String text;

    public SoundText() {
    }

    public SoundText(String voiceUrl, String text) {
        this.voiceUrl = voiceUrl;
        this.text = text;
    }
}
