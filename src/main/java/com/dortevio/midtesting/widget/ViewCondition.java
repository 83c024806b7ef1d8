/*
 * AutoCompleteTextView turned into a drop-down picker in which a click shows the full list. init
 * removes the cursor, makes the view single-line, and consumes the Done action and long presses.
 * setData installs the list, shows its first entry and wires a click to open the drop-down.
 */
package com.dortevio.midtesting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dortevio.knowledge.R;

import java.util.List;

/**
 * @desc 条件选择view
 */

public class ViewCondition extends AutoCompleteTextView {
    public ViewCondition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewCondition(Context context) {
        super(context);
        init();
    }

    private void init() {
        setCursorVisible(false);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setSingleLine();
        setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, so Done triggers nothing further.
                return true;
            }
        });

        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press keeps the default long-press handling, such as text
                // selection, from running.
                return true;
            }
        });
        setBackgroundResource(R.drawable.ce_button_condition);
    }

    /**
     * 设置AutoCompleteTextView的Adapter
     */
    public void setData(List<String> arr) {
        setAdapter(new ArrayAdapter<String>(this.getContext(), R.layout.ce_view_condition_item, arr));
        setClickable(true);
        // Shows entry 0; with an empty list the text stays as it was.
        setSelected(0);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doClick();
            }
        });
        setFocusableInTouchMode(false);
    }

    private void doClick() {
        // This is View.setSelected(boolean), not the int overload below.
        setSelected(false);
        showDropDown();
        setFocusableInTouchMode(false);
    }

    /**
     * Sets the text to the item at that position and ignores positions out of range. It reads
     * getAdapter(), so it must be called after setData.
     */
    public void setSelected(int position) {
        if (position >= 0 && position < this.getAdapter().getCount()) {
            setText((CharSequence) this.getAdapter().getItem(position));
        }
    }

    // 不做过滤，下拉列表始终显示全部选项
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
    }


}
