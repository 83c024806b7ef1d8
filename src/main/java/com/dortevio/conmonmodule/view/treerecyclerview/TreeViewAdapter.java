/*
 * Shows a forest of TreeNode objects as a flat RecyclerView list. displayNodes holds roots and, in
 * preorder, the children of each expanded node. Each row's view type is its content's layout id,
 * and the binder with the same id creates and fills its ViewHolder. A row click goes first to the
 * optional listener. If the listener does not consume it, a non-leaf node's visible descendants
 * are inserted into or removed from displayNodes after the node, and the matching range is
 * notified.
 */
package com.dortevio.conmonmodule.view.treerecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的适配器：显示根节点和所有展开节点的子节点；点击非叶子节点展开/收起。
 * 每行按节点层级缩进。
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Start padding per tree level in pixels; depth 2 gives 60.
     */
    private static final int PADDING_PER_LEVEL = 30;

    private final List<? extends TreeViewBinder> viewBinders;
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        if (nodes != null) {
            findDisplayNodes(nodes);
        }
    }

    /**
     * Descends only into expanded nodes, so a collapsed node hides its whole subtree even if
     * descendants are marked expanded.
     */
    private void findDisplayNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            if (!node.isLeaf() && node.isExpand()) {
                findDisplayNodes(node.getChildList());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == viewType) {
                return binder.provideViewHolder(v);
            }
        }
        // With no binder matching, the first binder builds the holder.
        return viewBinders.get(0).provideViewHolder(v);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        holder.itemView.setPaddingRelative(node.getHeight() * PADDING_PER_LEVEL, 3, 3, 3);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, because the position bound here shifts when rows are
                // inserted or removed above.
                int pos = holder.getLayoutPosition();
                if (pos < 0 || pos >= displayNodes.size()) {
                    return;
                }
                TreeNode selectedNode = displayNodes.get(pos);
                if (onTreeNodeListener != null && onTreeNodeListener.onClick(selectedNode, holder)) {
                    return;
                }
                if (selectedNode.isLeaf()) {
                    return;
                }
                int positionStart = displayNodes.indexOf(selectedNode) + 1;
                if (!selectedNode.isExpand()) {
                    // addChildNodes returns how many rows it inserted, so the notified range
                    // matches the list change exactly.
                    notifyItemRangeInserted(positionStart, addChildNodes(selectedNode, positionStart));
                } else {
                    notifyItemRangeRemoved(positionStart, removeChildNodes(selectedNode, true));
                }
            }
        });
        int layoutId = node.getContent().getLayoutId();
        // If no binder has this layout id, the row keeps only its padding and click handling.
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId) {
                binder.bindView(holder, position, node);
                return;
            }
        }
    }

    private int addChildNodes(TreeNode pNode, int startIndex) {
        List<TreeNode> childList = pNode.getChildList();
        int addChildCount = 0;
        for (TreeNode treeNode : childList) {
            // Post-increment places each child after the rows already inserted, with an expanded
            // child's subtree right after it; children A (expanded, 2 leaves) and B give A, A1,
            // A2, B and a count of 4.
            displayNodes.add(startIndex + addChildCount++, treeNode);
            if (treeNode.isExpand()) {
                addChildCount += addChildNodes(treeNode, startIndex + addChildCount);
            }
        }
        // The node is marked expanded only after its rows are in.
        if (!pNode.isExpand()) {
            pNode.toggle();
        }
        return addChildCount;
    }

    private int removeChildNodes(TreeNode pNode, boolean shouldToggle) {
        if (pNode.isLeaf()) {
            return 0;
        }
        List<TreeNode> childList = pNode.getChildList();
        // Counts direct children, then adds the rows removed under each expanded child; nested
        // calls pass false so those children stay expanded and reappear expanded next time.
        int removeChildCount = childList.size();
        // Removes matching nodes wherever they are in the list.
        displayNodes.removeAll(childList);
        for (TreeNode child : childList) {
            if (child.isExpand()) {
                removeChildCount += removeChildNodes(child, false);
            }
        }
        if (shouldToggle) {
            pNode.toggle();
        }
        return removeChildCount;
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /**
     * 以新的根节点表重建显示。
     */
    public void refresh(List<TreeNode> treeNodes) {
        // Expansion flags on the nodes decide which rows reappear.
        displayNodes.clear();
        findDisplayNodes(treeNodes);
        notifyDataSetChanged();
    }

    public interface OnTreeNodeListener {
        /**
         * @return true 表示已处理，不再展开/收起
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);

        void onSelect(boolean isLock, RecyclerView.ViewHolder holder);
    }
}
