/*
 * Lays out study parts as a two-column snake path. setData reorders the list so every second row
 * runs right to left, pads a reversed final row with an invisible placeholder, and hands the
 * result to the base adapter through addDataAll. convert derives each cell's row from its position
 * and uses it to pick left or right connector art and to show or hide the path segments, trimming
 * the last rows with the row and last counts that setData stored. getPrevPosition and
 * getNextPosition walk the same snake order, so setData must run before binding or navigation.
 * Taps on a cell go to the listener set through setItemNewListener.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathBean;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathNewBean;

import java.util.ArrayList;
import java.util.List;

public class StudyShortPathAdapter extends BaseRecyclerAdapter<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> {

    /**
     * Type value given to the placeholder beans that setData creates; convert hides any item with
     * this type.
     */
    public static final int ITEM_TYPE = 1;
    public static final int COLUMN_CONT = 2;

    /**
     * These values are matched against partType + 2 in setPartImgSrc, not against partType itself.
     */
    public static final int PART_POINT = 1; // 知识点
    public static final int PART_XUE = 2;  // 学一学
    public static final int PART_LIAN = 3;   // 练一练
    public static final int PART_ERROR = 4; // 错题集
    public static final int PART_CE = 5; // 测评
    public static final int PART_LAST = 6;  // 整理一下
    public static final int PART_BOOK = 7;  // 书香乐园

    private IOnShortPathItemListener mItemListener;
    private IOnShortPathItemNewListener mItemNewListener;

    /**
     * Number of complete two-item rows in the list last passed to setData; convert and
     * getNextPosition use it to find the final rows.
     */
    private int row;
    /**
     * Items left over after the full rows, so always 0 or 1.
     */
    private int last;

    public StudyShortPathAdapter(Context mContext, List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mDataList) {
        super(mContext, mDataList, R.layout.item_study_short_path_new);

    }

    public void setData(List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> data) {
        if (data != null) {
            // Example: 7 items give row = 3 and last = 1.
            row = data.size() / 2; // 完整的行数
            last = data.size() % 2; // 最后一行的个数

            List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> temp = new ArrayList<>();

            // 奇数行反向排列，形成蛇形路径
            for (int i = 0; i < row; i++) {
                // Even rows keep their order and odd rows are reversed. Tracing items a to g: row
                // 0 adds a, b; row 1 adds d, c; row 2 adds e, f.
                if (i % 2 == 0) {
                    for (int j = 0; j < COLUMN_CONT; j++) {
                        temp.add(data.get(i * 2 + j));
                    }
                } else {
                    for (int j = 1; j >= 0; j--) {
                        temp.add(data.get(i * 2 + j));
                    }
                }
            }

            if (last > 0) {
                // The leftover row has index row, so an odd row count means that row is reversed
                // too. Its empty left cell is filled first so the real item lands in the right
                // column: for 7 items the result is a b d c e f, placeholder, g.
                if (row % 2 != 0) {
                    // 反向的最后一行先用占位项补齐
                    for (int k = 0; k < COLUMN_CONT - last; k++) {
                        StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean = new StudyShortPathNewBean.DataBean.KnowledgePartVoListBean();
                        bean.setType(ITEM_TYPE);
                        temp.add(bean);
                    }

                    for (int k = last - 1; k >= 0; k--) {
                        temp.add(data.get(row * 2 + k));

                    }
                } else {
                    // An even leftover row runs left to right, so the item is appended without
                    // padding: 5 items give a b d c e.
                    for (int k = 0; k < last; k++) {
                        temp.add(data.get(row * 2 + k));
                    }
                }
            }

            addDataAll(temp);
        }
    }

    @Override
    protected void convert(BaseRecyclerHolder viewHolder, int itemPosition, final StudyShortPathNewBean.DataBean.KnowledgePartVoListBean item) {
        // INVISIBLE rather than GONE keeps the placeholder's grid cell, so the leftover item stays
        // in the right column.
        if (item.getType() == ITEM_TYPE) {
            viewHolder.getView(R.id.rl_item).setVisibility(View.INVISIBLE);
            return;
        } else {
            viewHolder.getView(R.id.rl_item).setVisibility(View.VISIBLE);
        }

        //计算
        double hangshu = Math.ceil(itemPosition / 2);
        // itemPosition / 2 is integer division, so the ceil changes nothing and hangshu is the row
        // index: position 5 gives 2.0. Even rows use the left connector art and odd rows use the
        // right.
        if (hangshu % 2 == 0) {
            viewHolder.setBackgroundResource(R.id.image_path_ver, R.drawable.short_path_line_left);
        } else {
            viewHolder.setBackgroundResource(R.id.image_path_ver, R.drawable.short_path_line_right);
        }

        // Right-hand cell: the vertical segment is hidden. The horizontal link down to the next
        // row is shown only on even rows, where this cell is the end of the row.
        if (itemPosition == ((hangshu * 2) + 1)) {
            viewHolder.getImageView(R.id.image_path_ver).setVisibility(View.INVISIBLE);
            if (hangshu % 2 == 0) {
                viewHolder.getImageView(R.id.image_path).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getImageView(R.id.image_path).setVisibility(View.INVISIBLE);
            }
        } else {
            // Left-hand cell: the vertical segment is shown. On odd rows this cell ends the
            // reversed row, so the horizontal link is shown here instead.
            if (itemPosition == (hangshu * 2)) {
                viewHolder.getImageView(R.id.image_path_ver).setVisibility(View.VISIBLE);
                if (hangshu % 2 == 0) {
                    viewHolder.getImageView(R.id.image_path).setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.getImageView(R.id.image_path).setVisibility(View.VISIBLE);

                }
            } else {
                viewHolder.getImageView(R.id.image_path_ver).setVisibility(View.VISIBLE);
                viewHolder.getImageView(R.id.image_path).setVisibility(View.INVISIBLE);
            }
        }

        // With no leftover item, the last full row has nothing below it, so its link down is
        // hidden.
        if (last == 0 && hangshu == (row - 1)) {
            viewHolder.getImageView(R.id.image_path).setVisibility(View.INVISIBLE);
        }
        // The leftover row never links further down. On an even leftover row the final item also
        // drops its vertical segment.
        if (hangshu == row) {
            if (hangshu % 2 == 0) {
                if (itemPosition == (getItemCount() - 1)) {
                    viewHolder.getImageView(R.id.image_path_ver).setVisibility(View.INVISIBLE);
                }

            }
            viewHolder.getImageView(R.id.image_path).setVisibility(View.INVISIBLE);

        }

        // A title is shown only for negative part types, using the knowledge name.
        if (item.getPartType() < 0) {
            viewHolder.getTextView(R.id.tv_title).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.tv_title).setText(item.getKnowledgeName());

        } else {
            viewHolder.getTextView(R.id.tv_title).setVisibility(View.GONE);
        }

        // The car marker appears on any item whose isCurrentPart is non-zero.
        if (item.getIsCurrentPart() == 0) {
            viewHolder.getImageView(R.id.img_car).setVisibility(View.GONE);
        } else {
            viewHolder.getImageView(R.id.img_car).setVisibility(View.VISIBLE);
        }

        // The offset shifts part types into the constant range: partType -1 selects PART_POINT and
        // 0 selects PART_XUE.
        setPartImgSrc(item.getPartType() + 2, viewHolder.getImageView(R.id.img_part));

        viewHolder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemNewListener != null) {
                    // getAdapterPosition is read at click time, so the index reflects the holder's
                    // current place in the snake-ordered list.
                    mItemNewListener.onItemListener(item, viewHolder.getAdapterPosition());
                }

            }
        });


    }

    /**
     * 上一个位置
     */
    public int getPrevPosition(int position) {
        int ret;
        double hangshu = Math.ceil(position / 2);
        // Works in display order, where odd rows are reversed. With a b d c e at positions 0 to 4:
        // e at 4 (even row, left) goes back to 2 (d), d at 2 (odd row, left) goes to 3 (c), and c
        // at 3 goes to 1 (b).
        if (hangshu % 2 == 0) {
            if (position % 2 == 0) {
                ret = position - 2;
            } else {
                ret = position - 1;
            }
        } else {
            if (position % 2 == 0) {
                ret = position + 1;
            } else {
                ret = position - 2;
            }
        }
        // Only a result at or past the item count is turned into -1.
        if (getItemCount() > ret) {
            return ret;
        }


        return -1;
    }

    /**
     * 下一个位置
     */
    public int getNextPosition(int position) {
        int ret;
        double hangshu = Math.ceil(position / 2);
        // Mirrors getPrevPosition: b at 1 (even row, right) moves to 3 (c), c at 3 (odd row,
        // right) moves to 2 (d), and d at 2 moves to 4 (e).
        if (hangshu % 2 == 0) {
            if (position % 2 == 0) {
                ret = position + 1;
            } else {
                ret = position + 2;
            }
        } else {
            if (position % 2 == 0) {
                ret = position + 2;
            } else {
                ret = position - 1;
            }
        }
        // A reversed leftover row puts its placeholder at position row * COLUMN_CONT.
        boolean placeholder = last > 0 && row % 2 != 0 && ret == row * COLUMN_CONT;
        // With 7 items, g sits at 7 in a reversed row and would step to 6, the placeholder, so -1
        // is returned and g is treated as the end.
        if (getItemCount() > ret && !placeholder) {
            return ret;
        } else {
            return -1;
        }
    }


    public interface IOnShortPathItemListener {
        void onItemListener(StudyShortPathBean.DataBean.KnowledgeListBean bean);
    }

    public interface IOnShortPathItemNewListener {
        void onItemListener(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int index);
    }


    private void setPartImgSrc(int type, ImageView imageView) {

        switch (type) {
            case PART_POINT:
                imageView.setImageResource(R.drawable.icon_short_path_part_point);
                break;
            case PART_XUE:
                imageView.setImageResource(R.drawable.icon_short_path_part_xue);
                break;
            case PART_LIAN:
                imageView.setImageResource(R.drawable.icon_short_path_part_lian);
                break;
            case PART_CE:
                imageView.setImageResource(R.drawable.icon_short_path_part_ce);
                break;
            case PART_ERROR:
                imageView.setImageResource(R.drawable.icon_short_path_part_error);
                break;
            case PART_LAST:
                imageView.setImageResource(R.drawable.icon_short_path_part_last);
                break;

            case PART_BOOK:
                imageView.setImageResource(R.drawable.icon_short_path_part_book);
                break;

            // Unknown values fall back to the knowledge-point icon, so every bound item shows an
            // image.
            default:
                imageView.setImageResource(R.drawable.icon_short_path_part_point);
                break;

        }
    }

    public void setItemListener(IOnShortPathItemListener listener) {
        mItemListener = listener;
    }

    /**
     * This is the only listener consulted when a cell is tapped.
     */
    public void setItemNewListener(IOnShortPathItemNewListener listener) {
        mItemNewListener = listener;
    }
}
