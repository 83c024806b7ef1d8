package com.dortevio.conmonmodule.view.treerecyclerview;

/**
 * 树节点内容：给出该行使用的布局 id（同时作为 RecyclerView 的 viewType）。
 */
public interface ILayoutItemType {
    int getLayoutId();
}
