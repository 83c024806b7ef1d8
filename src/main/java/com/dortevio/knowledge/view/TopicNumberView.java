/*
 * A horizontal RecyclerView strip of exercise-number items. It owns the list that
 * ExerciseNumAdapter draws from. setData refills that list and flags each item where the question
 * type changes from the previous item. setSelectPosition scrolls only when the target is not fully
 * on screen and then moves the adapter's highlight. Every constructor runs initView, so the
 * adapter and list exist before any setter is called.
 */
package com.dortevio.knowledge.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.TopicNumBean;
import com.dortevio.knowledge.mvvm.view.adapter.ExerciseNumAdapter;
import com.dortevio.knowledge.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TopicNumberView extends RelativeLayout{
    private ExerciseNumAdapter exerciseNumAdapter;
    private RecyclerView topicNumberRecyclerview;
    /**
     * The same list object is handed to the adapter in initView, so setData clears and refills it
     * rather than assigning a new list.
     */
    private List<TopicNumBean> topicNumBeanList;
    private Context mContext;
    private int selectPosition = 0;
    /**
     * Static, so one value is shared by every instance. setData clears it, then leaves it holding
     * the last question type it walked.
     */
    public static String TEMPMODULENAME = "";

    public TopicNumberView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TopicNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TopicNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }



    private void initView(){
        topicNumBeanList = new ArrayList<>();
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_topic_number_know, this, true);
        topicNumberRecyclerview = (RecyclerView) view.findViewById(R.id.topic_num_recyclerview_know);
        exerciseNumAdapter = new ExerciseNumAdapter(mContext, topicNumBeanList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        //设置间距
        topicNumberRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mContext, 15)));
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Starts the adapter's selectedPosition at selectPosition, which is 0 here.
        exerciseNumAdapter.selectedPosition = selectPosition;
        topicNumberRecyclerview.setLayoutManager(linearLayoutManager);
        topicNumberRecyclerview.setAdapter(exerciseNumAdapter);
    }

    public ExerciseNumAdapter getExerciseNumAdapter() {
        return exerciseNumAdapter;
    }

    /**
     * Walks the first bean's question-type list and writes each flag onto the bean at the same
     * index, so numBeanList needs at least as many beans as that list has entries. For example,
     * types ["A","A","B"] give flags false, false, true: a line shows only where the type differs
     * from the one before.
     */
    public void setData(List<TopicNumBean> numBeanList){
        TEMPMODULENAME = "";
        if(!Utils.isEmpty(numBeanList)){
            List<String> tempList = numBeanList.get(0).getQuestionTypeList();
            if(!Utils.isEmpty(tempList)){
                for(int i = 0;i < tempList.size(); i++){
                    // On the first entry TEMPMODULENAME is still empty, so the else branch runs
                    // and the first item never gets a line.
                    if(!TextUtils.isEmpty(TEMPMODULENAME) && !TEMPMODULENAME.equals(tempList.get(i))){
                        numBeanList.get(i).setShowSegmentationLine(true);
                        TEMPMODULENAME = tempList.get(i);
                    }else{
                        TEMPMODULENAME = tempList.get(i);
                        numBeanList.get(i).setShowSegmentationLine(false);
                    }
                }

            }
        }
        topicNumBeanList.clear();
        topicNumBeanList.addAll(numBeanList);
        exerciseNumAdapter.notifyDataSetChanged();
    }


    /**
     * Scrolls only when position lies outside the fully visible range. With items 3 to 7 fully
     * shown, 9 scrolls and 5 does not. If nothing is fully visible, both finders return -1, so any
     * position of 0 or more scrolls.
     */
    public void setSelectPosition(int position){
        LinearLayoutManager layoutManager = (LinearLayoutManager) topicNumberRecyclerview.getLayoutManager();
        int lastPostion =  layoutManager.findLastCompletelyVisibleItemPosition();
        int firstPostion = layoutManager.findFirstCompletelyVisibleItemPosition();
        if(position > lastPostion || position < firstPostion){
            topicNumberRecyclerview.smoothScrollToPosition(position);
        }
        exerciseNumAdapter.selectedPosition = position;
        // A full refresh redraws both the old and the new highlighted item.
        exerciseNumAdapter.notifyDataSetChanged();
    }

    /**
     * No refresh is triggered, so the new background appears at the adapter's next bind, for
     * example after setData or setSelectPosition.
     */
    public void setSelectBackground(int backgoundValue){
        exerciseNumAdapter.selectBackground = backgoundValue;
    }

}
