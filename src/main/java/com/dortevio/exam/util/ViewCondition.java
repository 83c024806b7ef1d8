/*
 * Turns an AutoCompleteTextView into a tap-to-open picker over a fixed list of strings. setData
 * installs the adapter and click handler and shows the first item. The text holds the chosen item
 * and getSelected maps it back to an index, so setData must run before either selection method.
 */
package com.dortevio.exam.util;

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
		// Hiding the cursor, consuming IME actions and long-clicks, and dropping touch focus keep
		// the field from acting as editable text.
		setCursorVisible(false);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		setSingleLine();
		setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return true;
			}
		});
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		setBackgroundResource(R.drawable.button_condition);
	}
	
	public void setData(List<String> list) {
		setAdapter(new ArrayAdapter<String>(getContext(), R.layout.view_condition_item, list));
		setClickable(true);
		setSelected(0);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doClick();
			}
		});
		setFocusableInTouchMode(false);
	}
	
	private void doClick() {
		setSelected(false);
		showDropDown();
		setFocusableInTouchMode(false);
	}
	
	/**
	 * Left empty so the dropdown never narrows to the current text and always lists every item.
	 */
	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
	}

	/**
	 * Any index outside 0 to count minus one, including every index on an empty list, leaves the
	 * text unchanged.
	 */
	public void setSelected(int id) {
		if (id >= 0 && id < getAdapter().getCount())
			setText((CharSequence) getAdapter().getItem(id));
	}
	
	public int getSelected() {
		int res = -1;
		String str = getText().toString();
		// The loop has no break, so with duplicate items the last match wins, and -1 comes back
		// when nothing matches.
		for (int i = 0; i < getAdapter().getCount(); i++) {
			if (getAdapter().getItem(i).toString().equals(str)) {
				res = i;
			}
		}
		return res;
	}
	
}
