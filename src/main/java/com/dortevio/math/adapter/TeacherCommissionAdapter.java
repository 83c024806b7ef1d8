/*
 * Lists single teacher commission entries: teacher name, time classification label, start time,
 * course name and fee. The constructor reads the time_classify JSON string through MVUtils and
 * turns it into a lookup from dictionary value to label, which every bind then uses. An empty list
 * still yields one blank row.
 */
package com.dortevio.math.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.model.DictData;
import com.dortevio.math.model.TeacherCommissionBean;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.MVUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherCommissionAdapter extends RecyclerView.Adapter<TeacherCommissionAdapter.ViewHolder> {

    private Context mContext;
    private List<TeacherCommissionBean> mDataList;
    /**
     * Filled once in the constructor, so a later change to the stored time_classify string does
     * not reach an adapter that already exists.
     */
    private Map<String, String> timeClassifyMap = new HashMap<>();

    public TeacherCommissionAdapter(Context context, List<TeacherCommissionBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;

        String queryString = MVUtils.getMVUtils(context).getString("time_classify");
        // If the key has no stored text, nothing is parsed and the map stays empty.
        if (!TextUtils.isEmpty(queryString)) {
            try {
                List<DictData> dictDatas = JsonUtils.jsonToArray(queryString, DictData.class);
                if (dictDatas != null && dictDatas.size() > 0) {
                    for (DictData dictData : dictDatas) {
                        // If a dict value is repeated, the map keeps the label that comes last in
                        // the list.
                        timeClassifyMap.put(dictData.getDictValue(), dictData.getDictLabel());
                    }
                }
            } catch (JsonUtils.JsonException e) {
                // A parse failure is only logged. The map stays empty and construction goes on, so
                // type cells show no labels.
                e.printStackTrace();
            }
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_commission, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The single row shown for an empty list has no data, so its texts are cleared
        if (position >= mDataList.size()) {
            holder.tvItemTeacherName.setText("");
            holder.tvItemClassType.setText("");
            holder.tvItemClassTime.setText("");
            holder.tvItemClassName.setText("");
            holder.tvItemClassFee.setText("");
            return;
        }
        TeacherCommissionBean teacherCommissionBean = mDataList.get(position);

        holder.tvItemTeacherName.setText(teacherCommissionBean.getNickName());
        // get returns null when the entry's classification has no label in the map.
        holder.tvItemClassType.setText(timeClassifyMap.get(teacherCommissionBean.getTimeClassify()));
        holder.tvItemClassTime.setText(teacherCommissionBean.getBeginTime());
        // A course name X is shown as 课程《X》, and a commission of 30 on the next line as "+ 30元".
        holder.tvItemClassName.setText("课程《" + teacherCommissionBean.getCourseName() + "》");
        holder.tvItemClassFee.setText("+ " + teacherCommissionBean.getTeacherCommission() + "元");

    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty list so a placeholder cell is laid out. onBindViewHolder
        // clears the texts for that row.
        if (mDataList.size() == 0) {
            return 1;
        } else {
            return mDataList.size();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvItemTeacherName, tvItemClassType, tvItemClassTime, tvItemClassName, tvItemClassFee;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItemTeacherName = itemView.findViewById(R.id.tv_item_teacher_name);
            tvItemClassType = itemView.findViewById(R.id.tv_item_class_type);
            tvItemClassTime = itemView.findViewById(R.id.tv_item_class_time);
            tvItemClassName = itemView.findViewById(R.id.tv_item_class_name);
            tvItemClassFee = itemView.findViewById(R.id.tv_item_class_fee);
        }
    }
}
