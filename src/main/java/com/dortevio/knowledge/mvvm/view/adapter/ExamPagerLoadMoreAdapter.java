/*
 * Lists exam papers in a load-more layout. Each row is labelled with its title or chapter name,
 * gets an image background chosen by the category passed in, and reports taps on start_learn
 * through IExamItemListener.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.ExamPagerAndTopicBean;

import java.util.List;

public class ExamPagerLoadMoreAdapter extends BaseRecyclerAdapter<ExamPagerAndTopicBean> {

    /**
     * 2, 3 and 4 each select a background for img_exampager; other values, including the default
     * -1, leave it unchanged.
     */
    private int currentType = -1;
    private IExamItemListener iExamItemListener;
    public ExamPagerLoadMoreAdapter(Context context, List<ExamPagerAndTopicBean> datas,int type) {
        super(context, datas, R.layout.item_exam_pager_load_more);
        this.currentType = type;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final int position, final ExamPagerAndTopicBean item) {
        // Null items leave the row as it was and attach no click handler.
        if (item != null){
            // exampagerTypeType 1 shows getTitle and anything else getChapterName, both without
            // splitting.
            if (item.getExampagerTypeType() == 1){
                holder.setText(R.id.exam_name,item.getTitle());
            }else {
                holder.setText(R.id.exam_name,item.getChapterName());
            }
            if (currentType == 2){//单元
                holder.getView(R.id.img_exampager).setBackgroundResource(R.drawable.load_more_unit_exam);
            }else if (currentType == 3){//期中期末
                holder.getView(R.id.img_exampager).setBackgroundResource(R.drawable.load_more_all_exam);
            }else if (currentType == 4){//中考
                holder.getView(R.id.img_exampager).setBackgroundResource(R.drawable.load_more_center_exam);
            }
            // The listener is looked up at tap time, so it may be set after binding; position is
            // the one this row was bound at.
            holder.getTextView(R.id.start_learn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iExamItemListener != null){
                        iExamItemListener.itemExam(position,item);
                    }
                }
            });
        }

    }

    public void setExamItemListen(IExamItemListener listen){
        this.iExamItemListener = listen;
    }
    public interface IExamItemListener{
        void itemExam(int position, ExamPagerAndTopicBean item);
    }
}
