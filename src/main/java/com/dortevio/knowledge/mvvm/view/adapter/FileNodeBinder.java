/*
 * Supplies the tree-list row binder for file nodes. getLayoutId names the item_file layout, and
 * provideViewHolder wraps each inflated row in a ViewHolder that finds the name text and grasp
 * image once. bindView then receives each node with its ChapterItemBean content.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.conmonmodule.view.treerecyclerview.TreeNode;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeViewBinder;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;

public class FileNodeBinder extends TreeViewBinder<FileNodeBinder.ViewHolder> {
    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The cast assumes every node sent to this binder holds a ChapterItemBean; any other
        // content type throws ClassCastException.
        ChapterItemBean fileNode = (ChapterItemBean) node.getContent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

    /**
     * This is an inner, non-static class, so each holder keeps a reference to the binder that
     * created it.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvName;
        public ImageView imageGrasp;

        /**
         * The views are looked up once per inflated row, so later binds do not have to search the
         * view tree again.
         */
        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.imageGrasp = (ImageView) rootView.findViewById(R.id.image_grasp);
        }
    }
}
