/*
 * Collects the form fields of an evaluation upload in one string map, keyed by the field names
 * that are sent. Chained setters fill the map, and postParamsOrFileSync sends it through
 * getPairs() without copying. Integer fields are stored as decimal strings and parsed back by
 * their getters. The same object can be reused across uploads by calling reset() between them.
 */
package com.dortevio.uBuddyNew.server_eval.http;

import com.dortevio.uBuddyNew.server_eval.constant.IHttpConstant;

import java.util.HashMap;
import java.util.Map;

public class SerEvalUploadParam implements IHttpConstant.IVoiceEvlField {
    /**
     * Backing store for every field. Setting a field again replaces its earlier value, so each key
     * is sent at most once.
     */
    private Map<String, String> pairs;

    public SerEvalUploadParam () {
        if (pairs == null){
            pairs = new HashMap<>();
        }
    }

    public SerEvalUploadParam setRelText (String relText) {
        // Besides being sent, this value is copied back into the parsed result by
        // postParamsOrFileSync.
        pairs.put("relText", relText);
        return this;
    }

    public SerEvalUploadParam setEvlType (String evlType) {
        pairs.put("evltype", evlType);
        return this;
    }

    public SerEvalUploadParam setVoiceType (String voiceType) {
        pairs.put("voicetype", voiceType);
        return this;
    }

    public SerEvalUploadParam setId (String id) {
        pairs.put("id", id);
        return this;
    }

    public SerEvalUploadParam setIsFinish (String isFinish) {
        pairs.put("isfinish", isFinish);
        return this;
    }

    public SerEvalUploadParam setVoiceFile (String voiceFile) {
        pairs.put("voiceFile", voiceFile);
        return this;
    }

    public SerEvalUploadParam setWordList (String wordList) {
        pairs.put("wordlist", wordList);
        return this;
    }

    public SerEvalUploadParam setAccent (int accent) {
        pairs.put("accent", String.valueOf(accent));
        return this;
    }

    public SerEvalUploadParam setSeq (int seq) {
        pairs.put("seq", String.valueOf(seq));
        return this;
    }

    public String getRelText() {
        return pairs.get("relText");
    }

    public String getEvlType() {
        return pairs.get("evltype");
    }

    public String getVoiceType() {
        return pairs.get("voicetype");
    }

    public String getId() {
        return pairs.get("id");
    }

    public String getIsFinish() {
        return pairs.get("isfinish");
    }

    public String getVoiceFile() {
        return pairs.get("voiceFile");
    }

    public String getWordList() {
        return pairs.get("wordlist");
    }

    public int getAccent() {
        // Returns -1 when accent was never set. A stored value that is not a decimal integer would
        // throw NumberFormatException, but setAccent only stores Integer text.
        return Integer.parseInt(pairs.get("accent") == null ? "-1": pairs.get("accent"));
    }

    public int getSeq() {
        // Defaults to 0 when unset: a fresh object reports seq 0, and after setSeq(3) it reports
        // 3.
        return Integer.parseInt(pairs.get("seq") == null ? "0": pairs.get("seq"));
    }

    public Map<String, String> getPairs() {
        // Returns the live backing map, not a copy, so changes made through it are sent by the
        // next upload.
        return pairs;
    }

    public void reset() {
        // Clears every field. Afterwards getAccent returns -1 and getSeq returns 0 again.
        pairs.clear();
    }

    @Override
    public String toString() {
        return "SerEvalUploadParam{" +
                "pairs=" + pairs +
                '}';
    }
}
