/*
 * Presents a fixed list of strings as a tap-to-open drop-down built on an auto-complete text
 * field, with typing, long presses and filtering turned off. setData installs the adapter and
 * shows the first item. onTouchEvent turns a short tap into doClick, which opens or closes the
 * popup and swaps the on/off background. The toggleOn flag is shared by doClick and the dismiss
 * listener, so a popup closed from outside still leaves the next tap opening it. setData must run
 * before setSelected or getSelected, because both read the adapter.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dortevio.knowledge.R;

import java.util.List;

/**
 * 点击后向下弹出的下拉列表控件。
 *
 */
public class DownDragView extends AutoCompleteTextView {
    private static final String TAG = "ViewCondition";

    /**
     * Whether the drop-down is taken to be open; doClick flips it and the dismiss listener resets
     * it.
     */
    private boolean toggleOn = false;
    /**
     * Press and release times of the current gesture in milliseconds, used to tell a tap from a
     * long hold.
     */
    long startTime = 0, endTime = 0;

    public DownDragView(Context context) {
        super(context);
        init();
    }

    public DownDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setCursorVisible(false);
        this.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.setSingleLine();
        // Consuming every editor action stops the Done key from doing anything further with the
        // text.
        this.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        this.setDropDownVerticalOffset(0);
        this.setBackgroundResource(R.drawable.ne_edit_btn_bg_off);
        this.setDropDownBackgroundResource(R.drawable.ne_edit_list_bg);
        this.setDrawingCacheEnabled(false);
        this.setWillNotCacheDrawing(false);
    }

    public void setData(List<String> showData) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), R.layout.noah_exam_view_condition_item, showData);
        this.setAdapter(adapter);
        this.setClickable(true);
        // This resolves to the int overload below, so the field starts out showing item 0 of the
        // new list, when the list has one.
        this.setSelected(0);
        this.setFocusableInTouchMode(false);
        // Fires whenever the popup closes, such as on a tap outside it, so the toggle state and
        // background go back to off.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.d(TAG, "onDismiss ");
                toggleOn = false;
                setBackgroundResource(R.drawable.ne_edit_btn_bg_off);
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                endTime = System.currentTimeMillis();
                // A release 800 ms or more after the press, e.g. 950 ms, only resets the timers; a
                // release after 500 ms counts as a click.
                if ((endTime - startTime) < 800) {
                    Log.d(TAG, "on click...");
                    doClick();
                } else {
                    Log.d(TAG, "on too long click...");
                    startTime = 0;
                    endTime = 0;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                startTime = 0;
                endTime = 0;
                break;
        }

        // Every touch is consumed, so the parent's default text-field handling never runs.
        return true;
    }

    private void doClick() {
        Log.d(TAG, "toggleOn : " + toggleOn +" isPopupShowing "+isPopupShowing());
        if (!toggleOn) {
            setBackgroundResource(R.drawable.ne_edit_btn_bg_on);
            // This is the boolean View.setSelected, not the index overload below.
            this.setSelected(false);
            showDropDown();
            toggleOn = true;
            setFocusableInTouchMode(false);
        } else {
            dismissDropDown();
            toggleOn = false;
            setBackgroundResource(R.drawable.ne_edit_btn_bg_off);
        }
    }

    public void setSelected(int id) {
        // Out-of-range indexes, including -1, leave the text unchanged.
        if (id >= 0 && id < getAdapter().getCount()) {
            setText((CharSequence) getAdapter().getItem(id));
        }

    }

    public int getSelected() {
        String showValue = getText().toString();
        int showId = -1;
        // Compares each item's string with the shown text; with duplicate items the last match
        // wins, and -1 means that no item matches.
        for (int for_id = 0; for_id < getAdapter().getCount(); for_id++) {
            if (getAdapter().getItem(for_id).toString().equals(showValue))
                showId = for_id;
        }
        return showId;
    }

    /**
     * Empty, so typed text never filters the list and the popup always shows every item.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
    }

}
