/*
 * Lists related knowledge names, each given as an HTML string and parsed with Html.fromHtml so its
 * markup shows as styled text.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.Html;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;

import java.util.List;

public class RelativeKnowledgeAdapter extends BaseRecyclerAdapter<String> {
    public RelativeKnowledgeAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.relative_knowledge_item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, String item) {
        holder.getTextView(R.id.relative_knowledge_item_name).setText(Html.fromHtml(item));
    }
}
