/*
 * A horizontal pair of single-character digit fields: a large black one on the left and a smaller
 * grey bold one on the right. Both fields start non-focusable, so nothing can be typed until
 * setLeftEditable or setRightEditable turns focus on. The fill flags only record which side was
 * marked by setLeftFill or setRightFill, and that call also gives the side a minimum width.
 */
package com.dortevio.arithmetic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MyEditText extends LinearLayout{
	private Context mContext;
	private EditText leftText;
	private EditText rightText;
	private boolean isRightFill = false;
	private boolean isLeftFill = false;

	public MyEditText(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setPadding(3,0,3,0);
		leftText = new EditText(context);
		rightText = new EditText(context);
		leftText = setTextParams(leftText);
		rightText = setTextParams(rightText);
		// Right EditText
		rightText.setTextSize(26);
		rightText.setTextColor(Color.GRAY);
		rightText.setTypeface(null, Typeface.BOLD);
		addView(leftText);
		addView(rightText);
	}
	public MyEditText(Context context, AttributeSet attrs) {
		this(context);
	}

	/**
	 * Applies the shared settings to one field: not focusable, digits and a decimal point with no
	 * sign, right aligned, and no background.
	 */
	private EditText setTextParams(EditText text) {
		if(text == null) {
			text = new EditText(mContext);
		}
		text.setFocusable(false);
		text.setSelectAllOnFocus(true);
		text.setTextSize(36);
		text.setTextColor(Color.BLACK);
		text.setPadding(0, 0, 0, 0);
		/**
		 * DigitsKeyListener (boolean sign, boolean decimal)
		 * 第一个参数表示是否可以包含正负号，第二个参数表示是否可以包含小数点
		 */
		KeyListener keyListener = new DigitsKeyListener(false, true);
		text.setKeyListener(keyListener);
		text.setGravity(Gravity.RIGHT);
		text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)}); // 只能输入一个字符
		text.setBackground(null);
		return text;
	}

	public void setLeftText(String text) {
		leftText.setText(text);
	}
	public void setRightText(String text) {
		rightText.setText(text);
	}

	public void setRightEditable(boolean isEditable) {
		// Both flags are set so the field can take focus from touch as well as from keys.
		rightText.setFocusable(isEditable);
		rightText.setFocusableInTouchMode(isEditable);
	}
	public void setLeftEditable(boolean isEditable) {
		leftText.setFocusable(isEditable);
		leftText.setFocusableInTouchMode(isEditable);
	}

	public void setTextColor(int color) {
		leftText.setTextColor(color);
		rightText.setTextColor(color);
	}
	public void setTextColor(int leftColor,int rightColor) {
		leftText.setTextColor(leftColor);
		rightText.setTextColor(rightColor);
	}

	public EditText getLeftView() {
		return leftText;
	}
	public EditText getRightView() {
		return rightText;
	}

	/**
	 * Minimum widths are in pixels: 5 for the right field and 18 for the left.
	 */
	public void setRightFill() {
		isRightFill = true;
		rightText.setMinWidth(5);
	}
	public void setLeftFill() {
		isLeftFill = true;
		leftText.setMinWidth(18);
	}

	public boolean getRightFill() {
		return isRightFill;
	}
	public boolean getLeftFill() {
		return isLeftFill;
	}
}
