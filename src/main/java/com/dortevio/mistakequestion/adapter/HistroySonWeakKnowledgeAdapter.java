/*
 * Lists diagnosed weak knowledge points, each with a chapter, a mastery colour and a creation
 * time. Outside manage state a tap opens the point's knowledge page; in manage state a tap ticks
 * or unticks the item. The list starts empty and is exposed as the live list through getData. It
 * is trimmed with clearData, removeData and removeByIds. setState and setStateCancle switch manage
 * state. Selection lives in each item's selected flag and is reported through HistroyInfoListener.
 * Every click reads mKnowledgePoints, so setNewKnowledgePoints must be called before any row can
 * be tapped.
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
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.Html;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class HistroySonWeakKnowledgeAdapter extends RecyclerView.Adapter<HistroySonWeakKnowledgeAdapter.ViewHolder> {
    private Context mContext;
    private List<DiagnosticHistroyModel.ValueDTO.DataDTO> list;
    private List<String> mSelectIds = new ArrayList<>();
    private HistroyInfoListener listener;
    private List<String> mKnowledgePoints;
/**
 * Called after each manage-state toggle with the item's id and its new selected state.
 */
public  interface HistroyInfoListener{
    void histroyItemClickListener(String id,boolean isSelect);

}
    public HistroySonWeakKnowledgeAdapter(Context context) {
        mContext=context;
        this.list=new ArrayList<>();
    }

    /**
     * Stores the given names for the click check. It then marks an item new only if its name is in
     * the list and its dbcreatedate falls on today's date in the device time zone. For example, an
     * item created at 09:00 today is marked new, while one created at 23:59 yesterday is not.
     * Items whose names are absent keep their flag. Nothing is notified, so rows change only when
     * they are next bound.
     */
    public void setNewKnowledgePoints(List<String> mNewKnowledgeList) {
        mKnowledgePoints=mNewKnowledgeList;
        if(list.size()>0){
            for(int i=0;i<list.size();i++){
                DiagnosticHistroyModel.ValueDTO.DataDTO dataDTO=list.get(i);
                String kpointName= dataDTO.getKpointName();
                if(mNewKnowledgeList.contains(kpointName)){
                    Long dbcreatedate=dataDTO.getDbcreatedate();
                    Date createDate = new Date(dbcreatedate);
                    Date dateToday = new Date();
                    // A pattern with only the day means the equality test below ignores the time
                    // of day.
                    SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日");
                    String sToday=sdf.format(dateToday);
                    String createDay=sdf.format(createDate);
                    if(createDay.equals(sToday)){//数据库中时间为当天，则标记为新的知识点
                        list.get(i).setNew(true);
                    }else{
                        list.get(i).setNew(false);
                    }
                }
            }
        }
    }

    public void setHistroyInfoListener(HistroyInfoListener listener) {
        this.listener = listener;
    }

    /**
     * When true, rows show a check icon and taps toggle selection instead of opening the knowledge
     * page.
     */
    private boolean isManageState;

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it affect what is
     * shown after a notify.
     */
    public List<DiagnosticHistroyModel.ValueDTO.DataDTO> getData() {
      return this.list;
    }
    public void clearData(){
        if(list!=null) {
            if(list.size()>0){
                list.clear();
            }
        }
    }

    /**
     * First gathers the ids of the given items, then drops every list entry with a matching id.
     * Stepping i back after a removal re-checks the element that shifted into that slot. For
     * example, with [a, b, c] and a removed at i = 0, i goes to -1 and then 0, so b is examined
     * next. The adapter is not notified.
     */
    public void removeData(List<DiagnosticHistroyModel.ValueDTO.DataDTO> dataNew) {

        List<String> ids=new ArrayList<>();
        for(int i=0;i<dataNew.size();i++){
            DiagnosticHistroyModel.ValueDTO.DataDTO dataDTO=dataNew.get(i);
            String id=dataDTO.getId();
            ids.add(id);
        }
        if(list.size()>0){
            for(int i=0;i<list.size();i++){
                DiagnosticHistroyModel.ValueDTO.DataDTO dataDTO=list.get(i);
                String idOld=dataDTO.getId();
               if(ids.contains(idOld)){
                   list.remove(i);
                   i--;
               }
            }
        }
    }

    /**
     * Removes list entries whose id is in the set, repeating the full pass once per element of the
     * set, and returns the live list. The adapter is not notified here.
     */
    public List<DiagnosticHistroyModel.ValueDTO.DataDTO> removeByIds(HashSet<String> mSelectIds) {
        if(list!=null){
            if(list.size()>0){
                for(int i=0;i<mSelectIds.size();i++){
                    for (String selectId:mSelectIds){
                        for(int j=0;j<list.size();j++){
                            DiagnosticHistroyModel.ValueDTO.DataDTO dataDTO=list.get(j);
                            String id=dataDTO.getId();
                            if(selectId.equals(id)){
                                list.remove(j);
                            }
                        }
                    }

                }
            }
        }

        return list;
    }

    @NonNull
    @Override
    public HistroySonWeakKnowledgeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.noah_mistakequestion_knowledge_item_son, parent, false);
        HistroySonWeakKnowledgeAdapter.ViewHolder holder = new HistroySonWeakKnowledgeAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HistroySonWeakKnowledgeAdapter.ViewHolder holder, int position) {
        DiagnosticHistroyModel.ValueDTO.DataDTO data=list.get(position);
        if (data != null) {
            if(isManageState){
                holder.ivSelect.setVisibility(View.VISIBLE);
                // The icon is reset to unchecked before the selected test because holders are
                // recycled and may still show another item's check.
                holder.ivSelect.setImageResource(R.drawable.noah_mistakequestion_no_check);
                if(data.isSelected()){
                    holder.ivSelect.setImageResource(R.drawable.noah_mistakequestion_check);
                }
            }else{
                holder.ivSelect.setVisibility(View.INVISIBLE);
                // Outside manage state, binding clears this item's selection, so ticks do not
                // survive once the row rebinds.
                data.setSelected(false);
            }

            holder.tvName.setText(Html.fromHtml(data.getKpointName(),null,null), TextPage.BufferType.SPANNABLE);
            String chapterName = data.getChapterName();
            if (chapterName == null) {
                    holder.tvChapter.setText("");
            } else {
                holder.tvChapter.setText(chapterName);
            }
            if (data.getMaster() == 1) {
                holder.rlItem.setBackground(mContext.getResources().getDrawable(R.drawable.noah_mistakequestion_light_green_bg_select_son));
            } else {
                holder.rlItem.setBackground(mContext.getResources().getDrawable(R.drawable.noah_mistakequestion_light_red_bg_select_son));
            }
            // Formats the creation time in the default time zone as the date and a 24-hour time,
            // separated by three spaces.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
            Long dbcreatedate=data.getDbcreatedate();
            Date createDate = new Date(dbcreatedate);
            String createDay =sdf1.format(createDate);
            String createTime=sdf2.format(createDate);
            holder.tvTime.setText(createDay+"   "+createTime);
            // The new badge follows the flag set by setNewKnowledgePoints.
            if(data.isNew()){
                holder.ivNew.setVisibility(View.VISIBLE);
            }else{
                holder.ivNew.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //管理状态下切换选中状态
                    if(isManageState){
                       boolean isSelected= data.isSelected();
                       data.setSelected(!isSelected);
                        isSelected=!isSelected;
                       if(isSelected){
                           holder.ivSelect.setImageResource(R.drawable.noah_mistakequestion_check);
                       }else{
                           holder.ivSelect.setImageResource(R.drawable.noah_mistakequestion_no_check);
                       }
                       if(listener!=null){
                           listener.histroyItemClickListener(data.getId(),data.isSelected());
                       }
                    }else{
                        // Same stage check as on the selection screen. A mismatch only shows a
                        // toast, and the page is not opened.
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
                            //非管理状态下打开知识点页面
                            Intent intent=new Intent();
                            JsonObject jsonObject = new JsonObject();//该对象可以将json转为String
                            jsonObject.addProperty("kname", data.getKpointName());
                            jsonObject.addProperty("subject", "数学");
                            // Besides the name and subject, this payload also sends needUpdate as
                            // false.
                            jsonObject.addProperty("needUpdate", false);
                            intent.setAction(Constants.KNOWLEDGE_ACTION);
                            intent.putExtra("recommend_data", jsonObject.toString());
                            mContext.startActivity(intent);

                        }
                    }

                    //告知ui发送了点击事件
                    if(mKnowledgePoints.size()>0){
                       for(int i=0;i<mKnowledgePoints.size();i++){
                           String inputPoint=mKnowledgePoints.get(i);
                           if(inputPoint.equals(data.getKpointName())){
                               if(mNewKnowledgePointsClickListener!=null){
                                   mNewKnowledgePointsClickListener.clickNotify();
                               }

                           }
                       }
                    }

                }
            });

        }
    }

    public void setNewKnowledgePointsClickListener(NewKnowledgePointsClickListener newKnowledgePointsClickListener) {
        mNewKnowledgePointsClickListener=newKnowledgePointsClickListener;
    }

    private NewKnowledgePointsClickListener mNewKnowledgePointsClickListener;
    public interface NewKnowledgePointsClickListener{
        void clickNotify();
    }

    public List<String> getIds() {
        return mSelectIds;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only changes the flag. Rows already on screen keep their old look until they are rebound.
     */
    public void setState(boolean b) {
        isManageState=b;
    }

    /**
     * Leaves manage state with every item's selection cleared, then redraws all rows so the icons
     * match.
     */
    public void setStateCancle(boolean b) {
        isManageState=b;
        for(int i=0;i<list.size();i++){
            DiagnosticHistroyModel.ValueDTO.DataDTO data=list.get(i);
            data.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's six views once, when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextPage tvName;
        private TextView tvChapter;
        private RelativeLayout rlItem;
        private ImageView ivSelect;
        private TextView tvTime;
        private ImageView ivNew;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = itemView.findViewById(R.id.tv_knowledge_point_son);
            tvChapter = itemView.findViewById(R.id.tv_knowledge_chapter_son);
            rlItem = itemView.findViewById(R.id.rl_item);
            ivSelect = itemView.findViewById(R.id.iv_select_son);
            tvTime= itemView.findViewById(R.id.tv_knowledge_time);
            ivNew=itemView.findViewById(R.id.iv_new);
        }
    }
}
