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

/**
 * Tree row with a check box: tapping imageKuang toggles imageGou between VISIBLE and GONE.
 */
public class FileNodeRemarkBinder extends TreeViewBinder<FileNodeRemarkBinder.ViewHolder> {
    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The listener below captures this node, so each rebind replaces the click listener with
        // one for the current node.
        ChapterItemBean fileNode = (ChapterItemBean) node.getContent();

        holder.imageKuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's visibility is the only record of the check state; nothing here writes
                // it to fileNode.
                if (holder.imageGou.getVisibility() == View.VISIBLE) {
                    holder.imageGou.setVisibility(View.GONE);
                } else {
                    holder.imageGou.setVisibility(View.VISIBLE);
                    // The toast shows only when checking, never when unchecking, and its text is
                    // the node id.
                    GToast.showToast(KnowledgeApplication.getContext(), fileNode.getId() + "");
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file_remark;
    }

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
