/*
 * Single-method callback interface that listeners implement to receive onFinish.
 */
package com.dortevio.knowledge.mvvm.view.event;

public interface IExerciseLastFinishEvent {
    /**
     * 检索页-数字讲解习题完成事件
     */
    void onFinish();
}
