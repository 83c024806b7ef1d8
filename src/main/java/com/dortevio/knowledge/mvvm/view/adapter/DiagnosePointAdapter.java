/*
 * Lists diagnosed knowledge points by name, each with a colored ball that shows its mastery level.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.pointline.bean.DiagnoseResultBean;

import java.util.List;

public class DiagnosePointAdapter extends BaseRecyclerAdapter<DiagnoseResultBean.DataDTO> {

    public DiagnosePointAdapter(Context context, List<DiagnoseResultBean.DataDTO> datas) {
        super(context, datas, R.layout.adapter_diagnose_point_item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, DiagnoseResultBean.DataDTO item) {
        holder.setText(R.id.point_name, item.getKnowledgeName());
        // Levels 0 to 3 map to gray, red, yellow and green balls. Any other level sets no image,
        // so a reused row keeps the icon from its previous item.
        switch (item.getMasterLevel()) {
            case 0:
                holder.setImageResource(R.id.point_state, R.drawable.icon_know_ball_gray);
                break;
            case 1:
                holder.setImageResource(R.id.point_state, R.drawable.icon_know_ball_red);
                break;
            case 2:
                holder.setImageResource(R.id.point_state, R.drawable.icon_know_ball_yellow);
                break;
            case 3:
                holder.setImageResource(R.id.point_state, R.drawable.icon_know_ball_greed);
                break;
        }
    }
}
