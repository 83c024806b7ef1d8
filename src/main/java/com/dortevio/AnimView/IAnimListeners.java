/*
 * Callbacks AnimView delivers through its handler when the animation starts, pauses, resumes, ends
 * or is cancelled.
 */
package com.dortevio.AnimView;

public interface IAnimListeners {
    /**
     * 动画开始
     */
    public void onAnimStart();
    /**
     * 动画暂停
     */
    public void onAnimPause();
    /**
     * 动画恢复
     */
    public void onAnimResume();
    /**
     * 动画结束
     */
    public void onAnimEnd();
    /**
     * 动画取消
     */
    public void onAnimCancel();
}
