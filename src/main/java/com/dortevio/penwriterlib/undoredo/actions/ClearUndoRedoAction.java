/*
 * Clears the page as an undoable action whose three steps share one list. Clearing copies the root
 * node's children into that list, then removes them all. Undo adds those nodes back at positions 0
 * to n-1. Redo clears again, so the list is refilled from the page as it is then.
 */
package com.dortevio.penwriterlib.undoredo.actions;

import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.RootNode;
import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.undoredo.UndoRedoAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 清空操作: removes every node of the page; undo puts them all back in their order.
 */
public class ClearUndoRedoAction extends UndoRedoAction {

    public ClearUndoRedoAction(final PenWriterView penWriterView) {
        // Starts with an empty list, which is filled when the action runs.
        this(penWriterView, new ArrayList<AbsNode>());
    }

    private ClearUndoRedoAction(final PenWriterView penWriterView, final List<AbsNode> cleared) {
        super(ClearUndoRedoAction.class.getSimpleName(), createClearRunnable(penWriterView, cleared), new Runnable() {
            @Override
            public void run() {
                RootNode rootNode = penWriterView.getPage().getRootNode();
                List<Integer> positions = new ArrayList<>();
                // Example: three cleared nodes get positions 0, 1 and 2, so they keep their order.
                for (int i = 0; i < cleared.size(); i++) {
                    positions.add(i);
                }
                // A copy is passed, so the shared list itself is not handed to addNodeList.
                rootNode.addNodeList(new ArrayList<>(cleared), positions);
                InsertUndoRedoAction.refresh(penWriterView);
            }
        }, createClearRunnable(penWriterView, cleared));
    }

    private static Runnable createClearRunnable(final PenWriterView penWriterView, final List<AbsNode> cleared) {
        return new Runnable() {
            @Override
            public void run() {
                penWriterView.clearSelected();
                RootNode rootNode = penWriterView.getPage().getRootNode();
                // Emptied first, so a redo after an undo does not list the same nodes twice.
                cleared.clear();
                for (AbsNode node : rootNode.getChildArr()) {
                    cleared.add(node);
                }
                rootNode.removeAllNodes();
                InsertUndoRedoAction.refresh(penWriterView);
            }
        };
    }
}
