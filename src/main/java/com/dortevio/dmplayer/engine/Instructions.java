/*
 * Wraps one decoded instruction and exposes its data through one getter per kind. Each getter
 * returns data only when (type, code) matches its kind and returns null otherwise. A caller can
 * therefore try the getters in turn and use the non-null one.
 */
package com.dortevio.dmplayer.engine;

/**
 * 一条指令：type/code 决定是哪种指令，数据在 data 中（由 JniDmplayer 填充）。
 * type 0：1 透明 2 缩放 3 旋转 4 平移 5 帧 6 轨迹 7 清屏 8 填色；type 1：1 等待 2、3 组；
 * type 2：1 设背景 2 撤背景 3 背景音 4 撤背景音
 */
public class Instructions {
    private int type;
    private int code;
    private InsData data;

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    /**
     * Shared test for the getters. For example, type 0 with code 4 returns data from
     * getInsTranslate but null from getInsScale.
     */
    private InsData dataOf(int t, int c) {
        return type == t && code == c ? data : null;
    }

    public InsData getInsAlpah() {
        return dataOf(0, 1);
    }

    public InsData getInsScale() {
        return dataOf(0, 2);
    }

    public InsData getInsRotate() {
        return dataOf(0, 3);
    }

    public InsData getInsTranslate() {
        return dataOf(0, 4);
    }

    public InsData getInsFrame() {
        return dataOf(0, 5);
    }

    public InsData getInsTrack() {
        return dataOf(0, 6);
    }

    public InsData getInsCls() {
        return dataOf(0, 7);
    }

    public InsData getInsFillColor() {
        return dataOf(0, 8);
    }

    public InsData getInsWait() {
        return dataOf(1, 1);
    }

    /**
     * This is the only getter that matches two codes: codes 2 and 3 of type 1 return the same
     * data. Read getCode to tell them apart; InsGroupEx.setGroupType takes 2 or 3.
     */
    public InsData getInsGroup() {
        return type == 1 && (code == 2 || code == 3) ? data : null;
    }

    public InsData getInsBgSet() {
        return dataOf(2, 1);
    }

    public InsData getInsBgUndo() {
        return dataOf(2, 2);
    }

    public InsData getInsBgSoundSet() {
        return dataOf(2, 3);
    }

    public InsData getInsBgSoundUndo() {
        return dataOf(2, 4);
    }
}
