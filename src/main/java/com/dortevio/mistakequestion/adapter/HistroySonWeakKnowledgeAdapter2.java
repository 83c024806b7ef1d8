/*
 * Binds one group of knowledge-point records into grid cells. Each cell shows the point's name,
 * its chapter, its creation time, and a background chosen by the mastery value. A manage flag, set
 * through setState before binding, picks how a tap is handled. In manage mode a tap toggles the
 * record's selected flag and reports the id and new state to the HistroyInfoListener. Otherwise a
 * tap either warns about an education-stage mismatch or starts an activity by action with the
 * point name as JSON. The list is held by reference, so selection flags written here land in the
 * caller's model objects.
 */
package com.dortevio.mistakequestion.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dortevio.knowledge.R;
import com.dortevio.mistakequestion.app.MistakeQuestionApp;
import com.dortevio.mistakequestion.entity.DiagnosticHistroyModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistroySonWeakKnowledgeAdapter2 extends RecyclerView.Adapter<HistroySonWeakKnowledgeAdapter2.ViewHolder> {
    private Context mContext;
    private HistroyInfoListener listener;
    /**
     * Defaults to false. It is read both at bind time and inside the click handler, so a change
     * made with setState reaches the icons only after cells are rebound.
     */
    private boolean isManageState;
    private List<DiagnosticHistroyModel.ValueDTO.DataDTO> list=new ArrayList<>();
    private List<String> mSelectIds=new ArrayList<>();

    public HistroySonWeakKnowledgeAdapter2(Context context, List<DiagnosticHistroyModel.ValueDTO.DataDTO> mList) {
        this.mContext=context;
        // Replaces the empty list created at the field, so getItemCount and binding work on the
        // caller's own list object.
        this.list=mList;
    }

    public void setHistroyInfoListener(HistroyInfoListener listener){
        this.listener=listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.noah_mistakequestion_knowledge_item_son, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HistroySonWeakKnowledgeAdapter2.ViewHolder holder, int position) {
        DiagnosticHistroyModel.ValueDTO.DataDTO data = list.get(position);
       // A null entry is skipped, and its cell keeps whatever a previous bind left in its views.
       if(data!=null) {
           if (isManageState) {
               holder.ivSelect.setVisibility(View.VISIBLE);
               // The icon is reset to unchecked before the selected test because a recycled holder
               // may still show another record's check mark.
               holder.ivSelect.setImageResource(R.drawable.noah_mistakequestion_no_check);
               if (data.isSelected()) {
                   holder.ivSelect.setImageResource(R.drawable.noah_mistakequestion_check);
               }
           } else {
               holder.ivSelect.setVisibility(View.INVISIBLE);
               // Outside manage mode, binding clears the record's flag, so a record starts
               // unselected the next time manage mode is shown for a rebound cell.
               data.setSelected(false);
           }
           holder.tvName.setText(data.getKpointName());
           String chapterName = data.getChapterName();
           if (chapterName == null) {
               holder.tvChapter.setText("");
           } else {
               holder.tvChapter.setText(chapterName);
           }
           // A mastery value of 1 gives the green background and any other value gives the red
           // one; the boxed value is unboxed here.
           if (data.getMaster().intValue()==1) {
               holder.rlItem.setBackground(mContext.getResources().getDrawable(R.drawable.noah_mistakequestion_light_green_bg_select_son));
           } else {
               holder.rlItem.setBackground(mContext.getResources().getDrawable(R.drawable.noah_mistakequestion_light_red_bg_select_son));
           }
           Long dbcreatedate = data.getDbcreatedate();
           // Date(long) reads dbcreatedate as epoch milliseconds. Both formatters use the device's
           // default locale and time zone, and the label is the day part, three spaces, then a
           // 24-hour time.
           Date createDate = new Date(dbcreatedate);
           SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
           SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
           String createDay = sdf1.format(createDate);
           String createTime = sdf2.format(createDate);
           holder.tvTime.setText(createDay + "   " + createTime);
           holder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // The flag is checked at tap time, not captured at bind time.
                   if (isManageState) {
                       boolean selected = data.isSelected();
                       // Only this cell's icon is updated, without notifying the adapter, and the
                       // toggled flag stays on the shared model object.
                       data.setSelected(!selected);
                       if (data.isSelected()) {
                           holder.ivSelect.setImageResource(R.drawable.noah_mistakequestion_check);
                       } else {
                           holder.ivSelect.setImageResource(R.drawable.noah_mistakequestion_no_check);
                       }
                       if (listener != null) {
                           // Each toggle sends exactly one callback, carrying the record id and
                           // the state after the toggle.
                           listener.histroyItemClickListener(data.getId(), data.isSelected());
                       }
                   } else {
                       int xueduanId = data.getXueduanId();
                       int eduStage = MistakeQuestionApp.getInstance(mContext).getUsrInfo().getEduStage();
                       String tips = "";
                       // The record's xueduanId is compared with the current user's eduStage from
                       // the app singleton. A value of 2 or 3 picks one of two switch-stage
                       // prompts, shown as a short toast centred on screen.
                       if (xueduanId != eduStage) {
                           if (xueduanId == 2) {
                               tips = "请切换至小学学段学习";
                           } else if (xueduanId == 3) {
                               tips = "请切换至中学学段学习";
                           }
                           Toast toast = Toast.makeText(mContext, tips, Toast.LENGTH_SHORT);
                           toast.setGravity(Gravity.CENTER, 0, 0);
                           toast.show();
                       } else {
                           // The intent names only an action, and its recommend_data extra is
                           // compact JSON such as {"kname":"<point name>","subject":"数学"}.
                           Intent intent = new Intent();
                           JsonObject jsonObject = new JsonObject();
                           jsonObject.addProperty("kname", data.getKpointName());
                           jsonObject.addProperty("subject", "数学");
                           intent.setAction(Constants.KNOWLEDGE_ACTION);
                           intent.putExtra("recommend_data", jsonObject.toString());
                           mContext.startActivity(intent);
                       }
                   }
               }
           });
       }
    }

    public List<String> getIds(){
        return mSelectIds;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvChapter;
        private RelativeLayout rlItem;
        private TextView tvTime;
        private View itemView;
        private ImageView ivSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = itemView.findViewById(R.id.tv_knowledge_point_son);
            tvChapter = itemView.findViewById(R.id.tv_knowledge_chapter_son);
            rlItem = itemView.findViewById(R.id.rl_item);
            ivSelect = itemView.findViewById(R.id.iv_select_son);
            tvTime=itemView.findViewById(R.id.tv_knowledge_time);
        }
    }

    /**
     * Only stores the flag and does not notify, so it must be called before the grid is bound for
     * the mode to show.
     */
    public void setState(boolean isManageState){
        this.isManageState=isManageState;
    }

    public interface HistroyInfoListener{
         /**
          * Called once per manage-mode tap with the record id and whether it is now selected.
          */
         void histroyItemClickListener(String id,boolean isSelect);
    }
}
