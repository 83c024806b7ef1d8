package com.dortevio.AnimView;

/**
 * @描述: 等待指令. Keeps the picture as it is for a while.
 */
public class InsWait extends Ins {

    public InsWait(long time) {
        super(time, false);
    }
}
