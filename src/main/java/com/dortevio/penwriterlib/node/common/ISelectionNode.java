package com.dortevio.penwriterlib.node.common;

/**
 * ISelectionNode是对节点选中的接口，用于对节点是否被选中的条件判定和节点的选中.
 */
public interface ISelectionNode {
    /**
     * 设置是否选中.
     *
     * @param select 是否选中.
     */
    void setSelected(boolean select);

    /**
     * 获取节点是否被选中.
     */
    boolean isSelected();

}
