/*
 * Draws a row of city name tabs with an underline under the tab at selectedPosition, and sizes
 * each underline to the width of its name text once that text has been laid out.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.CityInfoBean;

import java.util.List;

public class CityIndicatorAdapter extends BaseRecyclerAdapter<CityInfoBean.DataDTO> {
    /**
     * A value of -1 means no tab is underlined. Callers set this field directly and must refresh
     * the list for the change to show.
     */
    public int selectedPosition = -1;

    public CityIndicatorAdapter(Context context, List<CityInfoBean.DataDTO> datas) {
        super(context, datas, R.layout.adapter_indicator_item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, CityInfoBean.DataDTO item) {
        if (selectedPosition == position) {
            holder.getImageView(R.id.view_indicator_line).setVisibility(View.VISIBLE);
        } else {
            holder.getImageView(R.id.view_indicator_line).setVisibility(View.GONE);
        }
        if (item != null) {
            holder.setText(R.id.tv_indicator_name, item.getName());
        }
        // Posting defers the sizing until the text view has been laid out; measured any earlier,
        // getWidth would return 0.
        holder.getTextView(R.id.tv_indicator_name).post(new Runnable() {
            @Override
            public void run() {
                TextView tvName = holder.getTextView(R.id.tv_indicator_name);
                View viewLine = holder.getImageView(R.id.view_indicator_line);
                int tvWidth = tvName.getWidth();
                int tvHeight = tvName.getHeight();
                // The cast assumes the underline's parent is a LinearLayout. The line's height is
                // fixed at 5 pixels and its width copies the text width, so 120 px of text gives a
                // 120 px line.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewLine.getLayoutParams();
                layoutParams.width = tvWidth;
                layoutParams.height = 5;
                viewLine.setLayoutParams(layoutParams);
            }
        });
    }
}
