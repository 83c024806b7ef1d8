/*
 * Binds study plan rows whose controls depend on an adapter-wide mode held in state: modes 0 and 2
 * show a checkbox, and mode 1 shows a joined or not-joined label plus, for joined plans, a
 * calendar button. Every row sets its checkbox from the item's checked flag whatever the mode.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.clocklib.ClockJump;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.StudyPlanBean;

import java.util.List;

public class StudyPlanAdapter extends BaseRecyclerAdapter<StudyPlanBean> {

    /**
     * Mode read on every bind; a value other than 0, 1 or 2 leaves the visibility of the label,
     * checkbox and button as the recycled view had it.
     */
    private int state;

    public int getState() {
        return state;
    }

    /**
     * Only stores the mode; rows already on screen keep their old controls until they are bound
     * again.
     */
    public void setState(int state) {
        this.state = state;
    }

    public StudyPlanAdapter(Context context, List<StudyPlanBean> datas, int state) {
        super(context, datas, R.layout.item_study_plan);
        this.state = state;
    }


    @Override
    protected void convert(BaseRecyclerHolder holder,  int position, StudyPlanBean item) {
        // A null item leaves the row as it was.
        if (item == null)
            return;
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvPlanState = holder.getView(R.id.tv_plan_state);
        TextView tvDetail = holder.getView(R.id.tv_detail);
        CheckBox cbPlan = holder.getView(R.id.cb_plan);
        ImageView btn_calendar = holder.getView(R.id.btn_calendar);

        tvTitle.setText(item.getTitle());
        tvDetail.setText(item.getDetail());
        boolean isChecked = item.isChecked();
        boolean isJoin = item.isJoin();

        /*根据state切换状态文本、复选框和日历按钮的显示*/
        if (state == 0) {
            tvPlanState.setVisibility(View.GONE);
            cbPlan.setVisibility(View.VISIBLE);
            btn_calendar.setVisibility(View.GONE);
        } else if (state == 1) {
            tvPlanState.setVisibility(View.VISIBLE);
            tvPlanState.setText(isJoin ?"（已加入）" :"（未加入）" );

            cbPlan.setVisibility(View.GONE);
            if (isJoin) {

                btn_calendar.setVisibility(View.VISIBLE);

            // The calendar listener is set only for joined plans and passes the item's task id to
            // ClockJump.jumpCalendar.
            btn_calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClockJump.jumpCalendar(item.getTaskId());

                }
            });
            }else {
                btn_calendar.setVisibility(View.GONE);
            }
        } else if (state == 2) {
            tvPlanState.setVisibility(View.GONE);
            cbPlan.setVisibility(View.VISIBLE);
            btn_calendar.setVisibility(View.GONE);

        }
        cbPlan.setChecked(isChecked);


    }



}
