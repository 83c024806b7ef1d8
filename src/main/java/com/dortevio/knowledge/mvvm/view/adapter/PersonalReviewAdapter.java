/*
 * Shows the left-hand menu of review categories and highlights the one row chosen through
 * selectedPosition. Each PersonalReviewBean id from 1 to 4 picks a fixed label and a pair of
 * icons. The selected row gets a highlight background, darker text and the select variant of its
 * icon, and every other row gets none of these.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.PersonalReviewBean;

import java.util.List;

public class PersonalReviewAdapter extends BaseRecyclerAdapter<PersonalReviewBean> {

    /**
     * Adapter position of the highlighted row. The value -1 matches no position, so nothing is
     * highlighted. Callers write the field directly, and rows change only when they are bound
     * again.
     */
    public int selectedPosition = -1;

    /**
     * 构造器
     *
     * @param context 上下文
     * @param datas   列表数据
     */
    public PersonalReviewAdapter(Context context, List<PersonalReviewBean> datas) {
        super(context, datas, R.layout.personreview_left_list);
    }


    @Override
    protected void convert(BaseRecyclerHolder holder, int position, PersonalReviewBean item) {
        if (item != null) {
            // Both branches set the background and the text color, so a recycled row does not keep
            // another row's highlight.
            if (selectedPosition == position) {
                holder.getView(R.id.item_rl).setBackgroundResource(R.drawable.bg_person_item_select);
                holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_ff333333));
            } else {
                holder.getView(R.id.item_rl).setBackground(null);
                holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_b3333333));
            }
            // The bean id, not the position, picks the label and icon. For example, id 3 at the
            // selected position gives "期中期末" with bg_icon_center_test_select. Ids outside 1 to 4
            // match no case, so label and icon are not set here.
            switch (item.getId()) {
                case 1:
                    holder.setText(R.id.tv_name, "个性化\n复习");
                    if (selectedPosition == position) {
                        holder.setImageResource(R.id.person_list_item, R.drawable.bg_icon_exampager_select);
                    } else {
                        holder.setImageResource(R.id.person_list_item, R.drawable.bg_icon_exampager_unselect);
                    }
                    break;
                case 2:
                    holder.setText(R.id.tv_name, "单元测试");
                    if (selectedPosition == position) {
                        holder.setImageResource(R.id.person_list_item, R.drawable.bg_icon_unit_test_select);
                    } else {
                        holder.setImageResource(R.id.person_list_item, R.drawable.bg_icon_unit_test_unselect);
                    }
                    break;
                case 3:
                    holder.setText(R.id.tv_name, "期中期末");
                    if (selectedPosition == position) {
                        holder.setImageResource(R.id.person_list_item, R.drawable.bg_icon_center_test_select);
                    } else {
                        holder.setImageResource(R.id.person_list_item, R.drawable.bg_icon_center_test_unselect);
                    }
                    break;
                case 4:
                    holder.setText(R.id.tv_name, "链接中考");
                    if (selectedPosition == position) {
                        holder.setImageResource(R.id.person_list_item, R.drawable.bg_icon_link_center_exam_select);
                    } else {
                        holder.setImageResource(R.id.person_list_item, R.drawable.bg_icon_link_center_exam_unselect);
                    }
                    break;
            }
        }
    }
}
