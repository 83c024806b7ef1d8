/*
 * Keeps an undo list and a redo list. Adding an action runs it and clears the redo list. Undo runs
 * the newest action's undo step and moves it to the redo list, and redo runs its redo step and
 * moves it back. Every method holds the instance lock, so the actions' steps also run under that
 * lock.
 */
package com.dortevio.penwriterlib.undoredo;

import java.util.LinkedList;

/**
 * 撤销重做栈 of a page. Adding an action runs it and drops what could be redone; at most
 * MAX_STEPS actions are kept for undo.
 */
public class UndoRedo {

    private static final int MAX_STEPS = 100;

    private final LinkedList<UndoRedoAction> mUndoList = new LinkedList<>();
    private final LinkedList<UndoRedoAction> mRedoList = new LinkedList<>();

    public synchronized void addAction(UndoRedoAction action) {
        if (action == null) {
            return;
        }
        action.execute();
        mUndoList.addLast(action);
        // The oldest action is dropped. Example: the 101st action removes the first.
        if (mUndoList.size() > MAX_STEPS) {
            mUndoList.removeFirst();
        }
        mRedoList.clear();
    }

    public synchronized boolean undoLastAction() {
        if (mUndoList.isEmpty()) {
            return false;
        }
        UndoRedoAction action = mUndoList.removeLast();
        action.undo();
        mRedoList.addLast(action);
        return true;
    }

    public synchronized boolean redoLastAction() {
        if (mRedoList.isEmpty()) {
            return false;
        }
        UndoRedoAction action = mRedoList.removeLast();
        action.redo();
        mUndoList.addLast(action);
        return true;
    }

    public synchronized void reset() {
        mUndoList.clear();
        mRedoList.clear();
    }
}
