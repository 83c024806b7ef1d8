/*
 * Turns an AutoCompleteTextView into a read-only drop-down picker. init hides the cursor and
 * swallows editor actions and long presses, and the empty performFiltering keeps typing from
 * opening or filtering the list. setData installs the choices, shows the first one as the text and
 * makes a tap open the full drop-down. setSelected(int) reads the adapter, so setData must run
 * first.
 */
package com.dortevio.noah_exam.widget;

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
 * 条件下拉选择框
 *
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
        // 只读属性
        setCursorVisible(false);
        // 设置"完成"按钮
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        // 设置单行
        setSingleLine();
        // 拦截输入法"完成"按钮事件
        setOnEditorActionListener(new OnEditorActionListener() {
            // Returning true consumes the Done action, so no further handling runs for it.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });
        // 拦截长按事件
        setOnLongClickListener(new OnLongClickListener() {
            // Returning true marks the long press as handled, so the default long-press behaviour
            // does not run.
            public boolean onLongClick(View v) {
                return true;
            }
        });
        setBackgroundResource(R.drawable.button_condition);
    }

    public void setData(List<String> sCompletionList) {
        setAdapter(new ArrayAdapter<String>(getContext(), R.layout.noah_exam_view_condition_item, sCompletionList));
        setClickable(true);
        // Shows the first entry; an empty list leaves the text unchanged because out-of-range
        // positions are ignored.
        setSelected(0);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                doClick();
            }
        });
        // 去掉下拉框弹出
        setFocusableInTouchMode(false);
    }

    /**
     * setSelected(false) here is View's boolean overload, which clears the selected state, not the
     * int overload below that picks an item.
     */
    private void doClick() {
        // 取消选中状态
        setSelected(false);
        // 显示所有下拉列表
        showDropDown();
        // 禁用文本编辑
        setFocusableInTouchMode(false);
    }

    /**
     * Positions outside 0 to count-1 are ignored; on a three-item list, 3 leaves the text as it
     * is.
     */
    public void setSelected(int position) {
        if (position >= 0 && position < getAdapter().getCount()) {
            setText((CharSequence) getAdapter().getItem(position));
        }
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // 覆盖父类的过滤方法，父类会在文本编辑时弹出下拉框
    }
}
