/*
 * Lists cities with their index letter, showing the letter only on rows whose item flags it, and
 * uses the row position as the item id.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.CityInfoBean;

import java.util.List;

public class CityAdapter extends BaseRecyclerAdapter<CityInfoBean.DataDTO> {

    private String currentLetterName = "";

    public CityAdapter(Context context, List<CityInfoBean.DataDTO> datas) {
        super(context, datas, R.layout.item_city);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, CityInfoBean.DataDTO item) {
        holder.setText(R.id.tv_city_name, item.getName());
        holder.setText(R.id.tv_letter_name, item.getLetters());

        // INVISIBLE rather than GONE keeps the letter's space, so city names stay aligned whether
        // or not the letter shows.
        if (item.isShowLetter()) {
            //显示字母
            holder.getView(R.id.tv_letter_name).setVisibility(View.VISIBLE);

        } else {
            //隐藏字母
            holder.getView(R.id.tv_letter_name).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item keeps its id only while the list order stays unchanged.
        return position;
    }
}
