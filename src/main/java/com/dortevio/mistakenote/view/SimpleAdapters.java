/*
 * Adapts the SelectTag list of SelectErrorOrSelectQuestionTypeView to its error grid, drawing each
 * name with a blue highlight when selected and a gray background otherwise. It keeps the caller's
 * list reference rather than a copy, so the owner's changes appear after notifyDataSetChanged().
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.view.SelectErrorOrSelectQuestionTypeView.SelectTag;

import java.util.ArrayList;

public class SimpleAdapters extends BaseAdapter {

    private Context context;
    private ArrayList<SelectTag> mGradesItem;

    public SimpleAdapters(Context mcontext, ArrayList<SelectTag> gradesItem) {
        mGradesItem = gradesItem;

        context = mcontext;
    }

    @Override
    public int getCount() {
        if (mGradesItem != null) {
            return mGradesItem.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing.
        if (mGradesItem != null && mGradesItem.size() > position) {
            return mGradesItem.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so after a removal every later item's id moves down by one.
        return position;
    }

    /**
     * Inflates a new cell on every call and ignores convertView, so each redraw reflects the
     * current isSelect of each tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewPop = null;
        if (inflater != null) {
            viewPop = inflater.inflate(R.layout.element_error_box_long, null);
        }

        SelectTag tag = mGradesItem.get(position);
        TextView error_name = (TextView) viewPop
                .findViewById(R.id.error_name);
        error_name.setText(tag.name);
        if (tag.isSelect) {
            error_name.setBackgroundResource(R.drawable.shape_blue_corners_button);
            error_name.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            error_name.setBackgroundResource(R.drawable.shape_subject_gray_bg);
            error_name.setTextColor(context.getResources().getColor(R.color.print_dark));
        }
        return viewPop;
    }

}
