/*
 * Lets the user pick one entry from a dictionary list. A tap stores that row's position and
 * redraws every row, so the previously chosen row goes back to its plain look. There is no
 * listener; the owner reads getSelectedPosition when it needs the choice, and -1 means nothing has
 * been picked yet.
 */
package com.dortevio.math.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.databinding.ItemCourseTypeBinding;
import com.dortevio.math.model.DictData;

import java.util.List;

/**
 * Dictionary entries to pick one from (the courses of ChooseCourseDialog). -1 until one is tapped.
 */
public class DictAdapter extends RecyclerView.Adapter<DictAdapter.ViewHolder> {
    private List<DictData> mData;
    private Context mContext;
    /**
     * Holds an index, not an entry, so if the list changes the same index points at whatever entry
     * is now there. It must be checked against -1 before calling mData.get with it.
     */
    private int selectedPosition = -1;

    public DictAdapter(Context context, List<DictData> data) {
        this.mContext = context;
        this.mData = data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemCourseTypeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final int pos = position;
        holder.binding.tvItemName.setText(mData.get(pos).getDictLabel());
        // The chosen row gets the blue background and white text; every other row gets the grey
        // background and dark text.
        if (selectedPosition == pos) {
            holder.binding.llItem.setBackgroundResource(R.drawable.blue_all_r5);
            holder.binding.tvItemName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.binding.llItem.setBackgroundResource(R.drawable.gray_r30);
            holder.binding.tvItemName.setTextColor(mContext.getResources().getColor(R.color.gray_333333));
        }
        holder.binding.llItem.setOnClickListener(v -> {
            // Tapping the row that is already chosen keeps it chosen, so taps alone can never
            // return the selection to -1.
            selectedPosition = pos;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ItemCourseTypeBinding binding;

        public ViewHolder(@NonNull ItemCourseTypeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
