/*
 * Drives a RecyclerView table of contents for a learning guide, showing each LearningGuideItemBean
 * as a parent row or a child row. The adapter keeps its own copy of the beans plus a mode and a
 * level. onBindViewHolder passes all three to the holder's setData, which picks the texts, colors
 * and connector drawables. Clicks go from the holder's root view, through a listener set on each
 * bind, to the single IOnItemClickListener on the adapter, which receives the bound bean. The
 * static helpers turn state, level and type codes into drawable and string resources.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.LearningGuideItemBean;
import com.dortevio.knowledge.mvvm.view.manager.LearningGuideDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习指导目录适配器
 */
public class LearningGuideAdapter extends RecyclerView.Adapter<LearningGuideAdapter.BaseLearningViewHolder> {

    private Context mContext;
    /**
     * Private copy of the rows. The constructor and setData refill it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<LearningGuideItemBean> mData = new ArrayList<>();
    /**
     * Passed unchanged to every holder's setData. Only child rows read it, and there 1 means each
     * child is styled by its select flag alone.
     */
    private int mMode;
    /**
     * Passed to getKnowledgeState for parent rows. The values 2 and 3 switch to other icon sets;
     * any other value uses the colored balls.
     */
    private int mLevel;

    /**
     * Child item type codes, which getChildTitle maps to title strings.
     */
    public static final int STUDY_ITEM_TYPE_XUE = 0;
    public static final int STUDY_ITEM_TYPE_LIAN = 1;
    public static final int STUDY_ITEM_TYPE_ERROR = 2;
    public static final int STUDY_ITEM_TYPE_CE = 3;
    public static final int STUDY_ITEM_TYPE_LAST = 4;
    public static final int STUDY_ITEM_TYPE_KNOWLEDGE = 5;
    public static final int STUDY_ITEM_TYPE_VIDEO = 6;

    /**
     * Knowledge state codes read by getKnowledgeState. LIGHT and YELLOW share the value 2, so
     * either name matches the same state.
     */
    public static final int STUDY_ITEM_KNOWLEDGE_STATE_RED = 1;
    public static final int STUDY_ITEM_KNOWLEDGE_STATE_YELLOW = 2;
    public static final int STUDY_ITEM_KNOWLEDGE_STATE_LIGHT = 2;
    public static final int STUDY_ITEM_KNOWLEDGE_STATE_GREEN = 3;

    /**
     * A null list leaves the adapter empty. Mode starts at 1 until setMode changes it.
     */
    public LearningGuideAdapter(Context context, List<LearningGuideItemBean> data, int level) {
        mContext = context;
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mMode = 1;
        mLevel = level;
    }

    /**
     * Replaces the rows with a copy of data, or empties them on null. No notify call is made here,
     * so a redraw has to be requested after it.
     */
    public void setData(List<LearningGuideItemBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Affects only rows bound after the call.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Picks the layout from the view type, which getItemViewType takes from the bean's item type.
     * The value 2 (STUDY_ITEM_KNOWLEDGE_STATE_LIGHT) inflates the child layout and holder; any
     * other value inflates the parent ones. Both layouts need a view with id item_learning_guide,
     * because the base holder's constructor looks it up and uses it at once.
     */
    @Override
    public BaseLearningViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        BaseLearningViewHolder viewHolder;
        if (STUDY_ITEM_KNOWLEDGE_STATE_LIGHT == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_learning_guide_child, viewGroup, false);
            viewHolder = new LearningChildViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_learning_guide_parent, viewGroup, false);
            viewHolder = new LearningParentViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * setData runs before the listener is set, so getData in the click handler returns this
     * position's bean. The listener is replaced on every bind, so a recycled holder reports its
     * current bean.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseLearningViewHolder baseLearningViewHolder, int position) {
        baseLearningViewHolder.setData(mData.get(position), mMode, mLevel);
        baseLearningViewHolder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no adapter listener set, the click is dropped.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(baseLearningViewHolder.getData());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the bound bean and one click listener. The root view's click is forwarded only when a
     * listener is set, a bean is bound and that bean reports isClickable, so rows that are not
     * clickable ignore taps.
     */
    static abstract class BaseLearningViewHolder extends RecyclerView.ViewHolder {
        protected Context mContext;
        protected ConstraintLayout mItemRootView;
        protected LearningGuideItemBean mData;

        public BaseLearningViewHolder(@NonNull View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            mItemRootView = itemView.findViewById(R.id.item_learning_guide);
            mItemRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null && mData != null && mData.isClickable()) {
                        mClickListener.onClick(v);
                    }
                }
            });
        }

        protected View.OnClickListener mClickListener;

        public void setItemClickListener(View.OnClickListener listener) {
            mClickListener = listener;
        }

        /**
         * Implementations have to store bean in mData, as both subclasses do, because the click
         * check and getData read that field.
         */
        protected abstract void setData(LearningGuideItemBean bean, int Mode, int level);

        public LearningGuideItemBean getData() {
            return mData;
        }
    }

    /**
     * Parent row: shows the knowledge name, its state icon, a connector line and an expand arrow
     * that depends on whether the group is open.
     */
    static class LearningParentViewHolder extends BaseLearningViewHolder {
        private ImageView mImgStart;
        private ImageView mImgSelect;
        private ImageView mImgKnowledgeState;
        private ConstraintLayout mContent;
        private TextView mTvName;

        public LearningParentViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgStart = itemView.findViewById(R.id.img_start);
            mImgSelect = itemView.findViewById(R.id.img_select_icon);
            mImgKnowledgeState = itemView.findViewById(R.id.img_know_state);
            mContent = itemView.findViewById(R.id.constrain_content);
            mTvName = itemView.findViewById(R.id.tv_name);
        }

        @Override
        protected void setData(LearningGuideItemBean bean, int mode, int level) {
            mData = bean;
            mTvName.setText(bean.getKnowledgeName());
            mImgKnowledgeState.setImageResource(getKnowledgeState(bean.getKnowledgeState(), level));
            // An open group gets the up arrow, and isTop chooses the top connector so the line
            // starts at the first row.
            if (bean.isShow()) {
                if (bean.isTop()) {
                    mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_group_mid_top));
                } else {
                    mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_group_mid));
                }
                mImgSelect.setImageResource(R.drawable.item_progress_up);
            } else {
                // A closed group gets the down arrow. A row that is both top and bottom uses the
                // single-row connector; for example top=true and bottom=false gives
                // item_progress_group_mid_folder_top.
                if (bean.isTop() && bean.isBottom()) {
                    mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_group_mid_folder_one));
                } else if (bean.isTop()) {
                    mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_group_mid_folder_top));
                } else if (bean.isBottom()) {
                    mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_group_bottom_folder));
                } else {
                    mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_group_mid_folder));
                }
                mImgSelect.setImageResource(R.drawable.item_progress_down);
            }
        }
    }

    /**
     * Child row: the title comes from getChildTitle, with selected, normal or cannot-select
     * styling.
     */
    static class LearningChildViewHolder extends BaseLearningViewHolder {
        private ImageView mImgStart;
        private TextView mTvName;

        public LearningChildViewHolder(@NonNull View itemContent) {
            super(itemContent);
            mImgStart = itemContent.findViewById(R.id.img_start);
            mTvName = itemContent.findViewById(R.id.tv_name);
        }

        @Override
        protected void setData(LearningGuideItemBean bean, int mode, int level) {
            mData = bean;
            mTvName.setText(getChildTitle(bean.getType()));
            // In mode 1 every child is styled by isSelect alone. Bottom children get the bottom
            // connector so the line ends at them.
            if (mode == 1) {
                if (bean.isSelect()) {
                    mTvName.setTextColor(mContext.getResources().getColor(R.color.learning_guide_item_select));
                    mTvName.setBackground(mContext.getDrawable(R.drawable.corner_learning_guide_item_select_bg));
                    if (bean.isBottom()) {
                        mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_child_select_bottom));
                    } else {
                        mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_child_select));
                    }
                } else {
                    mTvName.setTextColor(mContext.getResources().getColor(R.color.learning_guide_item_select_nor));
                    mTvName.setBackground(mContext.getDrawable(R.drawable.corner_learning_guide_item_select_nor_bg));
                    if (bean.isBottom()) {
                        mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_child_bottom));

                    } else {
                        mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_child_mid));
                    }
                }
            } else {
                // In any other mode, only types accepted by LearningGuideDataManager.isTestType
                // keep the select and normal styling. All other types get the cannot-select text
                // color on the normal background.
                if (LearningGuideDataManager.isTestType(bean.getType())) {
                    if (bean.isSelect()) {
                        mTvName.setTextColor(mContext.getResources().getColor(R.color.learning_guide_item_select));
                        mTvName.setBackground(mContext.getDrawable(R.drawable.corner_learning_guide_item_select_bg));
                        if (bean.isBottom()) {
                            mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_child_select_bottom));
                        } else {
                            mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_child_select));
                        }
                    } else {
                        mTvName.setTextColor(mContext.getResources().getColor(R.color.learning_guide_item_select_nor));
                        mTvName.setBackground(mContext.getDrawable(R.drawable.corner_learning_guide_item_select_nor_bg));
                        if (bean.isBottom()) {
                            mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_child_bottom));

                        } else {
                            mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_child_mid));
                        }
                    }
                } else {
                    mTvName.setTextColor(mContext.getResources().getColor(R.color.learning_guide_item_cannot_select));
                    mTvName.setBackground(mContext.getDrawable(R.drawable.corner_learning_guide_item_select_nor_bg));
                    if (bean.isBottom()) {
                        mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_child_bottom));

                    } else {
                        mImgStart.setBackground(mContext.getDrawable(R.drawable.item_progress_child_mid));
                    }
                }
            }
        }
    }

    /**
     * Adapter-level click callback. It receives the bean bound to the tapped row, after that bean
     * has passed the isClickable check.
     */
    public interface IOnItemClickListener {
        void onItemClick(LearningGuideItemBean data);
    }

    /**
     * Levels 2 and 3 replace the state colors: they test only for state 2, which gives the light
     * icon, and show the dark icon for any other state. Other levels use the switch. For example,
     * level 1 with state 3 gives the green ball, state 1 or an unknown state gives red, and level
     * 2 with state 3 gives the dark error icon.
     */
    public static int getKnowledgeState(int state, int level) {
        if (level == 2) {
            if (state == STUDY_ITEM_KNOWLEDGE_STATE_LIGHT) {
                return R.drawable.icon_learning_guide_error_light;
            } else {
                return R.drawable.icon_learning_guide_error_dark;
            }
        }
        if (level == 3) {
            if (state == STUDY_ITEM_KNOWLEDGE_STATE_LIGHT) {
                return R.drawable.icon_learning_guide_challenge_light;
            } else {
                return R.drawable.icon_learning_guide_challenge_dark;
            }
        }
        switch (state) {
            case STUDY_ITEM_KNOWLEDGE_STATE_LIGHT:
                return R.drawable.icon_learning_guide_ball_yellow;
            case STUDY_ITEM_KNOWLEDGE_STATE_GREEN:
                return R.drawable.icon_learning_guide_ball_green;
            default:
                return R.drawable.icon_learning_guide_ball_red;
        }
    }

    /**
     * Returns a string resource id, not text, and the caller passes it to setText. Type 5
     * (KNOWLEDGE) and any unknown type fall through to the XUE title, so getChildTitle(5) returns
     * learning_guide_item_xue.
     */
    public static int getChildTitle(int type) {
        int title;
        switch (type) {
            case STUDY_ITEM_TYPE_LIAN:
                title = R.string.learning_guide_item_lian;
                break;
            case STUDY_ITEM_TYPE_ERROR:
                title = R.string.learning_guide_item_error;
                break;
            case STUDY_ITEM_TYPE_CE:
                title = R.string.learning_guide_item_ce;
                break;
            case STUDY_ITEM_TYPE_LAST:
                title = R.string.learning_guide_item_last;
                break;
            case STUDY_ITEM_TYPE_VIDEO:
                title = R.string.learning_guide_item_video;
                break;
            case STUDY_ITEM_TYPE_XUE:
            default:
                title = R.string.learning_guide_item_xue;
                break;
        }
        return title;
    }

    /**
     * Set through setItemClickListener below and read at click time, so setting it after binding
     * still takes effect.
     */
    private IOnItemClickListener mItemClickListener;

    public void setItemClickListener(IOnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
