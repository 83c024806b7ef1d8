/*
 * Horizontal strip of indicator items. It inflates its layout and wires a RecyclerView to an
 * IndicatorAdapter that is given this view's own list instance. setData later clears and refills
 * that same instance in place and then notifies the adapter, so the adapter and the view keep
 * working on one shared list.
 */
package com.dortevio.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.IndicatorBean;
import com.dortevio.knowledge.mvvm.view.adapter.IndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

public class IndicatorRecyclerView extends RelativeLayout {
    private Context mContext;
    private RecyclerView indicatorRecycler;
    private IndicatorAdapter indicatorAdapter;
    /**
     * Handed to the adapter in initView; in the code shown it is only ever cleared and refilled,
     * never replaced.
     */
    private List<IndicatorBean> indicatorBeanList=new ArrayList<>();

    public IndicatorRecyclerView(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public IndicatorRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    public IndicatorRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_indicator, this, true);
        indicatorRecycler = view.findViewById(R.id.indicator_type);

        indicatorAdapter=new IndicatorAdapter(mContext,indicatorBeanList);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The spacing decoration is added only when the recycler has no decoration, or when slot 0
        // holds null, so spacing is not stacked a second time.
        if(indicatorRecycler.getItemDecorationCount()>0){
            RecyclerView.ItemDecoration itemDecorationAt = indicatorRecycler.getItemDecorationAt(0);
            if(itemDecorationAt==null){
                indicatorRecycler.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mContext,15)));
            }
        }else{
            indicatorRecycler.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mContext,15)));
        }

        indicatorRecycler.setLayoutManager(layoutManager);
        indicatorRecycler.setAdapter(indicatorAdapter);
    }

    public IndicatorAdapter getIndicatorAdapter(){
        return indicatorAdapter;
    }

    /**
     * Items are copied into the owned list, so later edits to the caller's list are not seen until
     * setData runs again. A null list throws only after clear has already emptied the owned list.
     */
    public void setData(List<IndicatorBean>list){
        indicatorBeanList.clear();
        indicatorBeanList.addAll(list);
        indicatorAdapter.notifyDataSetChanged();
    }
}
