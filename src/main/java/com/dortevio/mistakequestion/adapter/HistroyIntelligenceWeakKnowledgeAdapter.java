/*
 * Shows recommended weak knowledge points as rows with the name, the chapter and a background
 * colour for mastery. Tapping a row either warns that the user is in a different education stage
 * or opens the knowledge page through an implicit intent. The adapter keeps the list passed to its
 * constructor and reads it directly for every bind and for the count.
 */
package com.dortevio.mistakequestion.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dortevio.knowledge.R;
import com.dortevio.mistakequestion.app.MistakeQuestionApp;
import com.dortevio.mistakequestion.entity.RecommendModel;
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HistroyIntelligenceWeakKnowledgeAdapter extends RecyclerView.Adapter<HistroyIntelligenceWeakKnowledgeAdapter.ViewHolder> {
    private Context mContext;
    private List<RecommendModel.ValueDTO.DataDTO> list = new ArrayList<>();
    private List<String> mSelectIds = new ArrayList<>();

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * appear after the caller notifies the adapter.
     */
    public HistroyIntelligenceWeakKnowledgeAdapter(Context context, List<RecommendModel.ValueDTO.DataDTO> list) {
        mContext=context;
        this.list=list;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.noah_mistakequestion_knowledge_item_intelligence, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Items that are null are skipped entirely, so their row keeps whatever a recycled holder
        // last showed.
        RecommendModel.ValueDTO.DataDTO data=list.get(position);
        if (data != null) {
            // The name is capped at two lines and cut with an ellipsis at the end, so long names
            // keep the row height bounded.
            holder.tvName.setMaxLines(2);
            holder.tvName.setMaxEms(20);
            holder.tvName.setEllipsize(TextUtils.TruncateAt.END);
            // The point name is parsed as HTML and set as spannable text, so markup in the name is
            // rendered rather than shown literally.
            holder.tvName.setText(Html.fromHtml(data.getKpointName(),null,null), TextPage.BufferType.SPANNABLE);
            String chapterName=data.getChapterName();
                  // A missing chapter is cleared to empty text, so a recycled row never shows the
                  // previous item's chapter.
                  if(chapterName==null){
                      holder.tvChapter.setText("");
                  }else{
                      holder.tvChapter.setText(chapterName);
                  }
            // A master value of 1 gives the green background. Any other value, including 0, gives
            // red.
            if(data.getMaster()==1){
                holder.rlItem.setBackground(mContext.getResources().getDrawable(R.drawable.noah_mistakequestion_light_green_bg_select_son));
            }else{
                holder.rlItem.setBackground(mContext.getResources().getDrawable(R.drawable.noah_mistakequestion_light_red_bg_select_son));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the item's stage with the logged-in user's current stage. On a
                    // mismatch a centred toast asks the user to switch, and only stages 2 and 3
                    // have a message.
                    int xueduanId=data.getXueduanId();
                    int currentXueduanId= MistakeQuestionApp.getInstance(mContext).getUsrInfo().getEduStage();
                        if(xueduanId!=currentXueduanId){
                            String tips="";
                            if(xueduanId==2){
                               tips="请切换至小学学段学习";
                            }else if(xueduanId==3){
                                tips="请切换至中学学段学习";
                            }
                            Toast toast=Toast.makeText(mContext, tips, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }else{
                            // The intent has no target class, only the shared action, so the
                            // system resolves it. The JSON payload carries the point name and a
                            // fixed subject in the recommend_data extra.
                            Intent intent=new Intent();
                            JsonObject jsonObject = new JsonObject();//该对象可以将json转为String
                            jsonObject.addProperty("kname",data.getKpointName());
                            jsonObject.addProperty("subject","数学");
                            intent.setAction(Constants.KNOWLEDGE_ACTION);
                            intent.putExtra("recommend_data",jsonObject.toString());
                            mContext.startActivity(intent);
                        }

                }
                });

        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<String> getIds() {
        return mSelectIds;
    }

    public interface NewKnowledgePointsClickListener{
       void clickNotify();
    }
    /**
     * Looks up the row's views once when the row is inflated, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextPage tvName;
         private TextView tvChapter;
          private RelativeLayout rlItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
                this.itemView = itemView;
                tvName = itemView.findViewById(R.id.tv_knowledge_point_intelligence);
                tvChapter = itemView.findViewById(R.id.tv_knowledge_chapter_intelligence);
                rlItem = itemView.findViewById(R.id.rl_item);

        }
    }
}
