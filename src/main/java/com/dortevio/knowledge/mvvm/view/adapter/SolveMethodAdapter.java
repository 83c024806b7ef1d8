/*
 * Binds solve-method units as two-line cells, splitting each name into a title and a method name,
 * and highlights the one cell whose position equals selectedPosition.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.graphics.Color;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.SolveMethodUnitListBean;

import java.util.List;

public class SolveMethodAdapter extends BaseRecyclerAdapter<SolveMethodUnitListBean.DataDTO> {

    /**
     * Position drawn as selected; -1 matches no cell. A change shows only when cells are bound
     * again.
     */
    public int selectedPosition = -1;

    public SolveMethodAdapter(Context context, List<SolveMethodUnitListBean.DataDTO> datas) {
        super(context,  datas, R.layout.adapter_solvemethod_item);
    }



    @Override
    protected void convert(BaseRecyclerHolder holder, int position, SolveMethodUnitListBean.DataDTO item) {
        String[] nameStr = item.getName().split("\u3000");
        holder.setText(R.id.tv_title, nameStr[0]);
        if (nameStr.length > 1) {
            holder.setText(R.id.tv_solve_name, nameStr[1]);
        } else {
            holder.setText(R.id.tv_solve_name, "");
        }


        //设置Item的显示状态
        if (selectedPosition == position) {
            holder.getView(R.id.bg_item_lin).setBackgroundResource(R.drawable.bg_item_solvemethod_select);
            holder.getTextView(R.id.tv_solve_name).setTextColor(Color.parseColor("#ffffff"));
            holder.getTextView(R.id.tv_title).setTextColor(Color.parseColor("#ffffff"));

        } else {
            holder.getView(R.id.bg_item_lin).setBackgroundResource(R.drawable.bg_item_solvemethod_unselect);
            holder.getTextView(R.id.tv_title).setTextColor(Color.parseColor("#122837"));
            holder.getTextView(R.id.tv_solve_name).setTextColor(Color.parseColor("#122837"));
        }

    }
}
