package com.dortevio.playercast.entity;

/**
 * PlayerCastManger starts with a null state, not NONE, until a state is set.
 */
public enum PlayerCastState {
    NONE,//关闭投屏。
    DEVICE_SELCET, //选择设备
    CAST_CONTROL //投屏控制
}
