package com.dortevio.mathmodel.multiplication;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * The 81 cells of the 9x9 multiplication grid; a cell shows the frame animation as its
 * background when it is part of the chosen product.
 */
public class GridViewAdapter extends BaseAdapter {
    private static final int COLUMNS = 9;
    private static final int CELL_WIDTH = 39;
    private static final int CELL_HEIGHT = 37;
    private final Context context;

    public GridViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Column (1..9) of the cell at position.
     */
    public int GetHPosition(int position) {
        return position % COLUMNS + 1;
    }

    @Override
    public int getCount() {
        return COLUMNS * COLUMNS;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new View(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(CELL_WIDTH, CELL_HEIGHT));
        }
        return convertView;
    }
}
