/*
 * Shows commissions grouped by day. Each row carries the day, that day's total and a nested
 * two-column grid of the day's single entries. Binding a row builds a new TeacherCommissionAdapter
 * for that day's list and attaches it to the row's inner RecyclerView, so the inner grid shows
 * that day's data each time the row is bound.
 */
package com.dortevio.math.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.model.DayCommissionBean;
import com.dortevio.math.ui.widget.WrapContentGridLayoutManager;

import java.util.List;

public class TeacherDayCommissionAdapter extends RecyclerView.Adapter<TeacherDayCommissionAdapter.ViewHolder> {

    private Context mContext;
    private List<DayCommissionBean> mDataList;

    public TeacherDayCommissionAdapter(Context context, List<DayCommissionBean> dayCommissionBeans) {
        this.mContext = context;
        this.mDataList = dayCommissionBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_commission, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DayCommissionBean dayCommissionBean = mDataList.get(position);


        holder.tvItemDay.setText(dayCommissionBean.getDay());
        // A total of 120 is shown as 合计120元.
        holder.tvItemDayToal.setText("合计" + dayCommissionBean.getTeacherDayCommission() + "元");

        // A new adapter and layout manager on each bind replace whatever the recycled row showed
        // for another day. A day with no entries still gets one blank cell from the inner adapter.
        TeacherCommissionAdapter mAdapter = new TeacherCommissionAdapter(mContext, dayCommissionBean.getTeacherCommissions());

        WrapContentGridLayoutManager innerGridLayoutManager = new WrapContentGridLayoutManager(mContext, 2);
        innerGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        holder.rvDayCommission.setLayoutManager(innerGridLayoutManager);
        // Not fixed size, because the inner grid's height depends on how many entries the day has.
        holder.rvDayCommission.setHasFixedSize(false);
        // Turning off nested scrolling leaves scrolling to the outer list rather than the inner
        // grid.
        holder.rvDayCommission.setNestedScrollingEnabled(false);
        holder.rvDayCommission.setAdapter(mAdapter);

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvItemDay, tvItemDayToal;
        RecyclerView rvDayCommission;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItemDay = itemView.findViewById(R.id.tv_item_day);
            tvItemDayToal = itemView.findViewById(R.id.tv_item_day_total);
            rvDayCommission = itemView.findViewById(R.id.rv_day_commission);

        }
    }

}
