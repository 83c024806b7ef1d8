/*
 * Bundles the results one recognition pass can produce, hand, fingertip, press, text and
 * gesture-track, together with a time value, into one object. Each part is set on its own and none
 * is required, so any getter may return null when that part was not filled in. time stays 0 until
 * setTime is called.
 */
package com.dortevio.aifinger.data;

/**
 * <p>Recognition</p>
 * <p>功能：识别结果封装成一个对象</p>
 */
public class Recognition {
    /**
     * 识别时间
     */
    private long time;



    /**
     * 手掌识别
     */
    private HandRecognition handRecognition;

    /**
     * 指尖识别
     */
    private FingerRecognition fingerRecognition;

    /**
     * 按压识别
     */
    private PressRecognition pressRecognition;

    /**
     * 文字识别
     */
    private TextRecognition textRecognition;


    /**
     * 手势轨迹识别
     */
    private GestureTrackInfo gestureTrackInfo;


    public TextRecognition getTextRecognition() {
        return textRecognition;
    }

    public void setTextRecognition(TextRecognition textRecognition) {
        this.textRecognition = textRecognition;
    }

    public HandRecognition getHandRecognition() {
        return handRecognition;
    }

    public void setHandRecognition(HandRecognition handRecognition) {
        this.handRecognition = handRecognition;
    }

    public FingerRecognition getFingerRecognition() {
        return fingerRecognition;
    }

    public void setFingerRecognition(FingerRecognition fingerRecognition) {
        this.fingerRecognition = fingerRecognition;
    }

    public PressRecognition getPressRecognition() {
        return pressRecognition;
    }

    public void setPressRecognition(PressRecognition pressRecognition) {
        this.pressRecognition = pressRecognition;
    }

    /**
     * The unit and clock of time are set by whoever calls setTime; nothing here converts or checks
     * the value.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public GestureTrackInfo getGestureTrackInfo() {
        return gestureTrackInfo;
    }

    /**
     * Stores the reference, not a copy, so later changes to the GestureTrackInfo, including its
     * point list, show through this Recognition.
     */
    public void setGestureTrackInfo(GestureTrackInfo gestureTrackInfo) {
        this.gestureTrackInfo = gestureTrackInfo;
    }

    /**
     * Concatenation prints "null" for unset parts and otherwise delegates to each part's own
     * toString.
     */
    @Override
    public String toString() {
        return "Recognition{" +
                "time=" + time +
                ", handRecognition=" + handRecognition +
                ", fingerRecognition=" + fingerRecognition +
                ", pressRecognition=" + pressRecognition +
                ", textRecognition=" + textRecognition +
                ", gestureTrackInfo=" + gestureTrackInfo +
                '}';
    }
}
