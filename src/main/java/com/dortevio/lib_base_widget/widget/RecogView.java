/*
 * A PenRecogView that types recognised handwriting into the focused EditText. When recognition
 * finishes, the first candidate is inserted at that field's cursor and the cursor moves past it.
 * The target field is found by walking focused children from the layout given to setParentLayout,
 * or from this view if none was given. Interim results are ignored.
 */
package com.dortevio.lib_base_widget.widget;

import android.content.Context;
import android.graphics.Path;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortevio.penwriterlib.PenRecogView;
import com.dortevio.penwriterlib.recognize.OnRecognizeListener;

public class RecogView extends PenRecogView {

	private ViewGroup viewGroup;

	public RecogView(Context context) {
		super(context);
		setListener();
	}

	public RecogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setListener();
	}

	public void setParentLayout(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	private void setListener() {
		setOnRecognizeListener(new OnRecognizeListener() {
			@Override
			public void onRecogTemp(String[] candidate, Path[] strokePath) {
			}

			@Override
			public void onRecogFinish(String[] candidate, Path[] wordPath, short[] order) {
				StringBuilder candidateData = new StringBuilder();
				if (null == candidate) {
					return;
				}
				for (String can : candidate) {
					candidateData.append(can).append("|");
				}

				// Only the first candidate is inserted.
				if (null != candidate && candidate.length > 0) {
					String str = candidate[0];
					TextView currentView = getFouceView();
					if (null != currentView && currentView instanceof EditText) {
						EditText view = (EditText) currentView;
						// The cursor is read before inserting, so the new selection is the old
						// cursor plus the text length: cursor 3 and "ab" give 5.
						int mcursor = getEditTextCursorIndex(view);
						insertText(view, str);
						Editable etext = view.getText();
						try {
							Selection.setSelection(etext, str.length() + mcursor);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		});
	}

	/**
	 * Follows getFocusedChild downward through nested ViewGroups until it reaches a TextView.
	 * Returns null when the focus chain ends first or reaches a view that is neither a TextView
	 * nor a ViewGroup.
	 */
	protected TextView getFouceView() {
		ViewGroup le;
		if (viewGroup != null) {
			le = viewGroup;
		} else {
			le = this;
		}
		TextView result = null;
		while (true) {
			View temp = le.getFocusedChild();
			if (temp instanceof TextView) {
				result = (TextView) temp;
				break;
			} else if (temp != null && temp instanceof ViewGroup) {
				le = (ViewGroup) temp;
			} else {
				break;
			}
		}
		return result;
	}

	private int getEditTextCursorIndex(EditText mEditText) {
		return mEditText.getSelectionStart();
	}

	private void insertText(EditText editText, String mText) {
		editText.getText().insert(getEditTextCursorIndex(editText), mText);
	}

}
