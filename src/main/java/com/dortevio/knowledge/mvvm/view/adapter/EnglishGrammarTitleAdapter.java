/*
 * Shows grammar titles in which the tapped title becomes the only selected one. A tap sets the
 * selection flags in the data list, rebinds all rows, then tells the IOnTitleClickListener the
 * position and title. Each bean's isSelect flag holds the selection, so the first highlight comes
 * from the list the caller passes in.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarTitleBean;

import java.util.List;

public class EnglishGrammarTitleAdapter extends BaseRecyclerAdapter<EnglishGrammarTitleBean> {
    private IOnTitleClickListener mListener;

    public EnglishGrammarTitleAdapter(Context context, List<EnglishGrammarTitleBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setOnTitleClickListener(IOnTitleClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, EnglishGrammarTitleBean item) {
        holder.getTextView(R.id.tv_english_grammar_title).setText(item.getTitle());
        holder.getTextView(R.id.tv_english_grammar_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection only moves when a listener is set; with none, taps change nothing.
                if (mListener != null) {
                    updateSelectState(position);
                    mListener.onTitleClick(position, item.getTitle());
                }
            }
        });

        // line_select is made invisible rather than gone, so rows keep the same height whether
        // selected or not.
        if (item.isSelect()) {
            holder.getView(R.id.line_select).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.line_select).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears every flag except the tapped one; tapping index 1 of three titles leaves false, true,
     * false. It then rebinds the whole list so every indicator is redrawn.
     */
    private void updateSelectState(int position) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (i == position) {
                mDatas.get(i).setSelect(true);
            } else {
                mDatas.get(i).setSelect(false);
            }
        }

        notifyDataSetChanged();
    }


    public interface IOnTitleClickListener {
        void onTitleClick(int position, String title);
    }
}
