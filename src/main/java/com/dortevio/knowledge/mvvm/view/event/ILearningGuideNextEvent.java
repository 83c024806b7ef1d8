/*
 * Single-method callback interface that listeners implement to receive onNext.
 */
package com.dortevio.knowledge.mvvm.view.event;

/**
 * Desc:知识点-学习引导，下一步事件
 */
public interface ILearningGuideNextEvent {
    void onNext();
}
