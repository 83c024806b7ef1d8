/*
 * Two-button prompt dialog built on the dialog_tip layout, with a transparent, dimmed window and
 * no title bar. Each constructor stores its texts and calls init, which sets up the window,
 * inflates the content and fills in only the non-empty texts, leaving the layout's defaults for
 * the rest. Each button calls its listener, if one is set, with BUTTON_NEGATIVE for the left
 * button or BUTTON_POSITIVE for the right, and then dismisses the dialog.
 */
package com.dortevio.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.util.StringUtil;

/**
 * 考试提示类
 */
public class ExamDialog extends Dialog implements View.OnClickListener {
	private String title;
	private String content;
	private String leftBtnName;
	private String rightBtnName;
	private Button btnLeft;
	private Button btnRight;
	private DialogInterface.OnClickListener leftClickListener;
	private DialogInterface.OnClickListener rightClickListener;

	@Override
	public void onClick(View v) {
		// Any view other than btn_left is handled as the right button, which works because only
		// the two buttons use this listener.
		if (v.getId() == R.id.btn_left) {
			if (leftClickListener != null) {
				leftClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
			dismiss();
		} else {
			if (rightClickListener != null) {
				rightClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
			dismiss();
		}
	}

	public ExamDialog(Context context, String title, String content) {
		super(context);
		this.title = title;
		this.content = content;
		init();
	}

	public ExamDialog(Context context, String title, String content, String leftBtnName, String rightBtnName) {
		super(context);
		this.title = title;
		this.content = content;
		this.leftBtnName = leftBtnName;
		this.rightBtnName = rightBtnName;
		init();
	}

	private void init() {
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 背景透明
		window.setFormat(PixelFormat.TRANSPARENT);
		window.addFlags(256);
		window.addFlags(65536);
		window.addFlags(2);

		// 设置背景阴影
		window.setDimAmount(0.6f);
		// requestFeature must come before setContentView, otherwise Android throws at runtime.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// 设置内容区域
		setContentView(R.layout.dialog_tip);

		// Tapping outside cancels the dialog without calling either button listener.
		setCanceledOnTouchOutside(true);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView exitContent = (TextView) findViewById(R.id.exit_content);

		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		// When a text is empty by StringUtil.isEmpty, the layout's own text stays, so the
		// two-argument constructor keeps the default button labels.
		if (!StringUtil.isEmpty(title)) {
			tvTitle.setText(title);
		}
		if (!StringUtil.isEmpty(content)) {
			exitContent.setText(content);
		}
		if (!StringUtil.isEmpty(leftBtnName)) {
			btnLeft.setText(leftBtnName);
		}
		if (!StringUtil.isEmpty(rightBtnName)) {
			btnRight.setText(rightBtnName);
		}
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	public void setLeftBtnClickListener(DialogInterface.OnClickListener clickListener) {
		leftClickListener = clickListener;
	}

	public void setRightBtnClickListener(DialogInterface.OnClickListener clickListener) {
		rightClickListener = clickListener;
	}

	/**
	 * GONE also removes the button's space, so only the right button remains in the layout.
	 */
	public void hideBtnCancel() {
		btnLeft.setVisibility(View.GONE);
	}
}
