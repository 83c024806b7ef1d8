/*
 * Renders one row of a tree list of ChapterItemBean nodes, drawing either a directory row or a
 * knowledge-point row from the same layout and passing taps to a DirectoryNodeListener. The tree
 * view calls provideViewHolder once per row view and bindView each time a node is shown. A holder
 * can still carry the look of a node bound to it before, so bindView resets every visual property
 * it may change. The select state lives in the bean, and changing it shows only after a rebind.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeNode;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeViewBinder;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.widget.CircleProgressView;

public class DirectoryNodeRemarkBinder extends TreeViewBinder<DirectoryNodeRemarkBinder.ViewHolder> {
    /**
     * The three select states read from ChapterItemBean.getItemSelectState(); bindView maps 0, 1
     * and 2 to select_kuang, select_heng and select_gou, and any other value leaves the box
     * background as it was.
     */
    public static final int WEIXUAN = 0;
    public static final int BANXUAN = 1;
    public static final int QUANXUAN = 2;

    /**
     * Gets name and box taps; it is read at click time, so a listener set after binding still
     * receives later clicks, and while it is null taps do nothing.
     */
    private DirectoryNodeListener directoryNodeListener;


    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }


    @Override
    public void bindView(ViewHolder holder, int position, final TreeNode node) {
        // Every node's content must be a ChapterItemBean, or the cast throws ClassCastException;
        // the bean's layout id is then set to the same layout getLayoutId returns.
        ChapterItemBean dirNode = (ChapterItemBean) node.getContent();
        KLog.e("usadfubasdfbasdf", "----------------------" + dirNode.getName());
        dirNode.setLayoutId(R.layout.item_dir_remark);
        // Names are parsed as HTML so markup in them shows as styling; a null or empty name shows
        // as an empty string.
        holder.tvName.setText(TextUtils.isEmpty(dirNode.getName()) ? "" : Html.fromHtml(dirNode.getName()));
        holder.tvFrequency.setText(TextUtils.isEmpty(dirNode.getFrequency()) ? "" : dirNode.getFrequency());
        //旋转箭头
        holder.ivArrow.setRotation(0);
        holder.ivArrow.setImageResource(R.drawable.top_butom_arrow_jie);
        // Expanded nodes show the arrow turned 90 degrees and collapsed ones at 0; this is set on
        // every bind so a reused row does not keep the old angle.
        int rotateDegree = node.isExpand() ? 90 : 0;
        holder.ivArrow.setRotation(rotateDegree);
        // Hidden by default so a directory row that reuses a leaf's view loses the level icon;
        // decorateLeaf shows it again for knowledge nodes.
        holder.imgKnowledgeStudyLevel.setVisibility(View.GONE);
        // The TextPaint belongs to this TextView, so fake bold is set both ways on every bind
        // rather than only when needed.
        TextPaint paint = holder.tvName.getPaint();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tvName.getLayoutParams();
        // Knowledge nodes (getIsKnowledge() == 1) get regular text, an arrow that is hidden but
        // still takes space, and a 90 pixel left margin; every other node gets bold text, a
        // visible arrow and a 30 pixel margin.
        if (dirNode.getIsKnowledge() == 1) {
            decorateLeaf(holder, dirNode);
            paint.setFakeBoldText(false);
            holder.ivArrow.setVisibility(View.INVISIBLE);
            lp.setMargins(90, 0, 0, 0);
        } else {
            paint.setFakeBoldText(true);
            holder.ivArrow.setVisibility(View.VISIBLE);
            lp.setMargins(30, 0, 0, 0);
        }
        // Handing the changed params back is what makes the TextView lay out again with the new
        // margin.
        holder.tvName.setLayoutParams(lp);
        if (dirNode.getIsKnowledge() == 1) {
            switch (dirNode.getItemSelectState()) {
                case WEIXUAN:
                    holder.imageKuang.setBackgroundResource(R.drawable.select_kuang);
                    break;
                case BANXUAN:
                    holder.imageKuang.setBackgroundResource(R.drawable.select_heng);
                    break;
                case QUANXUAN:
                    holder.imageKuang.setBackgroundResource(R.drawable.select_gou);
                    break;
            }
        } else {
            switch (dirNode.getItemSelectState()) {
                case WEIXUAN:
                    holder.imageKuang.setBackgroundResource(R.drawable.select_kuang);
                    break;
                case BANXUAN:
                    holder.imageKuang.setBackgroundResource(R.drawable.select_heng);
                    break;
                case QUANXUAN:
                    holder.imageKuang.setBackgroundResource(R.drawable.select_gou);
                    break;
            }
        }
        // Name taps go to onSelectName and box taps to onSelect, each with the node and this
        // holder; a tap for which Utils.isFastClick(200) returns true is dropped.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(200)) {
                    return;
                }
                if (directoryNodeListener != null) {
                    directoryNodeListener.onSelectName(node, holder);
                }
            }
        });
        holder.imageKuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastClick(200)) {
                    return;
                }
                if (directoryNodeListener != null) {
                    directoryNodeListener.onSelect(node, holder);
                }
            }
        });
    }

    /**
     * Shows the study-level icon: level 0 gray, 1 red, 2 yellow, 3 green, and any other value
     * gray, so level 5 shows gray. For a non-knowledge node it does nothing, so the caller must
     * hide the icon first.
     */
    private void decorateLeaf(ViewHolder holder, ChapterItemBean treeNodeBean) {
        if (treeNodeBean.getIsKnowledge() == 1) {
            //显示学习点等级
            holder.imgKnowledgeStudyLevel.setVisibility(View.VISIBLE);
            switch (treeNodeBean.getStudyKnowledgeLevel()) {
                case 0:
                    holder.imgKnowledgeStudyLevel.setImageResource(R.drawable.study_level_gray);
                    break;
                case 1:
                    holder.imgKnowledgeStudyLevel.setImageResource(R.drawable.study_level_red);
                    break;
                case 2:
                    holder.imgKnowledgeStudyLevel.setImageResource(R.drawable.study_level_yellow);
                    break;
                case 3:
                    holder.imgKnowledgeStudyLevel.setImageResource(R.drawable.study_level_green);
                    break;
                default:
                    holder.imgKnowledgeStudyLevel.setImageResource(R.drawable.study_level_gray);
                    break;
            }
        }
    }

    /**
     * Must be the layout whose ids ViewHolder looks up; a missing id makes findViewById return
     * null and the first use of that view throws.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_dir_remark;
    }

    /**
     * Looks up the row's child views once per inflated row so bindView does no lookups; ivArrow
     * and tvName are reached from outside through getters, the two image views directly.
     */
    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView ivArrow;
        private TextView tvName, tvFrequency;
        private CircleProgressView circleProgressView;
        public ImageView imageKuang, imgKnowledgeStudyLevel;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.circleProgressView = (CircleProgressView) rootView.findViewById(R.id.circleProgressbar);
            this.imageKuang = (ImageView) rootView.findViewById(R.id.img_select_kuang);
            this.imgKnowledgeStudyLevel = (ImageView) rootView.findViewById(R.id.img_knowledge_study_level);
            this.tvFrequency = (TextView) rootView.findViewById(R.id.tv_frequency);
        }

        public ImageView getIvArrow() {
            return ivArrow;
        }

        public TextView getTvName() {
            return tvName;
        }
    }

    public void setDirectoryNodeListener(DirectoryNodeListener directoryNodeListener) {
        this.directoryNodeListener = directoryNodeListener;
    }

    /**
     * onSelect comes from the box and onSelectName from the name; the holder is passed so the
     * implementer can change that row directly.
     */
    public interface DirectoryNodeListener {
        void onSelect(TreeNode node, ViewHolder holder);

        void onSelectName(TreeNode node, ViewHolder holder);

    }
}
