/*
 * Supplies recycler_item_knowledge_video rows for SyschronizationVideoBean items through
 * BaseRecyclerAdapter, with no binding per item.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.SyschronizationVideoBean;

import java.util.List;

public class SyschronizationLinearAdapter extends BaseRecyclerAdapter<SyschronizationVideoBean> {

    public SyschronizationLinearAdapter(Context context, List<SyschronizationVideoBean> datas) {
        super(context, datas, R.layout.recycler_item_knowledge_video);
    }

    /**
     * Writes nothing to the holder, so each row keeps the inflated layout's content, whatever its
     * item.
     */
    @Override
    protected void convert(BaseRecyclerHolder holder, int position, SyschronizationVideoBean item) {

    }
}
