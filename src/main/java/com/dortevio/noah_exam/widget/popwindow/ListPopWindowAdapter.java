/*
 * Feeds a list with one centred TextView row per string, colouring the row at mCurrentSelectedPos.
 * setList swaps the data and refreshes the list, while setCurrentSelectedPos only stores the
 * index, so the new colour shows when the rows are next drawn.
 */
package com.dortevio.noah_exam.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of ListPopWindow: one text per entry, as wide as the window; the selected entry is blue.
 */
public class ListPopWindowAdapter extends BaseAdapter {
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#448ffe");

    private final Context mContext;
    private final int mWidth;
    private List<String> mList = new ArrayList<>();
    /**
     * -1 matches no position, so no row starts highlighted.
     */
    private int mCurrentSelectedPos = -1;

    public ListPopWindowAdapter(Context context, int width) {
        mContext = context;
        mWidth = width;
    }

    public List<String> getList() {
        // Returns the backing list itself; edits made through it show only after the adapter is
        // notified.
        return mList;
    }

    public void setList(List<String> list) {
        // Null becomes an empty list so that getCount never dereferences null.
        mList = list != null ? list : new ArrayList<String>();
        notifyDataSetChanged();
    }

    public int getCurrentSelectedPos() {
        return mCurrentSelectedPos;
    }

    public void setCurrentSelectedPos(int pos) {
        mCurrentSelectedPos = pos;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        // Recycled rows keep the size, gravity and text size set at creation. Text and colour are
        // reset on every call because a recycled row may have shown another entry.
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(mContext);
            // 40dp converted to pixels, for example 80 at density 2; a non-positive mWidth falls
            // back to MATCH_PARENT.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    mContext.getResources().getDisplayMetrics());
            tv.setLayoutParams(new AbsListView.LayoutParams(
                    mWidth > 0 ? mWidth : ViewGroup.LayoutParams.MATCH_PARENT, height));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        tv.setText(mList.get(position));
        tv.setTextColor(position == mCurrentSelectedPos ? COLOR_SELECTED : COLOR_NORMAL);
        return tv;
    }
}
