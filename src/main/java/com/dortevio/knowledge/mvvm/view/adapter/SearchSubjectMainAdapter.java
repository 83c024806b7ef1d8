/*
 * Binds the subject entry tiles on the search page and opens the chosen subject when one is
 * tapped. For each tile, convert shows the subject name and then switches on subjectId 1 to 9 to
 * pick the background, the icon, an English label and an activity class name, which it stores back
 * on the bean. For Math and English the Mid activity is chosen only when KnowledgeApplication
 * reports getXueDuan() equal to 4. A tap passes only the subject id to
 * RouteUtil.startKnowledgeOutTransition, with 6 as the second argument.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;

import com.dortevio.baselib.RouteUtil;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.KnowledgeSearchEntryBean;

import java.util.List;

public class SearchSubjectMainAdapter extends BaseRecyclerAdapter<KnowledgeSearchEntryBean.DataBean> {
    public SearchSubjectMainAdapter(Context context, List<KnowledgeSearchEntryBean.DataBean> datas, int layoutResId) {
        super(context, datas, layoutResId);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, KnowledgeSearchEntryBean.DataBean item) {
        holder.setText(R.id.tv_subject_name, item.getSubjectName());
        // The English label is hidden first because row views are recycled. Only cases 1 to 3 show
        // it again, so a view last used for Chinese does not keep "Chinese" when it is rebound to,
        // for example, Physics.
        holder.getTextView(R.id.tv_subject_name_eng).setVisibility(View.GONE);
        // An id outside 1 to 9 matches no case, so the recycled view keeps its previous background
        // and icon, and the bean's activity name is left as it was.
        switch (item.getSubjectId()) {
            case 1:
                holder.getView(R.id.ll_subject_view).setBackgroundResource(R.drawable.bg_search_entry_chinese);
                holder.setImageResource(R.id.image_subject_main, R.drawable.icon_subject_search_chinese);
                holder.getTextView(R.id.tv_subject_name_eng).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_subject_name_eng, "Chinese");
                // The activity name is written onto the bean during binding, so a bean only
                // carries it once its row has been bound at least once.
                item.setSubjectActivityName("com.dortevio.knowledge.mvvm.view.MidKnowledgeChineseActivity");
                break;
            case 2:
                holder.getView(R.id.ll_subject_view).setBackgroundResource(R.drawable.bg_search_entry_math);
                holder.setImageResource(R.id.image_subject_main, R.drawable.icon_subject_search_math);
                holder.getTextView(R.id.tv_subject_name_eng).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_subject_name_eng, "Math");
                // Picks the class by the getXueDuan() value: subject 2 with a value of 4 stores
                // MidKnowledgeMathActivity, and any other value stores KnowledgeMathActivity.
                // English below follows the same rule.
                if (KnowledgeApplication.getApplication().getXueDuan() == 4)
                    item.setSubjectActivityName("com.dortevio.knowledge.mvvm.view.MidKnowledgeMathActivity");
                else {
                    item.setSubjectActivityName("com.dortevio.knowledge.mvvm.view.KnowledgeMathActivity");
                }
                break;
            case 3:
                holder.getView(R.id.ll_subject_view).setBackgroundResource(R.drawable.bg_search_entry_english);
                holder.setImageResource(R.id.image_subject_main, R.drawable.icon_subject_search_english);
                holder.getTextView(R.id.tv_subject_name_eng).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_subject_name_eng, "English");
                if(KnowledgeApplication.getApplication().getXueDuan() == 4)
                    item.setSubjectActivityName("com.dortevio.knowledge.mvvm.view.MidKnowledgeEnglishActivity");
                else
                    item.setSubjectActivityName("com.dortevio.knowledge.mvvm.view.KnowledgeEnglishActivity");
                break;
            // Cases 4 to 9 show no English label and always store the Mid activity, whatever
            // getXueDuan() returns.
            case 4:
                holder.getView(R.id.ll_subject_view).setBackgroundResource(R.drawable.bg_search_entry_politics);
                holder.setImageResource(R.id.image_subject_main, R.drawable.icon_subject_search_politics);
                item.setSubjectActivityName("com.dortevio.knowledge.mvvm.view.MidKnowledgePoliticsActivity");
                break;
            case 5:
                holder.getView(R.id.ll_subject_view).setBackgroundResource(R.drawable.bg_search_entry_history);
                holder.setImageResource(R.id.image_subject_main, R.drawable.icon_subject_search_history);
                item.setSubjectActivityName("com.dortevio.knowledge.mvvm.view.MidKnowledgeHistoryActivity");
                break;
            case 6:
                holder.getView(R.id.ll_subject_view).setBackgroundResource(R.drawable.bg_search_entry_geography);
                holder.setImageResource(R.id.image_subject_main, R.drawable.icon_subject_search_geography);
                item.setSubjectActivityName("com.dortevio.knowledge.mvvm.view.MidKnowledgeGeographyActivity");
                break;
            case 7:
                holder.getView(R.id.ll_subject_view).setBackgroundResource(R.drawable.bg_search_entry_biology);
                holder.setImageResource(R.id.image_subject_main, R.drawable.icon_subject_search_biology);
                item.setSubjectActivityName("com.dortevio.knowledge.mvvm.view.MidKnowledgeBiologyActivity");
                break;
            case 8:
                holder.getView(R.id.ll_subject_view).setBackgroundResource(R.drawable.bg_search_entry_physics);
                holder.setImageResource(R.id.image_subject_main, R.drawable.icon_subject_search_physics);
                item.setSubjectActivityName("com.dortevio.knowledge.mvvm.view.MidKnowledgePhysicsActivity");
                break;
            case 9:
                holder.getView(R.id.ll_subject_view).setBackgroundResource(R.drawable.bg_search_entry_chemistry);
                holder.setImageResource(R.id.image_subject_main, R.drawable.icon_subject_search_chemistry);
                item.setSubjectActivityName("com.dortevio.knowledge.mvvm.view.MidKnowledgeChemistryActivity");
                break;
        }

        // A new listener is set on every bind so that the captured item matches the bean now bound
        // to this recycled view.
        holder.getView(R.id.ll_subject_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectedBook(mContext, item.getSubjectId());
            }
        });
    }

    /**
     * Only the subject id reaches the route call; the stored activity name is not passed.
     */
    private void startSelectedBook(Context context, int subjectId) {
        RouteUtil.startKnowledgeOutTransition(context, 6, subjectId);

    }
}
