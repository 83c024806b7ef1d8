/*
 * Integer key codes for background gestures, the flip-cover hall event and motor status events,
 * grouped into separate numeric blocks.
 */
package com.dortevio.extendablecamera;

public class NoahKeyEvent {
    /**
     * MIN and MAX equal the first and last gesture codes, so the inclusive range 131..137 bounds a
     * check over the seven gestures.
     */
    public static final int KEYCODE_BG_GESTURE_MIN = 131;
    public static final int KEYCODE_BG_GESTURE_U = 131;
    public static final int KEYCODE_BG_GESTURE_O = 132;
    public static final int KEYCODE_BG_GESTURE_M = 133;
    public static final int KEYCODE_BG_GESTURE_E = 134;
    public static final int KEYCODE_BG_GESTURE_C = 135;
    public static final int KEYCODE_BG_GESTURE_Z = 136;
    public static final int KEYCODE_BG_GESTURE_S = 137;
    public static final int KEYCODE_BG_GESTURE_MAX = 137;


    public final static int KEYCODE_HALL_CHANGE = 140; // 翻盖事件

    /**
     * Motor codes 183 to 191 form one contiguous block. The three *_NORMAL codes report the
     * position the motor rests in.
     */
    public static final int KEYCODE_MOTOR_EVENT_EXOGENIC = 183;
    public static final int KEYCODE_MOTOR_EVENT_AR_NORMAL = 184; // 手机状态 现在是Ar展示状态
    public static final int KEYCODE_MOTOR_EVENT_DOWN_NORMAL = 185; // 后台手势事件现在是收起状态
    public static final int KEYCODE_MOTOR_EVENT_SELFIE_NORMAL = 186; // 后台手势事件现在是自拍状态

    public static final int KEYCODE_MOTOR_EVENT_STOP_ABNORMAL = 187;
    public static final int KEYCODE_MOTOR_EVENT_CALI_SUCCESS = 188;
    public static final int KEYCODE_MOTOR_EVENT_MOTOR_START = 189;
    public static final int KEYCODE_MOTOR_EVENT_MOTOR_NEED_CALI = 190;
    public static final int KEYCODE_MOTOR_EVENT_CALI_FAILED = 191;

    /**
     * A second, separate motor block runs contiguously from 2888 to 2894.
     */
    public static final int KEYCODE_MOTOR_EVENT_SHAKE = 2888; // (0xb48)
    public static final int KEYCODE_MOTOR_EVENT_DROP = 2889;// (0xb49)
    public static final int KEYCODE_MOTOR_EVENT_ANGLE_ERROR = 2890; //(0xb4a)
    public static final int KEYCODE_MOTOR_EVENT_AR_WILL_UP = 2891;// (0xb4b)
    public static final int KEYCODE_MOTOR_EVENT_SELF_WILL_UP = 2892;// (0xb4c)
    public static final int KEYCODE_MOTOR_EVENT_DOWN_WILL_START = 2893;// (0xb4d)
    public static final int KEYCODE_MOTOR_EVENT_LOW_POWER = 2894;
}
