/*
 * Immutable value holding a type code (three TYPE_ constants are declared) plus an optional
 * sub-question id and fill position; the one-argument constructor leaves those two at zero.
 */
package com.dortevio.noah_exam;

public class ExamEventBus {
    public static final int TYPE_RESET_FILL_STATUS = 1;
    public static final int TYPE_CLOSE_PLAY_SOUND = 2;
    public static final int TYPE_OPEN_PEN_WRITE = 3;
    private int type;
    private int subId;
    private int subFillPos;

    public ExamEventBus(int type) {
        this.type = type;
    }

    public ExamEventBus(int type, int subId, int subFillPos) {
        this.type = type;
        this.subId = subId;
        this.subFillPos = subFillPos;
    }

    public int getType() {
        return type;
    }

    public int getSubId() {
        return subId;
    }

    public int getSubFillPos() {
        return subFillPos;
    }
}
