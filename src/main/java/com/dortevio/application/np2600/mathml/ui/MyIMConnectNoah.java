/*
 * Routes input-method calls to the formula view. Composing and committed text go to the
 * GSCallBack, and deletions become DEL key presses dispatched to the view. With no callback set,
 * text calls still return true and the text is dropped.
 */
package com.dortevio.application.np2600.mathml.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * 公式编辑框的输入法连接：输入法的组字文本与提交文本交给编辑框（GSCallBack），删除转为退格键。
 */
public class MyIMConnectNoah extends BaseInputConnection {

	/** The edit view's side: text being composed, and the end of composing (commit). */
	public interface GSCallBack {
		void setComposingText(String text);

		void finishComposingText();
	}

	private final View view;
	private GSCallBack callback;

	public MyIMConnectNoah(View view) {
		// false tells BaseInputConnection this view is not a full text editor.
		super(view, false);
		this.view = view;
	}

	public void setCallback(GSCallBack callback) {
		this.callback = callback;
	}

	@Override
	public boolean setComposingText(CharSequence text, int newCursorPosition) {
		if (callback != null)
			callback.setComposingText(text == null ? null : text.toString());
		return true;
	}

	@Override
	public boolean finishComposingText() {
		if (callback != null)
			callback.finishComposingText();
		return true;
	}

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		if (callback != null) {
			// Commits by sending the text as composing text and then finishing, so the callback
			// handles it like finished composition. Null becomes "".
			callback.setComposingText(text == null ? "" : text.toString());
			callback.finishComposingText();
		}
		return true;
	}

	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		// Sends one DEL down/up pair per character before the cursor; afterLength is ignored.
		for (int i = 0; i < beforeLength; i++) {
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		}
		return true;
	}
}
