/*
 * Shows the value of each key-value pair in tv_desc of a layout the caller supplies, so any layout
 * passed in needs that view.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.KeyValuePair;

import java.util.List;

public class StageAdapter extends BaseRecyclerAdapter<KeyValuePair> {

    public StageAdapter(Context context, List<KeyValuePair> datas, int resId) {
        super(context, datas, resId);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, KeyValuePair item) {
        holder.setText(R.id.tv_desc, item.getValue());
    }
}
