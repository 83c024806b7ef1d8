/*
 * Deletes the given nodes from the given root node as an undoable action. Execute and redo run the
 * same removal. Undo hands a copy of the nodes, with the caller's indexes unchanged, to
 * addNodeList. Every step ends with InsertUndoRedoAction.refresh.
 */
package com.dortevio.penwriterlib.undoredo.actions;

import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.RootNode;
import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.undoredo.UndoRedoAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除操作: removes the given nodes; undo puts them back at the given positions.
 */
public class DeleteUndoRedoAction extends UndoRedoAction {

    /**
     * This rootNode is the one passed in and is not looked up from the view's page when a step
     * runs.
     */
    public DeleteUndoRedoAction(final PenWriterView penWriterView, final RootNode rootNode,
                                final List<AbsNode> nodes, final List<Integer> indexes) {
        super(DeleteUndoRedoAction.class.getSimpleName(), createDeleteRunnable(penWriterView, rootNode, nodes),
                new Runnable() {
                    @Override
                    public void run() {
                        // A copy is passed, so the list kept for redo is not handed over.
                        rootNode.addNodeList(new ArrayList<>(nodes), indexes);
                        InsertUndoRedoAction.refresh(penWriterView);
                    }
                }, createDeleteRunnable(penWriterView, rootNode, nodes));
    }

    /**
     * Removed nodes are made visible and unselected, so that undo shows them again.
     */
    private static Runnable createDeleteRunnable(final PenWriterView penWriterView, final RootNode rootNode,
                                                 final List<AbsNode> nodes) {
        return new Runnable() {
            @Override
            public void run() {
                for (AbsNode node : nodes) {
                    rootNode.removeNode(node);
                    node.setSelected(false);
                    node.setVisible(true);
                }
                InsertUndoRedoAction.refresh(penWriterView);
            }
        };
    }
}
