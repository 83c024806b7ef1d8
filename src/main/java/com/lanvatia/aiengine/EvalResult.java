package com.lanvatia.aiengine;

/**
 * One result of an evaluation session: its kind, whether it is the session's last one, its text
 * (JSON for results and errors) and, for binary results, its data; recFilePath names the recording
 * when the SDK recorded the audio itself.
 */
public class EvalResult {

    public enum Type {
        /** A scoring result. */
        RESULT,
        /** An error of the session. */
        ERROR,
        /** A binary result. */
        BIN,
        /** A voice-activity event. */
        VAD,
        /** The loudness of the audio. */
        SOUND_INTENSITY,
        /** Any other message. */
        UNKNOWN
    }

    protected String tokenId;
    protected boolean isLast;
    protected Type type = Type.UNKNOWN;
    protected String text;
    protected byte[] data;
    protected String recFilePath;

    public String tokenId() {
        return tokenId;
    }

    public boolean isLast() {
        return isLast;
    }

    public Type type() {
        return type;
    }

    public String text() {
        return text;
    }

    public byte[] data() {
        return data;
    }

    public String recFilePath() {
        return recFilePath;
    }

    @Override
    public String toString() {
        return "EvalResult{tokenId=" + tokenId + ", isLast=" + isLast + ", type=" + type + ", text=" + text
                + ", data=" + (data == null ? "null" : data.length + " bytes") + ", recFilePath=" + recFilePath + "}";
    }
}
