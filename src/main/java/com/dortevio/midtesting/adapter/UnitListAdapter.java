/*
 * Shows each unit name as a row that is only a CheckBox, with its checked state read from a map
 * keyed by row position. The constructor sets every current position to false. getView reads the
 * map each time a row is bound, so a change to the map shows only once rows are bound again.
 */
package com.dortevio.midtesting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.List;

/**
 * A check list of unit names. Which rows are checked is kept by position in one static map, which
 * the list's click handler updates.
 */
public class UnitListAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares it: building a new adapter wipes the selection held for any
     * other one. Keys are positions, so they match mUnits only while that list is not reordered.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    private final Context mContext;
    private final List<String> mUnits;

    public UnitListAdapter(Context context, List<String> units) {
        mContext = context;
        mUnits = units;
        // Clearing first drops keys left from a longer earlier list; for example, 5 old units
        // followed by 3 new ones leaves only keys 0 to 2.
        isSelected.clear();
        for (int i = 0; i < getCount(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return mUnits == null ? 0 : mUnits.size();
    }

    @Override
    public Object getItem(int position) {
        return mUnits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CKViewHolder holder;
        // With no recycled row, the new CheckBox is itself the row view, and its holder is kept in
        // the tag so the row can be reused.
        if (convertView == null) {
            holder = new CKViewHolder();
            holder.cb = new CheckBox(mContext);
            // The row handles the click, so the box itself does not take it.
            holder.cb.setClickable(false);
            holder.cb.setFocusable(false);
            convertView = holder.cb;
            convertView.setTag(holder);
        } else {
            holder = (CKViewHolder) convertView.getTag();
        }
        holder.cb.setText(mUnits.get(position));
        // A position missing from the map, such as one added to the list after construction, reads
        // as unchecked instead of unboxing null.
        Boolean checked = isSelected.get(position);
        holder.cb.setChecked(checked != null && checked);
        return convertView;
    }

    public static class CKViewHolder {
        public CheckBox cb;
    }
}
