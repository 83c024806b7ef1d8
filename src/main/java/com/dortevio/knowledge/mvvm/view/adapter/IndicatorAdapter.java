/*
 * Renders tab-style indicator rows. Each row shows a name, and the single row whose position
 * equals selectedPosition also shows an underline. After each bind, a posted task sets the
 * underline's width to the name's measured width, which is known only after layout.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.IndicatorBean;

import java.util.List;

public class IndicatorAdapter extends BaseRecyclerAdapter<IndicatorBean> {

    /**
     * The value -1 selects no row. Callers set the field and refresh the list.
     */
    public int selectedPosition = -1;

    public IndicatorAdapter(Context context, List<IndicatorBean> datas) {
        super(context, datas, R.layout.adapter_indicator_item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final int position, IndicatorBean item) {
        if (selectedPosition == position) {
            holder.getImageView(R.id.view_indicator_line).setVisibility(View.VISIBLE);
        } else {
            holder.getImageView(R.id.view_indicator_line).setVisibility(View.GONE);
        }
        // Text is set for non-empty names. For an empty name, the TextView is cleared.
        if (!TextUtils.isEmpty(item.getIndicatorName()))
            holder.setText(R.id.tv_indicator_name, item.getIndicatorName());
        else
            holder.setText(R.id.tv_indicator_name, "");
        // The task is posted so it runs after the TextView has been laid out; before layout,
        // getWidth returns 0. The task looks up the views through the holder when it runs.
        holder.getTextView(R.id.tv_indicator_name).post(new Runnable() {
            @Override
            public void run() {
                TextView tvName = holder.getTextView(R.id.tv_indicator_name);
                View viewLine = holder.getImageView(R.id.view_indicator_line);
                int width = tvName.getWidth();//获取TextView的宽度
                tvName.getHeight();
                // The cast requires the line's parent to be a LinearLayout; any other parent
                // throws ClassCastException.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewLine.getLayoutParams(); //取指示线当前的布局参数
                linearParams.width = width;// 指示线的宽设为TextView的宽度
                // Layout parameters take raw pixel sizes, so the line is 5 px tall on every screen
                // density.
                linearParams.height = 5;// 指示线的高设为5
                viewLine.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            }
        });
    }
}
