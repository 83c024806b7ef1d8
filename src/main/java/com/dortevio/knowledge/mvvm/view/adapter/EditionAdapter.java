/*
 * Binds a list of KeyValuePair entries to rows, showing only each pair's value.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.KeyValuePair;

import java.util.List;

public class EditionAdapter extends BaseRecyclerAdapter<KeyValuePair> {

    public EditionAdapter(Context context, List<KeyValuePair> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, KeyValuePair item) {
        // The value is passed through Utils.replaceBookName before it is shown; the key is never
        // displayed.
        holder.setText(R.id.tv_desc, Utils.replaceBookName(item.getValue()));
    }
}
