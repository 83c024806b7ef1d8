/*
 * Shows one row per lesson record. The buttons a row shows depend on the record's status, the user
 * type and the prepare limit. Every setter stores its value and redraws all rows, so the calls may
 * come in any order after construction. A tap is reported as a type string plus the position, and
 * the listener decides what to do with it.
 */
package com.dortevio.math.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.databinding.ItemCourseBinding;
import com.dortevio.math.model.ClassRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lesson records of the course schedule. Buttons by record status (0 not started, 1 in class,
 * 2 ended) and user type (2 teacher): a teacher starts, cancels or prepares a lesson not started
 * (prepare while its prepareCount is below the allowed count); a lesson in class, or a student's
 * lesson not ended, can be continued. A tap reports "start", "cancel", "preparation" or
 * "continue" with the position.
 */
public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ViewHolder> {
    private Context mContext;
    private List<ClassRecord> mData;
    /**
     * Maps a record's timeClassify code to the label shown. It may be set to null, and a null map
     * or an unknown code both show an empty label.
     */
    private Map<String, String> timeClassifyMap = new HashMap<>();
    private int userType;
    /**
     * Starts at 0, so until setMaxPrepareCount is called the prepare button stays hidden for every
     * non-negative prepareCount. Example: with a maximum of 3, prepareCount 2 shows the button and
     * prepareCount 3 hides it.
     */
    private int maxPrepareCount;
    private OnItemClick mOnItemClick;

    public ClassAdapter(Context context, List<ClassRecord> data) {
        this.mContext = context;
        this.mData = data;
    }

    public interface OnItemClick {
        void onClick(String type, int pos);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setTimeClassifyMap(Map<String, String> timeClassifyMap) {
        this.timeClassifyMap = timeClassifyMap;
        notifyDataSetChanged();
    }

    public void setUserType(int userType) {
        this.userType = userType;
        notifyDataSetChanged();
    }

    public void setMaxPrepareCount(int maxPrepareCount) {
        this.maxPrepareCount = maxPrepareCount;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemCourseBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final int pos = position;
        ClassRecord item = mData.get(pos);
        // Only userType 2 counts as a teacher; every other value, including the default 0, gets
        // the student layout.
        boolean teacher = userType == 2;
        holder.binding.tvItemClassName.setText("课程《" + (item.getCourseName() == null ? "" : item.getCourseName()) + "》");
        holder.binding.tvItemClassNumber.setText("No." + item.getId());
        // Each side sees the other party: a teacher sees the student's name, a student sees the
        // teacher's.
        holder.binding.tvItemUser.setText(teacher ? item.getStudentName() : item.getTeacherName());
        holder.binding.tvItemClassTime.setText(item.getScheduleTime());
        holder.binding.tvItemClassPeriod.setText(item.getClassPeriod());
        String type = timeClassifyMap == null ? null : timeClassifyMap.get(item.getTimeClassify());
        holder.binding.tvItemClassType.setText(type == null ? "" : type);

        int status = item.getStatus();
        // Visibility by case: a teacher with status 0 gets start, cancel and possibly prepare;
        // status 1 shows only continue for either side; a student with status 0 also gets
        // continue; status 2 or any other value shows no button.
        holder.binding.tvItemStartLesson.setVisibility(teacher && status == 0 ? View.VISIBLE : View.GONE);
        holder.binding.tvItemCancelLesson.setVisibility(teacher && status == 0 ? View.VISIBLE : View.GONE);
        holder.binding.tvItemPreparationLesson.setVisibility(teacher && status == 0 && item.getPrepareCount() < maxPrepareCount ? View.VISIBLE : View.GONE);
        holder.binding.tvItemClassIng.setVisibility(status == 1 || (!teacher && status == 0) ? View.VISIBLE : View.GONE);

        // Listeners are set on every bind, even on hidden buttons. The strings are the keys the
        // listener must switch on, and pos is the position at bind time.
        holder.binding.tvItemStartLesson.setOnClickListener(v -> click("start", pos));
        holder.binding.tvItemCancelLesson.setOnClickListener(v -> click("cancel", pos));
        holder.binding.tvItemPreparationLesson.setOnClickListener(v -> click("preparation", pos));
        holder.binding.tvItemClassIng.setOnClickListener(v -> click("continue", pos));
    }

    /**
     * Drops the tap silently when no listener is set.
     */
    private void click(String type, int pos) {
        if (mOnItemClick != null) {
            mOnItemClick.onClick(type, pos);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ItemCourseBinding binding;

        public ViewHolder(@NonNull ItemCourseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
