/*
 * Arranges a flat list of knowledge points into a three-column snake path and binds each cell's
 * building image, connector arrows and click. setData reorders the list so even rows run forward
 * and odd rows run backward, pads a short odd last row with placeholders, and stores the row count
 * and remainder. convert reads those fields to choose which connectors show, so setData must run
 * before cells are bound.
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

public class ShortPathNewAdapter extends BaseRecyclerAdapter<StudyShortPathBean.DataBean.KnowledgeListBean> {

    /**
     * Cells per row; every row and column test in setData and convert divides by it.
     */
    public final static int COLUMN_CONT = 3;
    /**
     * Full rows in the list given to setData; convert uses it to find the last full row and the
     * partial row after it.
     */
    private int row;
    /**
     * Leftover items after the full rows, from 0 to 2; 0 means the path ends on a full row.
     */
    private int last;
    private int lastCount;
    private IOnShortPathItemListener mItemListener;

    public ShortPathNewAdapter(Context context, List<StudyShortPathBean.DataBean.KnowledgeListBean> dataList) {
        super(context, dataList, R.layout.item_study_short_path_base_new);

    }

    /**
     * Type value of placeholder beans, which convert hides instead of drawing.
     */
    public final static int ITEM_TYPE = 1;

    /**
     * Null input changes nothing. With 5 items row is 1 and last is 2: row 0 gives 0,1,2, then,
     * because row is odd, one placeholder and 4,3 follow, so addDataAll gets
     * [0,1,2,placeholder,4,3]. With 7 items it gets [0,1,2,5,4,3,6].
     */
    public void setData(List<StudyShortPathBean.DataBean.KnowledgeListBean> dataList) {

        if (dataList != null) {
            lastCount = dataList.size();
            //行数
            row = dataList.size() / COLUMN_CONT;
            //如果行数有多余的，则添加进空的布局中(row为最后一行有数据的)
            last = dataList.size() % COLUMN_CONT;
            //新的集合 （长度满 row x r ）
            List<StudyShortPathBean.DataBean.KnowledgeListBean> temp = new ArrayList<>();
            //遍历集合，来获取长度满 row x r
            for (int i = 0; i < row; i++) {
                //如果行数为偶数（第一行为偶数 0，1，2）
                /*行数和列数的数据接口来的是一维数组，数据正向或者逆向要人来区分*/
                if (i % 2 == 0) {
                    //偶数行第0列数据，偶数行第1列数据，偶数行第2列数据
                    for (int j = 0; j < COLUMN_CONT; j++) {
                        temp.add(dataList.get(i * COLUMN_CONT + j));
                    }
                } else {
                    // Odd rows copy their three source indexes backward, so the path turns at each
                    // row end.
                    for (int j = COLUMN_CONT - 1; j >= 0; j--) {
                        //奇数行第2列数据，奇数行第1列数据，奇数行第0列数据
                        temp.add(dataList.get(i * COLUMN_CONT + j));
                    }
                }
            }

            //如果row为偶数时候，多余的one正向排列
            //如果行数有多余的，则添加进空的布局中(row为最后一行有数据的)
            //如果row为奇数时候，多余的one逆向排列
            if (last > 0) {
                //如果row为奇数时候，多余的one逆向排列
                if (row % 2 != 0) {
                    //为奇数行添加空布局数据
                    for (int i = 0; i < COLUMN_CONT - last; i++) {
                        // Placeholders come before the leftover items, so those items, added
                        // backward, end up in the last slots of the row.
                        StudyShortPathBean.DataBean.KnowledgeListBean bean = new StudyShortPathBean.DataBean.KnowledgeListBean();
                        bean.setType(1);
                        temp.add(bean);
                    }
                    //奇数行多余的数据（最后剩余的数据（逆向））
                    for (int j = last - 1; j >= 0; j--) {
                        temp.add(dataList.get(row * COLUMN_CONT + j));
                    }
                } else {
                    //如果row为偶数时候，多余的one正向排列
                    for (int i = 0; i < last; i++) {
                        //偶数行多余的数据（最后剩余的数据（正向））
                        temp.add(dataList.get(row * COLUMN_CONT + i));
                    }
                }
            }

            //添加布局entity
            addDataAll(temp);
        }
    }




    /**
     * hangshu is the row, position / 3 in integer division, and ceil leaves the whole quotient
     * unchanged; for example, position 4 is in row 1. The building image depends on position
     * parity and on state 2, the arrow backgrounds on row parity, and connector visibility on the
     * column and on row and last from setData.
     */
    @Override
    protected void convert(BaseRecyclerHolder holder, int position, StudyShortPathBean.DataBean.KnowledgeListBean item) {
        // Placeholders only hide the cell and return before any connector or click is set.
        if (item.getType() == ITEM_TYPE) {
            holder.getView(R.id.rl_item).setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.getView(R.id.rl_item).setVisibility(View.VISIBLE);

        }


        //根据position的偶数奇数情况而设置相应的楼梯背景
        if (position % 2 == 0) {
            if (item.getKnowledgeState() == 2) {
                holder.setImageResource(R.id.img_knowledge_building, R.drawable.icon_study_path_base_building_4);
            } else {
                holder.setImageResource(R.id.img_knowledge_building, R.drawable.icon_study_path_base_building_2);
            }

        } else {
            if (item.getKnowledgeState() == 2) {
                holder.setImageResource(R.id.img_knowledge_building, R.drawable.icon_study_path_base_building_3);
            } else {
                holder.setImageResource(R.id.img_knowledge_building, R.drawable.icon_study_path_base_building_1);
            }
        }
        //根据行数来判断此条数据在第几行
        //如果是第几行偶数行，但是对于每一行的数据的背景又得根据每一行的奇数偶数的数据来顺逆序排序
        double hangshu = Math.ceil(position / COLUMN_CONT);
        //如果是此行为偶数行
        if (hangshu % 2 == 0) {
            holder.setBackgroundResource(R.id.image_path_right, R.drawable.icon_study_path_base_right_2);
            holder.setBackgroundResource(R.id.image_path_left, R.drawable.icon_study_path_base_left_2);
        } else {
            holder.setBackgroundResource(R.id.image_path_right, R.drawable.icon_study_path_base_right);
            holder.setBackgroundResource(R.id.image_path_left, R.drawable.icon_study_path_base_left);
        }

        //position为排第几行的所有数据的最后一列
        if (position == Math.floor(hangshu * COLUMN_CONT + COLUMN_CONT) - 1) {
            // Last column, index hangshu*3+2 (5 in row 1): the left connector shows, plus down in
            // even rows or up in odd rows, leading into the next row.
            holder.setVisibility(R.id.image_path_right, View.INVISIBLE);
            holder.setVisibility(R.id.image_path_left, View.VISIBLE);
            if (hangshu % 2 == 0) {
                holder.setVisibility(R.id.image_path_down, View.VISIBLE);
                holder.setVisibility(R.id.image_path_up, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.image_path_down, View.INVISIBLE);
                holder.setVisibility(R.id.image_path_up, View.VISIBLE);
            }
            //如果position为排第几行的所有数据的第一列（开头）
        } else if (position == Math.floor(COLUMN_CONT * hangshu)) {
            // First column, index hangshu*3: the right connector shows, plus down in odd rows or
            // up in even rows.
            holder.setVisibility(R.id.image_path_right, View.VISIBLE);
            holder.setVisibility(R.id.image_path_left, View.INVISIBLE);
            if (hangshu % 2 != 0) {
                holder.setVisibility(R.id.image_path_down, View.VISIBLE);
                holder.setVisibility(R.id.image_path_up, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.image_path_down, View.INVISIBLE);
                holder.setVisibility(R.id.image_path_up, View.VISIBLE);
            }
            //如果是中间数据
        } else {
            holder.setVisibility(R.id.image_path_right, View.VISIBLE);
            holder.setVisibility(R.id.image_path_left, View.VISIBLE);
            holder.setVisibility(R.id.image_path_down, View.INVISIBLE);
            holder.setVisibility(R.id.image_path_up, View.INVISIBLE);
        }

        //对它添加空布局之后的数据的上下左右数据要消失
        //(如果row为最后一行的数据的话（从0开始）)（多余部分为正向排序）
        if (last == 0 && hangshu == (row - 1)) {
            // With no leftover items the final full row, row - 1, ends the path and loses its down
            // connector.
            holder.setVisibility(R.id.image_path_down, View.INVISIBLE);
        }
        //如果position为最后一行（从0开始）
        if (hangshu == row) {
            // Only the partial last row has hangshu equal to row; it never shows a down connector,
            // and the adapter's final item drops its right one.
            if (position == getItemCount() - 1) {
                holder.getImageView(R.id.image_path_right).setVisibility(View.INVISIBLE);
            }
            //如果row为奇数时候，多余的one(row为最后一行有数据的)
            if (hangshu % 2 != 0) {
                //清除奇数行左边最后一个数据的左边（向左箭头的背景）
                if (position == lastCount + position % COLUMN_CONT - (COLUMN_CONT - position % COLUMN_CONT)) {
                    // The test reduces to lastCount + 2*(position % 3) - 3 == position; with 5
                    // items it matches position 4, the first real cell after the placeholder,
                    // which holds the last source item.
                    holder.getImageView(R.id.image_path_left).setVisibility(View.INVISIBLE);
                }
            }
            holder.setVisibility(R.id.image_path_down, View.INVISIBLE);
        }

        //第一行的数据不显示向上的背景线
        if (hangshu == 0) {
            holder.setVisibility(R.id.image_path_up, View.INVISIBLE);
        }

        holder.setText(R.id.tv_knowledge_title, Html.fromHtml(item.getKnowledgeName()));
        // The value ColorUtils returns for the state is used as the level icon's drawable
        // resource.
        int resState = ColorUtils.getColorByLevel(item.getKnowledgeState());
        holder.getImageView(R.id.img_level).setImageResource(resState);

        // The listener is set again on each bind, so it reports the item now bound; taps do
        // nothing while no listener is set.
        holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    mItemListener.onItemListener(item);
                }
            }
        });

    }

    public void setItemListener(IOnShortPathItemListener listener) {
        this.mItemListener = listener;
    }

    public interface IOnShortPathItemListener {
        /**
         * master item click
         *
         * @param item
         */
        void onItemListener(StudyShortPathBean.DataBean.KnowledgeListBean item);
    }

}
