/*
 * Ties one row layout, from getLayoutId, to creating and binding its ViewHolder; TreeViewAdapter
 * picks the binder by matching layout ids.
 */
package com.dortevio.conmonmodule.view.treerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 一种行（布局 getLayoutId()）的 ViewHolder 创建与绑定。
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements ILayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }

        /**
         * Looks up views inside this row's itemView.
         */
        protected <T extends View> T findViewById(int id) {
            return itemView.findViewById(id);
        }
    }
}
