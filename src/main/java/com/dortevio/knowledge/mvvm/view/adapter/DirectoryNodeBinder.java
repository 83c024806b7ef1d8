/*
 * Renders one directory node of a tree list: an arrow showing whether the node is expanded, the
 * node name parsed as HTML, a highlight for locked nodes and a status icon chosen from the node
 * state. provideViewHolder wraps an item view in the nested holder, which looks up its views once.
 * bindView expects a TreeNode whose content is a ChapterItemBean, and any other content type makes
 * the cast throw ClassCastException.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeNode;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeViewBinder;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;

public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {

    /**
     * 对应ViewHolder类
     */
    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        /**
         * ivCatch has no getter and is read by bindView through the field directly, like the other
         * views.
         */
        private ImageView ivArrow;
        private ImageView ivCatch;
        private RelativeLayout item_root;
        private TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
            this.ivCatch = (ImageView) rootView.findViewById(R.id.img_catch);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.item_root = (RelativeLayout) rootView.findViewById(R.id.item_root);
        }

        public ImageView getIvArrow() {
            return ivArrow;
        }

        public RelativeLayout getItemRoot() {
            return item_root;
        }

        public TextView getTvName() {
            return tvName;
        }
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * 渲染每个node item（箭头方向、名称、状态图标）
     */
    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        KLog.e("huangjialdfisdf", "-------------------");
        ChapterItemBean dirNode = (ChapterItemBean) node.getContent();
        // Stamps the bean with the same layout that getLayoutId returns.
        dirNode.setLayoutId(R.layout.item_dir);
        //填充数据
        holder.ivArrow.setRotation(0f);

        holder.ivArrow.setImageResource(R.drawable.top_butom_arrow_jie);

        // Expanded nodes turn the arrow 90 degrees; collapsed ones keep it at 0.
        int rotateDegree = node.isExpand() ? 90 : 0;

        holder.ivArrow.setRotation(rotateDegree);


        // An empty or null name clears the text, so a reused holder does not show the previous
        // node's name.
        if (TextUtils.isEmpty(dirNode.getName())) {
            holder.tvName.setText("");
        } else {
            holder.tvName.setText(Html.fromHtml(dirNode.getName()));
        }
        //锁定的节点高亮显示
        if (node.isLocked()) {
            // Locked nodes get blue text and the selected state; all others reset to dark gray and
            // unselected.
            holder.tvName.setTextColor(Color.parseColor("#268afa"));
            holder.tvName.setSelected(true);
        } else {
            holder.tvName.setTextColor(Color.parseColor("#333333"));
            holder.tvName.setSelected(false);
        }
        // Shown first because only the default case hides it. States 3, 4 and 5 pick gray, yellow
        // and green icons, and any other state keeps the icon's space but shows nothing.
        holder.ivCatch.setVisibility(View.VISIBLE);
        switch (dirNode.getState()) {
            case 3:
                holder.ivCatch.setImageResource(R.drawable.icon_dir_gray);
                break;
            case 4:
                holder.ivCatch.setImageResource(R.drawable.icon_dir_yellow);
                break;
            case 5:
                holder.ivCatch.setImageResource(R.drawable.icon_dir_green);
                break;
            default:
                holder.ivCatch.setVisibility(View.INVISIBLE);
                break;
        }
        // Leaves have nothing to expand, so the arrow is hidden but keeps its space.
        if (node.isLeaf()) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }
}
