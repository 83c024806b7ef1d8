/*
 * Abstract base for drawable nodes that joins the graphics, operation, selection and persistence
 * interfaces and adds an integer id and a point list, leaving the node type and all behaviour to
 * subclasses.
 */
package com.dortevio.penwriterlib.node.common;

import android.graphics.PointF;

import java.util.ArrayList;

public abstract class AbsNode
        implements IGraphicsNode, IOperNode, ISelectionNode, IBridgeNode {
    private int mId = 0;
    private ArrayList<PointF> pathAry = new ArrayList<>();

    public AbsNode(int id) {
        this.mId = id;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setPathAry(ArrayList<PointF> poitAry) {
        this.pathAry = poitAry;
    }

    public ArrayList<PointF> getPathAry() {
        return this.pathAry;
    }
    /**
     * 获取节点类型.
     * @return 节点类型.
     */
    public abstract int getType();

    /**
     * Equality and hash use only the id, so calling setId on a node held in a hash-based
     * collection breaks its lookup there.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AbsNode)) {
            return false;
        }
        return ((AbsNode) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }
}
