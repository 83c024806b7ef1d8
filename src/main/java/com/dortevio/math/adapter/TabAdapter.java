/*
 * Displays tabs by name and styles each one by comparing the adapter's status with the tab's own
 * status value, not with its position. setStatus changes that shared value and redraws all rows.
 * Taps are passed as positions to an optional OnItemClick listener, which leaves it to the caller
 * to call setStatus.
 */
package com.dortevio.math.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.model.TabData;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder> {
    private List<TabData> mData;
    private Context mContext;

    /**
     * Starts at 0, so tabs whose status is 0 get the matching style before setStatus is ever
     * called.
     */
    private int status = 0;
    private OnItemClick mOnItemClick;

    public TabAdapter(Context context, List<TabData> data) {
        this.mData = data;
        this.mContext = context;
    }


    public interface OnItemClick {
        void onClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setStatus(int status){
        this.status = status;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TabData item = mData.get(position);
        holder.tvTab.setText(item.getName());

        // Several tabs can share a status, and then all of them take the matching style.
        if (status == item.getStatus()) {
            holder.tvTab.setBackgroundResource(R.drawable.white_left);
            holder.tvTab.setTextColor(mContext.getResources().getColor(R.color.colorBlue03));
        } else {
            holder.tvTab.setBackgroundResource(R.drawable.tab_selected_left);
            holder.tvTab.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        holder.tvTab.setOnClickListener(v -> {
            // With no listener set, taps do nothing. The position passed is the one captured when
            // the row was bound.
            if (mOnItemClick != null){
                mOnItemClick.onClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTab;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTab = itemView.findViewById(R.id.tv_item_name);

        }
    }
}
