/*
 * Shows search results as rows with the search keyword coloured in the title and summary, and
 * opens the knowledge detail page when a row is tapped. setTargetString stores the keyword and
 * then hands over the new list, so each later convert call colours text with that keyword. On tap,
 * four task clock values in MMKV are set to empty strings, and the row's book id, knowledge id and
 * chapter id are passed to KnowledgeDetailActivity.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.dortevio.conmonmodule.utils.ImgStringUtil;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.SearchKnowledgeBean;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.widget.TextViewHelper;

import java.util.List;

/**
 * 描述：搜索页面搜索结果适配器
 *
 */

public class SearchKnowledgeAdapter extends BaseRecyclerAdapter<SearchKnowledgeBean.DataBean> {
    /**
     * Keyword passed to TextViewHelper.getColorStr on every bind; it stays null until
     * setTargetString is first called.
     */
    private String mTargetStr;

    public SearchKnowledgeAdapter(Context context, List<SearchKnowledgeBean.DataBean> datas) {
        super(context, datas, R.layout.item_search_result);
    }

    /**
     * 设置关键字数据
     *
     * @param dataList
     * @param targetStr
     */
    public void setTargetString(List<SearchKnowledgeBean.DataBean> dataList, String targetStr) {
        // The keyword is assigned before updateData so that any rows bound from the new list are
        // coloured with the new keyword, not the previous one.
        mTargetStr = targetStr;
        updateData(dataList);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, final SearchKnowledgeBean.DataBean item) {
        // An empty default means a row with a null title shows empty text instead of passing null
        // into Html.fromHtml.
        String showName = "";
        //标题
        if (item.getShowName() != null) {
            //关键字需要颜色渲染
            showName = TextViewHelper.getColorStr(mTargetStr, item.getShowName());
        }
        holder.setText(R.id.tv_show_name,  Html.fromHtml(showName));

        if (item.getShowSummary() != null) {
            // The summary goes through Html.fromHtml and toString first, which turns its markup
            // into plain text, so the colour markup added next is the only HTML rendered by the
            // second fromHtml call.
            showName = Html.fromHtml(ImgStringUtil.getReplaceStr(item.getShowSummary())).toString();
            showName = TextViewHelper.getColorStr(mTargetStr, showName);
            holder.setText(R.id.tv_show_summary, Html.fromHtml(showName));
        } else {
            //没有摘要时显示标题
            showName = TextViewHelper.getColorStr(mTargetStr, item.getShowName());
            holder.setText(R.id.tv_show_summary,  Html.fromHtml(showName));
        }
        holder.getView(R.id.ll_root_item).setOnClickListener(v -> {
            MMKVUtils.put("TASK_CLOCK_BOOK_NAME", "");
            MMKVUtils.put("TASK_CLOCK_MODULE_NAME", "");
            MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME", "");
            MMKVUtils.put("TASK_CLOCK_CHAPTER_ID", "");
            KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
            knowledgeDetailData.setmBookId(item.getBookId());
            knowledgeDetailData.setmKnowledgeId(item.getId());
            knowledgeDetailData.setChapterId(item.getChapterId());
            KnowledgeDetailActivity.start(mContext, knowledgeDetailData);
        });
    }
}
