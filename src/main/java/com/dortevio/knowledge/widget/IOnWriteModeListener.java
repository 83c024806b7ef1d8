/*
 * Receives write-mode changes that ExerciseView forwards from its PaperView.
 */
package com.dortevio.knowledge.widget;

public interface IOnWriteModeListener {
    void onWriteMode(boolean isWriteMode);
}
