/*
 * Edits a text box node's text, colour and text size as an undoable action. The public constructor
 * reads the node's current values and passes them, with the new ones, to the private constructor,
 * because they must be read before super can run. Execute and redo set the new values, and undo
 * sets the old ones. Every step then refreshes through InsertUndoRedoAction.refresh.
 */
package com.dortevio.penwriterlib.undoredo.actions;

import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.RootNode;
import com.dortevio.penwriterlib.node.TextBoxNode;
import com.dortevio.penwriterlib.undoredo.UndoRedoAction;

/**
 * 文本框编辑操作: gives the text box node the edited text, colour and text size; undo gives back
 * the values the node had before.
 */
public class EditTextBoxUndoRedoAction extends UndoRedoAction {

    public EditTextBoxUndoRedoAction(final PenWriterView penWriterView, final RootNode rootNode,
                                     final TextBoxNode node, final String text, final int color, final float size) {
        // Old values are taken when the action is built, not when it runs, so the action must be
        // built before the node is changed.
        this(penWriterView, node, text, color, size, node.getText(), node.getColor(), node.getTextSize());
    }

    private EditTextBoxUndoRedoAction(PenWriterView penWriterView, TextBoxNode node,
                                      String text, int color, float size,
                                      String oldText, int oldColor, float oldSize) {
        super(EditTextBoxUndoRedoAction.class.getSimpleName(),
                createSetRunnable(penWriterView, node, text, color, size),
                createSetRunnable(penWriterView, node, oldText, oldColor, oldSize),
                createSetRunnable(penWriterView, node, text, color, size));
    }

    private static Runnable createSetRunnable(final PenWriterView penWriterView, final TextBoxNode node,
                                              final String text, final int color, final float size) {
        return new Runnable() {
            @Override
            public void run() {
                node.setText(text);
                node.setColor(color);
                node.setTextSize(size);
                InsertUndoRedoAction.refresh(penWriterView);
            }
        };
    }
}
