package com.dortevio.arithmetic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Base of the vertical-arithmetic views (竖式): rows of digits right-aligned in columns, a line
 * under the operands, and fill-in boxes (MyEditText: the digit on the left, a carry or borrow
 * mark on the right) where the answer is to be written.
 * In STATE_EXER the answer rows are boxes, in STATE_BLANK the digits marked [..] are boxes, in
 * STATE_SHOW everything is printed.
 * Fill records are the boxes in order, each "digit|mark", joined by ",".
 */
abstract class VerMathView extends LinearLayout {

	public enum STATE {
		STATE_BLANK,
		STATE_EXER,
		STATE_SHOW
	}

	private static final int CELL_WIDTH_DP = 40;
	private static final int CELL_HEIGHT_DP = 52;

	protected STATE mState = STATE.STATE_EXER;
	protected final ArrayList<MyEditText> mFillCells = new ArrayList<MyEditText>();
	protected final ArrayList<String> mExpected = new ArrayList<String>();

	VerMathView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setPadding(10, 10, 10, 10);
	}

	public void setState(STATE state) {
		mState = state == null ? STATE.STATE_EXER : state;
	}

	/** 删除旧内容，开始新的竖式 */
	protected void clearRows() {
		removeAllViews();
		mFillCells.clear();
		mExpected.clear();
	}

	/**
	 * Adds a row: sign in the first column, then text right-aligned in columns cells. Characters
	 * between '[' and ']' (or all of them when fillAll) become boxes expecting that character.
	 */
	protected void addRow(String sign, String text, int columns, boolean fillAll, boolean lineAbove) {
		if (lineAbove) {
			View line = new View(getContext());
			line.setBackgroundColor(Color.BLACK);
			addView(line, new LayoutParams(dp(CELL_WIDTH_DP) * (columns + 1), Math.max(1, dp(2))));
		}
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.addView(makeTextCell(sign == null ? "" : sign));
		ArrayList<String> chars = new ArrayList<String>();
		ArrayList<Boolean> fills = new ArrayList<Boolean>();
		boolean inBlank = false;
		String t = text == null ? "" : text.trim();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			if (c == '[') {
				inBlank = true;
				continue;
			}
			if (c == ']') {
				inBlank = false;
				continue;
			}
			if (c == ' ') {
				continue;
			}
			chars.add(String.valueOf(c));
			fills.add(fillAll || inBlank);
		}
		for (int i = chars.size(); i < columns; i++) {
			row.addView(makeTextCell(""));
		}
		for (int i = 0; i < chars.size(); i++) {
			String c = chars.get(i);
			if (fills.get(i) && mState != STATE.STATE_SHOW && !".".equals(c)) {
				row.addView(makeFillCell(c));
			} else {
				row.addView(makeTextCell(c));
			}
		}
		addView(row);
	}

	private View makeTextCell(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(36);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new LayoutParams(dp(CELL_WIDTH_DP), dp(CELL_HEIGHT_DP)));
		return tv;
	}

	private View makeFillCell(String expected) {
		FrameLayout box = new FrameLayout(getContext());
		box.setLayoutParams(new LayoutParams(dp(CELL_WIDTH_DP), dp(CELL_HEIGHT_DP)));
		MyEditText cell = new MyEditText(getContext());
		cell.setLeftFill();
		cell.setRightFill();
		cell.setLeftEditable(true);
		cell.setRightEditable(true);
		box.addView(cell);
		mFillCells.add(cell);
		mExpected.add(expected);
		return box;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Number of columns a row needs (digits and point, without blank marks). */
	protected static int width(String s) {
		if (s == null) {
			return 0;
		}
		return s.replace("[", "").replace("]", "").replace(" ", "").trim().length();
	}

	/** s without blank marks. */
	protected static String plain(String s) {
		return s == null ? "" : s.replace("[", "").replace("]", "").trim();
	}

	/** The number s, or null when it is not one. */
	protected static BigDecimal number(String s) {
		String p = plain(s);
		if (!Utils.isNumeric(p)) {
			return null;
		}
		return new BigDecimal(p);
	}

	/** A result as text, without trailing zeros. */
	protected static String text(BigDecimal value) {
		if (value == null) {
			return "";
		}
		return Utils.subString0(value.toPlainString());
	}

	public void restoreFillRecords(String records) {
		if (records == null) {
			return;
		}
		String[] cells = records.split(",", -1);
		for (int i = 0; i < cells.length && i < mFillCells.size(); i++) {
			String[] parts = cells[i].split("\\|", -1);
			mFillCells.get(i).setLeftText(parts.length > 0 ? parts[0] : "");
			mFillCells.get(i).setRightText(parts.length > 1 ? parts[1] : "");
		}
	}

	public void setEditable(boolean editable) {
		for (MyEditText cell : mFillCells) {
			cell.setLeftEditable(editable);
			cell.setRightEditable(editable);
		}
	}

	public String getFillRecords() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mFillCells.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			MyEditText cell = mFillCells.get(i);
			sb.append(cell.getLeftView().getText()).append('|').append(cell.getRightView().getText());
		}
		return sb.toString();
	}

	/**
	 * Every box holds its expected digit (carry and borrow marks are not checked). A view with no
	 * box is correct.
	 */
	public boolean isCorrect() {
		for (int i = 0; i < mFillCells.size(); i++) {
			String written = mFillCells.get(i).getLeftView().getText().toString().trim();
			if (!TextUtils.equals(written, mExpected.get(i))) {
				return false;
			}
		}
		return true;
	}
}
