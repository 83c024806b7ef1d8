/*
 * Lists motor angle categories, each with a descriptive label and an integer code from 0 to 4 in
 * declaration order; toString prints both fields.
 */
package com.dortevio.extendablecamera;

public enum MotorAngle {
    INVERSION("平板倒置角度", 0),
    OPPOSITE_DIRE("平板与默认方向的相反方向角度", 1),
    AR("AR角度", 2),
    ALLOWANCE("余量", 3),
    OTHER_DIRE("其他角度", 4 );
    /**
     * Both fields are set only in the constructor; nothing maps a code back to a constant.
     */
    private String str;

    private int code;

    MotorAngle(String str, int code) {
        this.str = str;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getStr() {
        return str;
    }

    @Override
    public String toString() {
        return "MotorAngle{" +
                "str='" + str + '\'' +
                ", code=" + code +
                '}';
    }
}
