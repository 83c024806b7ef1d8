/*
 * Binds today's diagnosed knowledge points into cells that show the name and chapter. A hit point
 * gets dark styling with white text, a mastered point gets a badge, and a point whose name appears
 * in the list given to setNewKnowledgePoints gets a "new" marker. A tap applies the same
 * education-stage check as the history grid: a mismatch shows a centred toast, and a match starts
 * an activity by action with the point name as JSON. After either outcome, a tap on a point in
 * that name list notifies the NewKnowledgePointsClickListener. setNewKnowledgePoints has to be
 * given a non-null list before any cell binds, because binding reads its size directly.
 */
package com.dortevio.mistakequestion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dortevio.knowledge.R;
import com.dortevio.mistakequestion.app.MistakeQuestionApp;
import com.dortevio.mistakequestion.entity.TodayDiagnosisModel;

import java.util.List;

public class TodayWeakKnowledgeAdapter extends RecyclerView.Adapter<TodayWeakKnowledgeAdapter.ViewHolder> {
    private Context mContext;
    private List<TodayDiagnosisModel.ValueDTO.DataDTO.KpointsDTO> list;
    /**
     * Names of newly added points, compared by exact, case-sensitive String.equals against each
     * point's name.
     */
    private List<String> mKnowledgePoints;
    private NewKnowledgePointsClickListener listener;

    public TodayWeakKnowledgeAdapter(Context context,List<TodayDiagnosisModel.ValueDTO.DataDTO.KpointsDTO> mList) {
        this.list=mList;
        this.mContext=context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.noah_mistakequestion_knowledge_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void setNewKnowledgePoints(List<String> mKnowledgePoints) {
        this.mKnowledgePoints=mKnowledgePoints;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TodayDiagnosisModel.ValueDTO.DataDTO.KpointsDTO data = list.get(position);
        // When the entry is null, the cell's text and styling keep whatever a previous bind left.
        if(data!=null){
            holder.tvName.setText(data.getKpointName());
            String chapterName = data.getChapterName();
            if(chapterName==null){
                holder.tvChapter.setText("");
            }else{
                holder.tvChapter.setText(chapterName);
            }
            // A hit point gets white text on the dark background. Every branch sets each colour
            // and background again, so recycled holders do not keep styling from another point.
            if(data.isHit()){
                holder.tvName.setTextColor(Color.parseColor("#ffffff"));
                holder.tvChapter.setTextColor(Color.parseColor("#ffffff"));
                holder.itemView.setBackground(mContext.getDrawable(R.drawable.noah_mistakequestion_dark_blue_bg_select2));
                holder.tvMastery.setBackground(mContext.getResources().getDrawable(R.drawable.noah_mistakequestion_light_blue_bg_select2));
                    Log.e("kpdev", "命中知识点名称："+data.getKpointName());
            }else{
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.color_text_color4));
                holder.itemView.setBackground(mContext.getDrawable(R.drawable.noah_mistakequestion_light_blue_bg_select));
                holder.tvChapter.setTextColor(Color.parseColor("#6E82A0"));
                holder.tvMastery.setBackground(mContext.getResources().getDrawable(R.drawable.noah_mistakequestion_green_bg_select));
            }

            // A mastery value of 1 shows the badge with the background that matches the hit state;
            // any other value hides the badge but keeps its space, since INVISIBLE is used rather
            // than GONE.
            if( data.getMaster().intValue()==1){
                if(data.isHit()){
                    holder.tvMastery.setBackground(mContext.getResources().getDrawable(R.drawable.noah_mistakequestion_light_blue_bg_select2));
                }else{
                    holder.tvMastery.setBackground(mContext.getResources().getDrawable(R.drawable.noah_mistakequestion_green_bg_select));
                }
                holder.tvMastery.setVisibility(View.VISIBLE);
            }else{
                holder.tvMastery.setVisibility(View.INVISIBLE);
            }
            // Hidden first because the holder may be recycled from a new point, and shown again
            // only if a name matches below.
            holder.ivNew.setVisibility(View.GONE);
            if(mKnowledgePoints.size()>0){
                for (int i = 0; i < mKnowledgePoints.size(); i++) {
                    String inputPoint = mKnowledgePoints.get(i);
                    if(inputPoint.equals(data.getKpointName())){
                        holder.ivNew.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stage numbers 2 and 3 pick the two switch-stage prompts, and a matching stage
                // sends the same recommend_data JSON as the history grid.
                int xueduanId = data.getXueduanId();
                int eduStage = MistakeQuestionApp.getInstance(mContext).getUsrInfo().getEduStage();
                String tips ="";
                   if(xueduanId!=eduStage ){
                       if(xueduanId==2){
                           tips="请切换至小学学段学习";
                       }else if(xueduanId==3){
                           tips="请切换至中学学段学习";
                       }
                       Toast toast = Toast.makeText(mContext, tips, Toast.LENGTH_SHORT);
                       toast.setGravity(Gravity.CENTER, 0, 0);
                       toast.show();
                   }else{
                       Intent intent=new Intent();
                       JsonObject jsonObject = new JsonObject();
                       jsonObject.addProperty("kname",data.getKpointName());
                       jsonObject.addProperty("subject","数学");
                       intent.setAction(Constants.KNOWLEDGE_ACTION);
                       intent.putExtra("recommend_data",jsonObject.toString());
                       mContext.startActivity(intent);
                   }
                // Runs whether or not the activity was started, and calls clickNotify once for
                // each matching entry, so a name listed twice notifies twice.
                if (mKnowledgePoints.size()>0) {
                    for (int i = 0; i <mKnowledgePoints.size(); i++) {
                        String inputPoint = mKnowledgePoints.get(i);
                        if(inputPoint.equals(data.getKpointName())){
                            if(listener!=null){
                                listener.clickNotify();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvChapter;
        private TextView tvMastery;
        private View itemView;
        private ImageView ivNew;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            tvName = itemView.findViewById(R.id.tv_knowledge_point);
            tvChapter = itemView.findViewById(R.id.tv_knowledge_chapter);
            tvMastery = itemView.findViewById(R.id.tv_mastery);
            ivNew = itemView.findViewById(R.id.iv_new);
        }
    }

    /**
     * Optional; a null listener only skips the notification.
     */
    public void setNewKnowledgePointsClickListener(NewKnowledgePointsClickListener listener){
        this.listener=listener;
    }
    public interface NewKnowledgePointsClickListener{
        /**
         * Called when a tap lands on a point whose name is in the new-points list.
         */
        void clickNotify();
    }
}
