/*
 * Shows students as rows labelled with nickname and user id, and keeps one row selected. The
 * selection lives in selectPosition. Both setSelectPosition and a tap on a row's text update it
 * before redrawing the whole list. onBindViewHolder compares it with each row's position to pick
 * the style, and getSelectedPosition lets the owner read the current choice.
 */
package com.dortevio.math.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.model.StudentBean;

import java.util.List;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.ViewHolder> {

    private List<StudentBean> mData;
    private Context mContext;
    private OnItemClick mOnItemClick;

    /**
     * Adapter position of the selected student; -1 means none, since no position equals it.
     */
    private int selectPosition = -1;

    public StudentAdapter(Context context, List<StudentBean> data) {
        this.mData = data;
        this.mContext = context;
    }

    public interface OnItemClick {
        void onClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setSelectPosition(int pos){
        this.selectPosition = pos;
        notifyDataSetChanged();
    }
    public int getSelectedPosition(){
        return this.selectPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentAdapter.ViewHolder holder, int position) {
        final int pos = position;
        StudentBean item = mData.get(position);
        // Nickname A with id 7 gives "A（No.7）", using full-width parentheses.
        holder.tvTab.setText(item.getNickName()+"（No."+item.getUserId()+"）");

        if (selectPosition == pos) {
            holder.llItem.setBackgroundResource(R.drawable.blue_all_r5);
            holder.tvTab.setTextColor(mContext.getResources().getColor(R.color.mainColor));
        } else {
            // Rows are recycled, so an unselected row must drop any highlight it kept from another
            // position.
            holder.llItem.setBackground(null);
            holder.tvTab.setTextColor(mContext.getResources().getColor(R.color.gray_333333));
        }

        // pos is fixed at bind time. notifyDataSetChanged rebinds every row, so the old and new
        // selected rows both restyle and every listener gets a current position.
        holder.tvTab.setOnClickListener(v -> {
            selectPosition = pos;
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTab;
        LinearLayout llItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTab = itemView.findViewById(R.id.tv_item_name);
            llItem = itemView.findViewById(R.id.ll_item);

        }
    }
}
