/*
 * Draws a fixed row of three tabs from parallel arrays indexed by position. setCurrentPos decides
 * which tab shows its active icon and the main colour. A tap only reports the position to the
 * listener and leaves the selection as it is, so the caller must call setCurrentPos itself to move
 * the highlight.
 */
package com.dortevio.math.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.databinding.ItemBottomTabBinding;

/**
 * The three bottom tabs of the main screen: home, course schedule, me. The current tab shows its
 * active icon and the main colour.
 */
public class BottomTabAdapter extends RecyclerView.Adapter<BottomTabAdapter.ViewHolder> {
    /**
     * The three arrays must keep the same length and order. getItemCount uses NAMES.length, so an
     * icon array shorter than NAMES throws ArrayIndexOutOfBoundsException when that tab is bound.
     */
    private static final String[] NAMES = {"首页", "课程", "我的"};
    private static final int[] ICONS = {R.mipmap.nav_one, R.mipmap.nav_two, R.mipmap.nav_three};
    private static final int[] ICONS_ACTIVE = {R.mipmap.nav_one_active, R.mipmap.nav_two_active, R.mipmap.nav_three_active};

    private Context mContext;
    /**
     * Starts at 0, the home tab. Any value outside 0 to 2 leaves every tab unselected.
     */
    private int currentPos = 0;
    private OnItemClick mOnItemClick;

    public BottomTabAdapter(Context context) {
        this.mContext = context;
    }

    public interface OnItemClick {
        void onClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setCurrentPos(int pos) {
        this.currentPos = pos;
        // Rebinds all three tabs, so the tab selected before goes back to its plain icon and grey
        // text.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemBottomTabBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final int pos = position;
        // Example: with currentPos 1, tab 1 gets nav_two_active and mainColor, while tabs 0 and 2
        // get their plain icons and gray_333333.
        boolean selected = pos == currentPos;
        holder.binding.tvItemName.setText(NAMES[pos]);
        holder.binding.ivItemIcon.setImageResource(selected ? ICONS_ACTIVE[pos] : ICONS[pos]);
        holder.binding.tvItemName.setTextColor(mContext.getResources().getColor(selected ? R.color.mainColor : R.color.gray_333333));
        holder.binding.llItem.setOnClickListener(v -> {
            if (mOnItemClick != null) {
                mOnItemClick.onClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return NAMES.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ItemBottomTabBinding binding;

        public ViewHolder(@NonNull ItemBottomTabBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
