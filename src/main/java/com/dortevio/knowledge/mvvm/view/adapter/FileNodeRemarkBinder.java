/*
 * Binds file nodes in a tree list as selectable rows that show a tick mark. The binder owns one
 * set of checked nodes, shared by every row it binds. bindView shows or hides the tick from that
 * set, and the click listener on the frame image changes the set and the tick together. Rows are
 * recycled, so the tick has to be reset from the set on every bind rather than left as the
 * previous node drew it.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeNode;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeViewBinder;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class FileNodeRemarkBinder extends TreeViewBinder<FileNodeRemarkBinder.ViewHolder> {
    /**
     * Nodes are compared by identity, not equals, so two nodes with equal content stay separate.
     * The set lives only in memory for as long as this binder does.
     */
    private final Set<TreeNode> checkedNodes =
            Collections.newSetFromMap(new IdentityHashMap<TreeNode, Boolean>());

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        ChapterItemBean fileNode = (ChapterItemBean) node.getContent();
        // The tick is reset from checkedNodes on every bind, so a recycled holder never shows the
        // previous node's tick.
        holder.imageGou.setVisibility(checkedNodes.contains(node) ? View.VISIBLE : View.GONE);

        // A new listener replaces the old one on every bind and captures this node and holder, so
        // a click always acts on the node that is currently bound.
        holder.imageKuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check state is kept per node in checkedNodes; nothing here writes it to
                // fileNode.
                if (checkedNodes.contains(node)) {
                    checkedNodes.remove(node);
                    holder.imageGou.setVisibility(View.GONE);
                } else {
                    checkedNodes.add(node);
                    holder.imageGou.setVisibility(View.VISIBLE);
                    // The toast appears only when a node is added, not when it is removed;
                    // concatenating an empty string turns the bean's id into text.
                    GToast.showToast(KnowledgeApplication.getContext(), fileNode.getId() + "");
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file_remark;
    }

    /**
     * imageKuang is the click target, and imageGou is the tick, which is visible only for nodes in
     * checkedNodes.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvName;
        public ImageView imageGrasp;
        public ImageView imageKuang;
        public ImageView imageGou;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.imageGrasp = (ImageView) rootView.findViewById(R.id.image_grasp);
            this.imageKuang = (ImageView) rootView.findViewById(R.id.img_select_kuang);
            this.imageGou = (ImageView) rootView.findViewById(R.id.img_select_gou);
        }
    }
}
