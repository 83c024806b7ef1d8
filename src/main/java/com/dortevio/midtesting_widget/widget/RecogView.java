/*
 * Handwriting input view that, when recognition ends, types the top candidate into the EditText
 * that currently has focus. The search for that field starts from the parent set by
 * setParentLayout, or from this view when none was set, and follows the chain of focused children
 * downward.
 */
package com.dortevio.midtesting_widget.widget;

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

	public void setParentLayout(ViewGroup v) {
		viewGroup = v;
	}

	private void setListener() {
		// 注意！，这个地方是哪个地方调用则设置那个editText的属性,多处调用请制定规则!
		// 设置手写识别结果监听
		setOnRecognizeListener(new OnRecognizeListener() {

			@Override
			public void onRecogTemp(String[] tempResult, Path[] tempPaths) {
			}

			@Override
			public void onRecogFinish(String[] recogResult, Path[] wordPath,
					short[] scores) {

				StringBuilder candidateData = new StringBuilder();
				if (recogResult != null) {
					for (String word : recogResult) {
						candidateData.append(word);
						candidateData.append("|");// 分隔符

					}
				}
				// Only the first candidate is inserted, and an empty or null result changes
				// nothing.
				if (recogResult != null && recogResult.length > 0) {
					String result = recogResult[0];
					TextView v = getFouceView();
					if (v != null && v instanceof EditText) {
						// The cursor is read before inserting so the selection can be placed right
						// after the new text; cursor 4 and result "ab" leave it at 6.
						int n = getEditTextCursorIndex((EditText) v);
						insertText((EditText) v, result);
						Editable etable = ((EditText) v).getText();
						try {
							Selection.setSelection(etable, result.length()
									+ n);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}

		});
	}

	/**
	 * Returns the first TextView reached by following focused children, or null when the chain
	 * ends at nothing or at a view that is not a ViewGroup.
	 */
	protected TextView getFouceView() {
		TextView fouceView = null;
		ViewGroup v = this;

		if (viewGroup != null) {
			v = viewGroup;
		}

		while (true) {
			View view = v.getFocusedChild();
			if (view instanceof TextView) {
				fouceView = (TextView) view;
				break;
			} else {
				if (view != null && view instanceof ViewGroup) {
					v = (ViewGroup) view;
					continue;
				} else {
					break;
				}
			}
		}
		return fouceView;

	}

	/**
	 * 获取输入光标所在的位置
	 *
	 * @return 返回光标所在的位置
	 */
	private int getEditTextCursorIndex(EditText mEditText) {
		return mEditText.getSelectionStart();
	}

	/**
	 * 在光标所在的位置插入字符串
	 * @param mText
	 *            要插入的字符串
	 */
	private void insertText(EditText editText, String mText) {
		// Inserts at the selection start and leaves any selected text in place.
		editText.getText().insert(getEditTextCursorIndex(editText), mText);
	}
}
