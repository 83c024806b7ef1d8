/*
 * Shows a flat list of RecycleViewItemData rows where type 1 is a time header string and type 2 is
 * a group of records shown in a nested four-column grid. Every bind of a type-2 row creates a
 * fresh HistroySonWeakKnowledgeAdapter2, registers it by list identity, and hands it the shared
 * listener and the manage flag. getIds gathers selections across those child adapters, removeByIds
 * deletes records from the groups in place, and clearData empties both the rows and the registry.
 * setEditEnable changes the manage flag and rebinds all rows, so the new child adapters pick up
 * the mode.
 */
package com.dortevio.mistakequestion.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.mistakequestion.entity.DiagnosticHistroyModel;
import com.dortevio.mistakequestion.entity.RecycleViewItemData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class HistroyWeakKnowledgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<RecycleViewItemData> list=new ArrayList<>();
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    private HistroySonWeakKnowledgeAdapter2 mSonAdapter;
    /**
     * Keys by list identity because List.equals compares contents, so two groups with equal
     * records would share one entry in a hash map; rebinding the same group replaces its older
     * adapter.
     */
    private final Map<List<DiagnosticHistroyModel.ValueDTO.DataDTO>, HistroySonWeakKnowledgeAdapter2> mSonAdapters=new IdentityHashMap<>();
    private HistroySonWeakKnowledgeAdapter2.HistroyInfoListener histroyInfoListener;
    private boolean isManageState;
    /**
     * Shared by all grid holders. It is reset when a type-2 holder is created and incremented on
     * each type-2 bind, so only the first bind after a creation adds a decoration; RecyclerView
     * stacks every decoration it is given.
     */
    private  int itemDecorationCount=0;

    public HistroyWeakKnowledgeAdapter(Context context) {
        this.mContext=context;
    }

    public List<String> getIds(){
        // Collects the selections of every bound grid, one child adapter per group.
        List<String> ids=new ArrayList<>();
        // Only groups bound since the last clearData contribute, and the ids come out in no set
        // order because IdentityHashMap does not define one.
        for (HistroySonWeakKnowledgeAdapter2 adapter : mSonAdapters.values()) {
            ids.addAll(adapter.getIds());
        }
        return ids;
    }


    public void setHistroyInfoListener(HistroySonWeakKnowledgeAdapter2.HistroyInfoListener listener){
        this.histroyInfoListener=listener;
    }

    /**
     * Returns the backing list itself, so changes the caller makes show up at the next notify.
     */
    public List<RecycleViewItemData> getData(){
        return list;
    }

    /**
     * Header rows are left untouched. For example, a group [a,b,c] with ids {a,b} loses a at j=0,
     * then b at j=0, and keeps c. A group that ends up empty stays as a type-2 row with an empty
     * list. The method does not notify the adapter.
     */
    public List<RecycleViewItemData> removeByIds(HashSet<String> mSelectIds) {
        if(list!=null&&list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                RecycleViewItemData itemData = list.get(i);
                if(itemData.getDataType()==TYPE_TWO){
                    List<DiagnosticHistroyModel.ValueDTO.DataDTO> dataDTOS = (List<DiagnosticHistroyModel.ValueDTO.DataDTO>) itemData.getT();
                    for (int j = 0; j < dataDTOS.size(); j++) {
                        DiagnosticHistroyModel.ValueDTO.DataDTO dataDTO = dataDTOS.get(j);
                        String id = dataDTO.getId();
                        if(mSelectIds.contains(id)){
                            dataDTOS.remove(dataDTO);
                            // stay on this index, the next element has shifted into it
                            j--;
                            // The new wrapper holds the same list object at the same index, so the
                            // identity key in mSonAdapters still matches and row positions do not
                            // shift.
                            RecycleViewItemData<List<DiagnosticHistroyModel.ValueDTO.DataDTO>> infoData=new RecycleViewItemData<>();
                            infoData.setT(dataDTOS);
                            infoData.setDataType(2);
                            list.remove(i);
                            list.add(i,infoData);
                        }
                    }

                }
            }
        }
        return list;
    }

    public void clearData(){
        if(list!=null&&list.size()>0){
            list.clear();
        }
        // The registry is cleared together with the rows, so getIds no longer reports selections
        // from groups that are gone. Neither change is followed by a notify.
        mSonAdapters.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType== TYPE_ONE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.noah_mistakequestion_knowledge_item_time, parent, false);
            ViewHolder1 holder = new ViewHolder1(view);
            return holder;
        }else if(viewType== TYPE_TWO){
            // Lets the grid in this new holder receive its spacing decoration on its first bind.
            itemDecorationCount=0;
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.noah_mistakequestion_knowledge_item_info, parent, false);
            ViewHolderRc holder = new ViewHolderRc(view);
            return holder;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type must be TYPE_ONE or TYPE_TWO, because onCreateViewHolder builds holders
        // only for those two values.
        RecycleViewItemData data = list.get(position);
        return data.getDataType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecycleViewItemData itemData = list.get(position);
        int dataType = itemData.getDataType();
        if((holder instanceof ViewHolder1)&&dataType== TYPE_ONE){
            String time= (String) list.get(position).getT();
            ((ViewHolder1)holder).tvTime.setText(time);
        }
        if((holder instanceof ViewHolderRc)){
            // The row's payload is the group list itself, which the child adapter then holds by
            // reference.
            List<DiagnosticHistroyModel.ValueDTO.DataDTO> models= (List<DiagnosticHistroyModel.ValueDTO.DataDTO>) list.get(position).getT();
            Log.e("kpdev", "mSonAdapter 初始化完成");
            mSonAdapter=new HistroySonWeakKnowledgeAdapter2(mContext,models);
            mSonAdapters.put(models,mSonAdapter);
            mSonAdapter.setHistroyInfoListener(histroyInfoListener);
            // Spacing of 0, 30, 0, 0 and 3 is added only on the first bind after a holder
            // creation; later binds, including rebinds of a recycled holder, skip it.
            if(itemDecorationCount==0){
                ((ViewHolderRc)holder).rc.addItemDecoration(new CustomSpaceItemDecoration(0,30,0,0,3));
            }
                itemDecorationCount++;
                ((ViewHolderRc)holder).rc.setLayoutManager(new GridLayoutManager(mContext,4, LinearLayoutManager.VERTICAL,false));
                ((ViewHolderRc)holder).rc.setAdapter(mSonAdapter);
                // Only true is ever passed, because a freshly created child adapter already starts
                // outside manage mode.
                if(isManageState){
                    mSonAdapter.setState(true);
                }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Rebinding every row replaces each grid's child adapter, so the new mode takes effect in all
     * groups at once.
     */
    public void setEditEnable(boolean isManageState) {
           setState(isManageState);
            notifyDataSetChanged();
    }

    private void setState(boolean state){
        this.isManageState=state;
    }

    public static class ViewHolder1 extends RecyclerView.ViewHolder {

        private TextView tvTime;

        public ViewHolder1(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    public static class ViewHolderRc extends RecyclerView.ViewHolder {

        private RecyclerView rc;
        public ViewHolderRc(View itemView) {
            super(itemView);
            rc = itemView.findViewById(R.id.rc);
        }
    }


    public static class ViewHolder2 extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvChapter;
        private TextView tvMastery;

        public ViewHolder2(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_knowledge_point);
            tvChapter = itemView.findViewById(R.id.tv_knowledge_chapter);
            tvMastery = itemView.findViewById(R.id.tv_mastery);
        }
    }




}
