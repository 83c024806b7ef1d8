/*
 * Builds a legend of mastery and frequency categories. Each GraspTypeBean type sets a label, a
 * background drawable and the size of a square marker, and the size is applied to the marker view
 * at the end of each bind.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.GraspTypeBean;

import java.util.List;

public class QuestionTypeAdapter extends BaseRecyclerAdapter<GraspTypeBean> {
    public QuestionTypeAdapter(Context context, List<GraspTypeBean> datas) {
        super(context, datas, R.layout.adapter_grasp_type_item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, GraspTypeBean item) {
        // The cast requires the marker's parent to be a LinearLayout. The same params object is
        // changed here and set back on the view at the end.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.getImageView(R.id.grasp_type_image).getLayoutParams();

        // Default size of 30 pixels, because LayoutParams sizes are raw pixels, not dp. This size
        // is kept for types 1 to 4 and for unknown types.
        linearParams.width = 30;
        linearParams.height = 30;
        switch (item.getType()) {
            case 1:
                holder.setText(R.id.grap_type_tv, "掌握");
                holder.setBackgroundResource(R.id.grasp_type_image, R.drawable.grasp_type_bg);
                break;
            case 2:
                holder.setText(R.id.grap_type_tv, "未完全掌握");
                holder.setBackgroundResource(R.id.grasp_type_image, R.drawable.protion_grasp_type_bg);
                break;
            case 3:
                holder.setText(R.id.grap_type_tv, "未掌握");
                holder.setBackgroundResource(R.id.grasp_type_image, R.drawable.no_grasp_type_bg);
                break;
            case 4:
                holder.setText(R.id.grap_type_tv, "未测");
                holder.setBackgroundResource(R.id.grasp_type_image, R.drawable.no_exam_bg);
                break;

            // Types 5 to 8 share no_exam_bg and differ only in marker size, which shrinks from 20
            // to 15 to 10 to 5 pixels. For example, type 7 gives a 10 by 10 marker.
            case 5://热门
                holder.setText(R.id.grap_type_tv, "热门");
                holder.setBackgroundResource(R.id.grasp_type_image, R.drawable.no_exam_bg);
                linearParams.width = 20;
                linearParams.height = 20;
                break;
            case 6://必考
                holder.setText(R.id.grap_type_tv, "必考");
                holder.setBackgroundResource(R.id.grasp_type_image, R.drawable.no_exam_bg);
                linearParams.width = 15;
                linearParams.height = 15;
                break;
            case 7://高频
                holder.setText(R.id.grap_type_tv, "高频");
                holder.setBackgroundResource(R.id.grasp_type_image, R.drawable.no_exam_bg);
                linearParams.width = 10;
                linearParams.height = 10;
                break;
            case 8: //低频
                holder.setText(R.id.grap_type_tv, "低频");
                holder.setBackgroundResource(R.id.grasp_type_image, R.drawable.no_exam_bg);
                linearParams.width = 5;
                linearParams.height = 5;
                break;
            // An unknown type gets the type 1 label but the no_exam_bg drawable, at the default
            // size of 30.
            default:
                holder.setText(R.id.grap_type_tv, "掌握");
                holder.setBackgroundResource(R.id.grasp_type_image, R.drawable.no_exam_bg);
                break;

        }
        // Setting the changed params back on the view makes it lay out again at the new size.
        holder.getImageView(R.id.grasp_type_image).setLayoutParams(linearParams);
    }
}
