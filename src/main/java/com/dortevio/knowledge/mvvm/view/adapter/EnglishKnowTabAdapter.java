/*
 * Draws a tab strip from string keys. Each key picks a tag icon, and the tab at selectedPosition
 * is drawn with its light icon over a selected background. This class never changes the selection:
 * a caller sets selectedPosition and refreshes the list, and taps are passed on through the base
 * adapter's item click listener.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;

import java.util.List;

public class EnglishKnowTabAdapter extends BaseRecyclerAdapter<String> {


    /**
     * -1 highlights no tab; a caller that changes it must refresh the list, because convert only
     * reads it.
     */
    public int selectedPosition = -1;

    public EnglishKnowTabAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.english_knowledge_tab_list_item);
    }


    @Override
    protected void convert(BaseRecyclerHolder holder, int position, String item) {
        // A null key skips both the background and the icon, but the click listener below is still
        // attached.
        if (null != item) {


            if (selectedPosition == position) {
                holder.setImageResource(R.id.select_ll, R.drawable.icon_main_tag_select_bg);
            } else {
                // Both background and drawable are cleared, since a reused view may still show the
                // selected background.
                holder.getImageView(R.id.select_ll).setBackground(null);
                holder.getImageView(R.id.select_ll).setImageDrawable(null);
            }

            // Only the keys word, englishknowledge, text and englishmistake set an icon, each
            // using its light variant when selected; with selectedPosition 2 the third tab is
            // drawn light and the rest plain.
            switch (item) {
                case "word":
                    if (selectedPosition == position) {
                        holder.setImageResource(R.id.list_item, R.drawable.icon_english_word_tag_light);
                    } else {
                        holder.setImageResource(R.id.list_item, R.drawable.icon_english_word_tag);
                    }
                    break;
                case "englishknowledge":
                    if (selectedPosition == position) {
                        holder.setImageResource(R.id.list_item, R.drawable.icon_english_knowledge_tag_light);
                    } else {
                        holder.setImageResource(R.id.list_item, R.drawable.icon_english_knowledge_tag);
                    }
                    break;
                case "text":
                    if (selectedPosition == position) {
                        holder.setImageResource(R.id.list_item, R.drawable.icon_english_book_tag_light);
                    } else {
                        holder.setImageResource(R.id.list_item, R.drawable.icon_english_book_tag);
                    }
                    break;
                case "englishmistake":
                    if (selectedPosition == position) {
                        holder.setImageResource(R.id.list_item, R.drawable.icon_english_easy_error_tab_light);
                    } else {
                        holder.setImageResource(R.id.list_item, R.drawable.icon_english_easy_error_tab);
                    }
                    break;
            }
        }

        // Sends the tap, with the position captured at bind time, to the listener held by
        // BaseRecyclerAdapter if one is set.
        holder.getImageView(R.id.list_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, position);
                }
            }
        });
    }


}
