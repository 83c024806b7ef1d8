/*
 * Turns an AutoCompleteTextView into a read-only drop-down picker: the cursor, the keyboard's done
 * action and long-press are suppressed, filtering is disabled, and a click opens the list. Items
 * come from setData, and the choice is kept only as the field's text, which getSelected maps back
 * to an index.
 */
package com.dortevio.midtesting_widget.widget;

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
	
	private void init(){
		setCursorVisible(false);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		setSingleLine();
		// Returning true consumes the done action so it has no further effect.
		setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return true;
			}
		});
		// Consuming the long click keeps the text selection menu from opening.
		setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		setBackgroundResource(R.drawable.print_button_condition);
	}
	
	public void setData(List<String> list){
	  ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
              R.layout.print_view_condition_item, list);
      setAdapter(adapter);
      setClickable(true);
      // Shows the first item; with an empty list the range check leaves the text unchanged.
      setSelected(0);
      setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			doClick();
		}
	});
      setFocusableInTouchMode(false);
	}
	
	private void doClick(){
		// This calls View.setSelected(boolean), not the index overload, and clears the view's
		// selected state before the list opens.
		setSelected(false);
		showDropDown();
		setFocusableInTouchMode(false);
	}
	
    public void setSelected(int idx){
    	// getAdapter() must already be set, so this may only be called after setData.
    	if (idx < 0 || idx >= getAdapter().getCount()) return;
    	setText((CharSequence) getAdapter().getItem(idx));
    }
    
    public int getSelected()
    {
    	String value = getText().toString();
    	int idx = -1;
    	// There is no break, so duplicate entries give the last matching index; -1 means the text
    	// matches no item.
    	for (int i = 0; i < getAdapter().getCount(); i++)
    		if (getAdapter().getItem(i).toString().equals(value))
    		{
    			idx = i;
    		}
    	return idx;
    }
	
	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		//重写这方法，使得AutoCompleteTextView显示所有数据
	}

}
