/*
 * Shows English grammar search results with the searched keyword highlighted and opens the
 * knowledge detail screen for the tapped result. setTargetString stores the keyword first and then
 * hands the new list to updateData. convert reads mTargetStr on each bind.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.dortevio.conmonmodule.utils.ImgStringUtil;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarSearchBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.widget.TextViewHelper;

import java.util.List;

public class SearchEnglishGrammarAdapter extends BaseRecyclerAdapter<EnglishGrammarSearchBean.DataBean> {
    private String mTargetStr;

    public SearchEnglishGrammarAdapter(Context context, List<EnglishGrammarSearchBean.DataBean> datas) {
        super(context, datas, R.layout.item_search_result);
    }

    public void setTargetString(List<EnglishGrammarSearchBean.DataBean> dataList, String target) {
        mTargetStr = target;
        updateData(dataList);
    }


    @Override
    protected void convert(BaseRecyclerHolder holder, int position, EnglishGrammarSearchBean.DataBean item) {
        // A null name clears the old text in a reused row.
        if (item.getShowName() != null) {

            // The output of getColorStr is parsed as HTML, so the highlight is carried as markup.
            String showName = TextViewHelper.getColorStr(mTargetStr, item.getShowName());
            holder.setText(R.id.tv_show_name, Html.fromHtml(showName));
        } else {
            holder.setText(R.id.tv_show_name, "");
        }
        if (item.getShowSummary() != null) {

            // The summary goes through getReplaceStr and is flattened to plain text. Only then is
            // it highlighted and parsed again, so the only markup shown is the highlight.
            String showName = Html.fromHtml(ImgStringUtil.getReplaceStr(item.getShowSummary())).toString();
            showName = TextViewHelper.getColorStr(mTargetStr, showName);
            holder.setText(R.id.tv_show_summary, Html.fromHtml(showName));
        } else {
            // With no summary, the highlighted name also fills the summary line.
            String showName = TextViewHelper.getColorStr(mTargetStr, item.getShowName());
            holder.setText(R.id.tv_show_summary, Html.fromHtml(showName));
        }
        // The listener is replaced on each bind and captures this item. Ids become strings by
        // concatenation, so book id 12 becomes "12".
        holder.getView(R.id.ll_root_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
                knowledgeDetailData.setmBookId("" + item.getBookId());
                knowledgeDetailData.setmKnowledgeId("" + item.getId());
                knowledgeDetailData.setChapterId("" + item.getLessonId());
                KnowledgeDetailActivity.start(mContext, knowledgeDetailData);
            }
        });
    }
}
