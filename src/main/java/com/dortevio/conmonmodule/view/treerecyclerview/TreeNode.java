/*
 * Holds one tree node: its content, a parent link set by addChild, a child list, and expand and
 * lock flags that callers flip. The depth is computed lazily by walking parent links and then
 * cached. addChild clears the cached depth of the node it attaches.
 */
package com.dortevio.conmonmodule.view.treerecyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点。lock 的节点作为选中项高亮显示。
 */
public class TreeNode<T extends ILayoutItemType> {
    /**
     * Marks the cached depth as not yet computed.
     */
    private static final int UNDEFINE = -1;

    private T content;
    private TreeNode parent;
    private List<TreeNode> childList;
    private boolean isExpand;
    private boolean isLocked;
    private int height = UNDEFINE;

    public TreeNode(T content) {
        this.content = content;
        this.childList = new ArrayList<>();
    }

    /**
     * 层级，根为 0。
     */
    public int getHeight() {
        // A root always reports 0; any other node caches its parent's depth plus one on first
        // call, so a root's grandchild returns 2.
        if (isRoot()) {
            height = 0;
        } else if (height == UNDEFINE) {
            height = parent.getHeight() + 1;
        }
        return height;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * 第一级（根）节点。
     */
    public boolean isFirstLevel() {
        return parent == null;
    }

    /**
     * 有父节点且父节点也有父节点（即处在第三级或更深）。
     */
    public boolean isHasTwoParent() {
        return parent != null && parent.getParent() != null;
    }

    public boolean isLeaf() {
        return childList == null || childList.isEmpty();
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public TreeNode addChild(TreeNode node) {
        if (childList == null) {
            childList = new ArrayList<>();
        }
        childList.add(node);
        // Sets the back link that getHeight, isRoot and the level checks read.
        node.parent = this;
        node.height = UNDEFINE;
        // Returns this parent, not the child, so calls chain: root.addChild(a).addChild(b) adds
        // both to root.
        return this;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }

    public void expand() {
        isExpand = true;
    }

    public void collapse() {
        isExpand = false;
    }

    /**
     * 展开本节点及全部子孙节点。
     */
    public void expandAll() {
        // Expands this node, then recurses depth-first through every descendant.
        expand();
        if (childList == null) {
            return;
        }
        for (TreeNode child : childList) {
            child.expandAll();
        }
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void lock() {
        isLocked = true;
    }

    public void unlock() {
        isLocked = false;
    }

    public boolean isLocked() {
        return isLocked;
    }
}
