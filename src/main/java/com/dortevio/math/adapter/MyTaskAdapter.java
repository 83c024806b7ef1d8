/*
 * Shows one row per workflow task: the process label, title, create and operate times, and the
 * status. The process type is turned into a label through the map given at construction, and the
 * status is turned into text through a fixed array. A tap anywhere on the row reports the position
 * to the listener, if one is set.
 */
package com.dortevio.math.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.databinding.ItemMyTaskBinding;
import com.dortevio.math.model.TaskData;

import java.util.List;
import java.util.Map;

/**
 * The user's work-flow tasks. The process type is shown by its label from the
 * workflow_process_type dictionary (value to label map).
 */
public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.ViewHolder> {
    /**
     * Indexed by the task's status code. Example: status 1 shows 已通过 and status 2 shows 已拒绝.
     */
    private static final String[] STATUS = {"待处理", "已通过", "已拒绝"};

    private Context mContext;
    private Map<String, String> mWorkflowProcessMap;
    private List<TaskData> mData;
    private OnItemClick mOnItemClick;

    public MyTaskAdapter(Context context, Map<String, String> workflowProcessMap, List<TaskData> data) {
        this.mContext = context;
        this.mWorkflowProcessMap = workflowProcessMap;
        this.mData = data;
    }

    public interface OnItemClick {
        void onClick(int pos);
    }

    /**
     * This setter has an "m" after "set" in its name, unlike the other adapters.
     */
    public void setmOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemMyTaskBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final int pos = position;
        TaskData item = mData.get(pos);
        // A null map, or a process type that is not in the map, shows an empty label.
        String type = mWorkflowProcessMap == null ? null : mWorkflowProcessMap.get(item.getProcessType());
        holder.binding.tvProcessType.setText(type == null ? "" : type);
        holder.binding.tvItemInfo.setText(item.getProcessTitle());
        holder.binding.tvItemCreateTimeValue.setText(item.getCreateTime());
        holder.binding.tvItemOperateTimeValue.setText(item.getOperateTime());
        int status = item.getStatus();
        // The bounds check maps codes outside 0 to 2, such as -1 or 3, to empty text instead of
        // throwing.
        holder.binding.tvItemStatusValue.setText(status >= 0 && status < STATUS.length ? STATUS[status] : "");
        // Only status 0 is highlighted in the main colour; every other code, out-of-range codes
        // included, is grey.
        holder.binding.tvItemStatusValue.setTextColor(mContext.getResources().getColor(status == 0 ? R.color.mainColor : R.color.gray_999999));
        // The whole row is the click target, not one view inside it.
        holder.binding.getRoot().setOnClickListener(v -> {
            if (mOnItemClick != null) {
                mOnItemClick.onClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ItemMyTaskBinding binding;

        public ViewHolder(@NonNull ItemMyTaskBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
