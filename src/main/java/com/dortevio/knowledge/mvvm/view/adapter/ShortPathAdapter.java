/*
 * Shows the knowledge points of a study path in a three-column snake grid, with connector arrows
 * drawn between neighbouring cells. setData can insert a learning-guide entry at the front of the
 * list. It then reorders the items so that even rows run left to right and odd rows run right to
 * left, pads a short odd last row with placeholder beans, and adds the result through addDataAll.
 * convert works out each cell's row from its adapter position and uses the row and last fields set
 * by setData to decide which horizontal and vertical connectors show. It also fills in the content
 * badges from the item's counts. Taps on guide and knowledge cells go to the listener set with
 * setItemListener.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathBean;
import com.dortevio.pointline.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：最短路径适配器
 */

public class ShortPathAdapter extends BaseRecyclerAdapter<StudyShortPathBean.DataBean.KnowledgeListBean> {
    /**
     * May stay null; every click handler checks it before calling.
     */
    private IOnShortPathItemListener mItemListener;
    /**
     * Type of the padding beans that setData creates; convert draws them INVISIBLE so they still
     * take up a grid slot.
     */
    public static final int ITEM_TYPE = 1;
    public static final int ITEM_TYPE_LEARNING = 2;
    /**
     * Number of complete rows of COLUMN_CONT items, counted after any guide entry is inserted;
     * convert reads it to find the final rows.
     */
    private int row = 0;
    /**
     * Number of items in the incomplete last row, from 0 to COLUMN_CONT - 1.
     */
    private int last = 0;
    public static final int COLUMN_CONT = 3;

    public ShortPathAdapter(Context context, List<StudyShortPathBean.DataBean.KnowledgeListBean> dataList) {
        super(context, dataList, R.layout.item_study_short_path);
    }

    /**
     * A null list is ignored. With needLearningGuide set, the guide bean is inserted into the
     * caller's own list at index 0, so that list is changed.
     */
    public void setData(List<StudyShortPathBean.DataBean.KnowledgeListBean> dataList, boolean needLearningGuide) {
        if (dataList != null) {
            if (needLearningGuide) {
                StudyShortPathBean.DataBean.KnowledgeListBean learningGuideBean = new StudyShortPathBean.DataBean.KnowledgeListBean();
                learningGuideBean.setType(ITEM_TYPE_LEARNING);
                dataList.add(0, learningGuideBean);
            }
            // 按蛇形排列：偶数行正序，奇数行倒序
            row = dataList.size() / COLUMN_CONT;
            last = dataList.size() % COLUMN_CONT;
            List<StudyShortPathBean.DataBean.KnowledgeListBean> temp = new ArrayList<>();

            // With 7 items, row 0 adds indices 0, 1, 2 and row 1 adds 5, 4, 3, so the path turns
            // back at the right edge.
            for (int i = 0; i < row; i++) {
                if (i % 2 == 0) {
                    for (int j = 0; j < COLUMN_CONT; j++) {
                        temp.add(dataList.get(i * COLUMN_CONT + j));
                    }
                } else {
                    for (int j = COLUMN_CONT - 1; j >= 0; j--) {
                        temp.add(dataList.get(i * COLUMN_CONT + j));
                    }
                }
            }
            // With 7 items, row 2 is even, so index 6 is added as is, giving 0,1,2,5,4,3,6. With 5
            // items, row 1 is odd, so one placeholder comes first and then 4, 3, giving
            // 0,1,2,placeholder,4,3. This keeps the short right-to-left row flush with the right
            // edge.
            if (last > 0) {
                if (row % 2 != 0) {
                    for (int k = 0; k < COLUMN_CONT - last; k++) {
                        StudyShortPathBean.DataBean.KnowledgeListBean bean = new StudyShortPathBean.DataBean.KnowledgeListBean();
                        bean.setType(ITEM_TYPE);
                        temp.add(bean);
                    }
                    for (int k = last - 1; k >= 0; k--) {
                        temp.add(dataList.get(row * COLUMN_CONT + k));
                    }
                } else {
                    for (int k = 0; k < last; k++) {
                        temp.add(dataList.get(row * COLUMN_CONT + k));
                    }
                }
            }
            addDataAll(temp);
        }


    }

    /**
     * Placeholders are made INVISIBLE rather than GONE so the grid keeps their slot.
     */
    @Override
    protected void convert(BaseRecyclerHolder holder, int position, StudyShortPathBean.DataBean.KnowledgeListBean item) {
        if (item.getType() == ITEM_TYPE) {
            holder.getView(R.id.rl_item).setVisibility(View.INVISIBLE);
        } else if (item.getType() == ITEM_TYPE_LEARNING) {
            // The guide cell sends the same bean to the listener whether the whole cell or its
            // button is tapped.
            holder.getView(R.id.rl_item).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemListener != null) {
                        mItemListener.onItemListener(item);
                    }
                }
            });
            holder.getView(R.id.ll_item_learning).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_item_content).setVisibility(View.GONE);
            holder.getView(R.id.img_level).setVisibility(View.GONE);
            holder.getView(R.id.image_path_ver).setVisibility(View.GONE);
            holder.getImageView(R.id.tv_learning_into_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemListener != null) {
                        mItemListener.onItemListener(item);
                    }
                }
            });
        } else {
            // The guide sections are hidden and the content sections shown again, because a
            // recycled view may last have shown a guide cell.
            holder.getView(R.id.rl_item).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_item_learning).setVisibility(View.GONE);
            holder.getView(R.id.ll_item_content).setVisibility(View.VISIBLE);
            holder.getView(R.id.img_level).setVisibility(View.VISIBLE);
            // position / COLUMN_CONT is integer division, so Math.ceil changes nothing and hangshu
            // is the 0-based row. For example, position 4 gives 1.0.
            double hangshu = Math.ceil(position / COLUMN_CONT);
            // Even rows run left to right and so get the right arrow; odd rows run right to left
            // and get the left arrow.
            if (hangshu % 2 == 0) {
                holder.setBackgroundResource(R.id.image_path, R.drawable.right_arrows);
            } else {
                holder.setBackgroundResource(R.id.image_path, R.drawable.left_arrows);
            }
            // In the last column (e.g. position 2 or 5) the horizontal arrow is hidden, and the
            // vertical connector shows only on even rows, where the path goes down at the right
            // edge. In the first column (e.g. position 3) the vertical connector shows only on odd
            // rows. Middle cells show the horizontal arrow and no vertical connector.
            if (position == hangshu * COLUMN_CONT + COLUMN_CONT - 1) {
                holder.getImageView(R.id.image_path).setVisibility(View.INVISIBLE);
                if (hangshu % 2 == 0) {
                    holder.getImageView(R.id.image_path_ver).setVisibility(View.VISIBLE);
                } else {
                    holder.getImageView(R.id.image_path_ver).setVisibility(View.INVISIBLE);
                }
            } else if (position == hangshu * COLUMN_CONT) {
                holder.getImageView(R.id.image_path).setVisibility(View.VISIBLE);
                if (hangshu % 2 != 0) {
                    holder.getImageView(R.id.image_path_ver).setVisibility(View.VISIBLE);
                } else {
                    holder.getImageView(R.id.image_path_ver).setVisibility(View.INVISIBLE);
                }
            } else {
                holder.getImageView(R.id.image_path).setVisibility(View.VISIBLE);
                holder.getImageView(R.id.image_path_ver).setVisibility(View.INVISIBLE);
            }
            // With no incomplete row, the last full row has nothing below it. For example, with 6
            // items (row = 2), positions 3 to 5 hide the vertical connector.
            if (last == 0 && hangshu == row - 1) {
                holder.getImageView(R.id.image_path_ver).setVisibility(View.INVISIBLE);
            }

            // hangshu == row is the incomplete last row, so there is no vertical connector. On an
            // even one, the final cell also hides its arrow: with 7 items, position 6 is in row 2
            // and is the last item, so both arrows are hidden.
            if (hangshu == row) {
                if (hangshu % 2 == 0 && position == getItemCount() - 1) {
                    holder.getImageView(R.id.image_path).setVisibility(View.INVISIBLE);
                }
                holder.getImageView(R.id.image_path_ver).setVisibility(View.INVISIBLE);
            }
            // All badge sections are hidden first and shown again only for the counts present, so
            // a recycled view does not keep badges from its previous item.
            holder.getView(R.id.ll_item_xue).setVisibility(View.GONE);
            holder.getView(R.id.ll_item_lian).setVisibility(View.GONE);
            holder.getView(R.id.ll_famous_teacher).setVisibility(View.GONE);
            holder.getView(R.id.ll_easy_error).setVisibility(View.GONE);
            holder.getView(R.id.tv_test_num_title).setVisibility(View.GONE);
            holder.getView(R.id.tv_test_num_num).setVisibility(View.GONE);
            holder.setText(R.id.tv_knowledge_title, Html.fromHtml(item.getKnowledgeName()));
            int resState = ColorUtils.getColorByLevel(item.getKnowledgeState());
            holder.getImageView(R.id.img_level).setImageResource(resState);
            // Type 1 entries are added together, so two of them with counts 2 and 3 show "x5". For
            // types 2 and 4 the last matching entry's count overwrites the text. Other types are
            // ignored.
            if (item.getKnowledgeDataCounts() != null && item.getKnowledgeDataCounts().size() > 0) {
                int videoCount = 0;
                for (int i = 0; i < item.getKnowledgeDataCounts().size(); i++) {
                    switch (item.getKnowledgeDataCounts().get(i).getType()) {
                        case 1:
                            holder.getView(R.id.ll_item_xue).setVisibility(View.VISIBLE);
                            holder.getView(R.id.ll_famous_teacher).setVisibility(View.VISIBLE);
                            videoCount += item.getKnowledgeDataCounts().get(i).getRcount();
                            holder.getTextView(R.id.tv_famous_teacher_num).setText("x" + videoCount);
                            break;
                        case 2:
                            holder.getView(R.id.ll_item_xue).setVisibility(View.VISIBLE);
                            holder.getView(R.id.ll_easy_error).setVisibility(View.VISIBLE);
                            holder.getTextView(R.id.tv_easy_error_num).setText("x" + item.getKnowledgeDataCounts().get(i).getRcount());
                            break;
                        case 4:
                            holder.getView(R.id.ll_item_lian).setVisibility(View.VISIBLE);
                            holder.getTextView(R.id.tv_test_num_title).setVisibility(View.VISIBLE);
                            holder.getTextView(R.id.tv_test_num_num).setVisibility(View.VISIBLE);
                            holder.getTextView(R.id.tv_test_num_num).setText("x" + item.getKnowledgeDataCounts().get(i).getRcount());
                            break;
                        default:
                            break;
                    }
                }
            }

            holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemListener != null) {
                        mItemListener.onItemListener(item);
                    }
                }
            });


        }
    }

    public void setItemListener(IOnShortPathItemListener listener) {
        mItemListener = listener;
    }

    /**
     * Receives the bound bean. For the guide cell this is the bean of type ITEM_TYPE_LEARNING,
     * which has no knowledge data set.
     */
    public interface IOnShortPathItemListener {
        void onItemListener(StudyShortPathBean.DataBean.KnowledgeListBean knowledgeBean);

    }
}
