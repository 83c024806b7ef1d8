/*
 * Renders a list of strings as items in the grade_item layout and highlights one of them.
 * setSelectPos stores the chosen index and redraws every row, and convert styles each row by
 * comparing that index with the string's place in the list.
 */
package com.dortevio.math.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortevio.math.R;

import java.util.List;

public class PopuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The value -1 matches no index, so no row is highlighted until setSelectPos is called.
     */
    private int selectPos = -1;
    private List<String> mData;

    private Context mContext;

    public PopuAdapter(Context context,List<String> data) {
        super(R.layout.grade_item, data);
        this.mData = data;
        this.mContext = context;
    }

    public void setSelectPos(int selectPos){
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, String s) {


        baseViewHolder.setText(R.id.tv_name, s);

        // indexOf returns the first equal string's index, so equal strings share one position and
        // are styled together.
        if(selectPos == mData.indexOf(s)){
            baseViewHolder.setBackgroundRes(R.id.tv_name,R.drawable.dcf2fd_bg_r20);
            baseViewHolder.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.coloreBlue));
        }else {
            baseViewHolder.setBackgroundRes(R.id.tv_name,R.drawable.f7f7f7_bg_r30);
            baseViewHolder.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.colorTitle));
        }
    }
}
