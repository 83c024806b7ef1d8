/*
 * Shows Chinese characters in a selectable list. Each row shows the word, a selected or unselected
 * background, and a mastery point view that animates from the old to the new mastery level once
 * after a change. Taps on the select marker go to the IWordSelect listener with the row position
 * and item, which leaves the actual selection change to the listener.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.util.Log;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.ChineseWordBean;
import com.dortevio.knowledge.mvvm.view.view.EnglishPointView;

import java.util.List;

/**
 * 语文汉字板块适配器
 */
public class ChineseWordAdapter extends BaseRecyclerAdapter<ChineseWordBean> {

    /**
     * Optional; when it is null, taps on the select marker are ignored.
     */
    private IWordSelect mSelectListener;

    public void setSelectListener(IWordSelect mSelectListener) {
        this.mSelectListener = mSelectListener;
    }

    public ChineseWordAdapter(Context context, List<ChineseWordBean> datas) {
        this(context, datas, R.layout.adapter_chinese_word_item);
    }

    public ChineseWordAdapter(Context context, List<ChineseWordBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, ChineseWordBean item) {
        holder.getTextView(R.id.word_name).setText(item != null ? item.getWord() : null);
        if (item.isSelect()) {
            holder.setBackgroundResource(R.id.tv_select, R.drawable.english_item_select);
            holder.getView(R.id.ll_chinese_item_bg).setBackgroundResource(R.drawable.bg_english_item_select);
        } else {
            holder.getView(R.id.ll_chinese_item_bg).setBackgroundResource(R.drawable.bg_english_item);
            holder.setBackgroundResource(R.id.tv_select, R.drawable.english_item_unselect);
        }
        EnglishPointView pointView = (EnglishPointView) holder.getView(R.id.iv_master);
        if (pointView != null) {
            Log.e("lugx", "916 item.getMaster() = " + item.getMaster() + ", old = " + item.getOldMaster() + ", " + item.getWord() + ", item.isChange() = " + item.isChange());
            if (item.isChange()) {
                // getMaster and getOldMaster must hold decimal integer strings, otherwise
                // Integer.parseInt throws NumberFormatException and the bind fails.
                pointView.setChinesehWordAnimOnly(true, Integer.parseInt(item.getMaster()), Integer.parseInt(item.getOldMaster()), null);
            } else {
                pointView.setChinesehWordAnimOnly(false, Integer.parseInt(item.getMaster()), Integer.parseInt(item.getOldMaster()), null);
            }
        }
        // Clearing the flag after drawing makes the animation play only once; a later rebind of
        // the same item draws the view without it.
        item.setChange(false);

        // The position passed on is the one captured when this row was bound.
        holder.getView(R.id.tv_select).setOnClickListener(v -> {
            if (mSelectListener != null) {
                mSelectListener.onSelectChanged(position, item);
            }
        });
    }

    /**
     * 单词多选接口
     */
    public interface IWordSelect {
        /**
         * convert only reads isSelect, so the implementer must update that flag and refresh the
         * row for the new background to show.
         */
        void onSelectChanged(int position, ChineseWordBean item);
    }
}
