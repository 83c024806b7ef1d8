package com.dortevio.penwriterlib.undoredo;

/**
 * 可撤销操作: runs its execute step when added to {@link UndoRedo}, its undo step on undo and its
 * redo step on redo. Subclasses pass the three steps.
 */
public class UndoRedoAction {

    private final String mName;
    private final Runnable mExecuteRunnable;
    private final Runnable mUndoRunnable;
    private final Runnable mRedoRunnable;

    public UndoRedoAction(String name, Runnable executeRunnable, Runnable undoRunnable, Runnable redoRunnable) {
        mName = name;
        mExecuteRunnable = executeRunnable;
        mUndoRunnable = undoRunnable;
        mRedoRunnable = redoRunnable;
    }

    public String getName() {
        return mName;
    }

    void execute() {
        if (mExecuteRunnable != null) {
            mExecuteRunnable.run();
        }
    }

    void undo() {
        if (mUndoRunnable != null) {
            mUndoRunnable.run();
        }
    }

    void redo() {
        if (mRedoRunnable != null) {
            mRedoRunnable.run();
        }
    }
}
