/*
 * Adds one node to the page's root node as an undoable action. Execute and redo add it, undo
 * removes it, and each step ends with refresh. The other actions in this package call refresh as
 * well.
 */
package com.dortevio.penwriterlib.undoredo.actions;

import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.RootNode;
import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.undoredo.UndoRedoAction;

/**
 * 插入操作: adds a node to the page; undo takes it out again.
 */
public class InsertUndoRedoAction extends UndoRedoAction {

    public InsertUndoRedoAction(String name, final PenWriterView penWriterView, final AbsNode node) {
        super(name, createInsertRunnable(penWriterView, node), new Runnable() {
            @Override
            public void run() {
                RootNode rootNode = penWriterView.getPage().getRootNode();
                // The selection is cleared first when the node being removed is selected.
                if (node.isSelected()) {
                    penWriterView.clearSelected();
                }
                rootNode.removeNode(node);
                refresh(penWriterView);
            }
        }, createInsertRunnable(penWriterView, node));
    }

    private static Runnable createInsertRunnable(final PenWriterView penWriterView, final AbsNode node) {
        return new Runnable() {
            @Override
            public void run() {
                RootNode rootNode = penWriterView.getPage().getRootNode();
                // The add is skipped when the node is already there, so a node added before the
                // action runs is not added twice.
                if (!rootNode.isContains(node)) {
                    rootNode.addNode(node);
                }
                refresh(penWriterView);
            }
        };
    }

    /**
     * Empties the hiber cache, saves the current root node into it again and then invalidates the
     * view.
     */
    static void refresh(PenWriterView penWriterView) {
        penWriterView.getCacheBrowser().clearHiberCache();
        penWriterView.getCacheBrowser().saveNodeToHiberCache(penWriterView.getPage().getRootNode());
        penWriterView.invalidate();
    }
}
