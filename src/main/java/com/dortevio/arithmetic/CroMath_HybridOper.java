package com.dortevio.arithmetic;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 脱式计算 / 解方程: the steps of a calculation one under the other, "=" before each step after
 * the first. Lines are split at line breaks or ';', steps at '='.
 * Mode 2 (exercise): the parts marked &lt;blank&gt;..&lt;/blank&gt; are boxes; without such marks
 * every step after the first of a line is a box. Mode 1 (show): everything is printed.
 * Fill records are the boxes' texts in order, joined by "|".
 */
public class CroMath_HybridOper extends LinearLayout {
	public static final int MODE_SHOW = 1;
	public static final int MODE_EXER = 2;

	private static final String[] TAGS = {"<cromath-exer>", "</cromath-exer>", "<cromath-show>", "</cromath-show>",
			"<equation-exer>", "</equation-exer>", "<equation-show>", "</equation-show>"};

	private final ArrayList<EditText> mFillViews = new ArrayList<EditText>();
	private final ArrayList<String> mExpected = new ArrayList<String>();

	public CroMath_HybridOper(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setPadding(10, 10, 10, 10);
	}

	public void setData(String formula, int mode) {
		removeAllViews();
		mFillViews.clear();
		mExpected.clear();
		if (formula == null) {
			return;
		}
		String text = formula;
		for (String tag : TAGS) {
			text = text.replace(tag, "\n");
		}
		boolean hasBlank = text.contains("<blank>");
		for (String line : text.split("[\\r\\n;]+")) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			String[] steps = line.split("=", -1);
			for (int i = 0; i < steps.length; i++) {
				LinearLayout row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				if (i > 0) {
					row.addView(makeText("="));
				}
				String step = steps[i].trim();
				if (mode == MODE_EXER && !hasBlank && i > 0) {
					row.addView(makeFill(step));
				} else {
					addSegments(row, step, mode == MODE_EXER);
				}
				addView(row);
			}
		}
	}

	/** Text with &lt;blank&gt;..&lt;/blank&gt; parts as boxes (exercise) or printed. */
	private void addSegments(LinearLayout row, String step, boolean exercise) {
		int pos = 0;
		while (pos < step.length()) {
			int start = step.indexOf("<blank>", pos);
			if (start < 0) {
				row.addView(makeText(step.substring(pos)));
				break;
			}
			if (start > pos) {
				row.addView(makeText(step.substring(pos, start)));
			}
			int end = step.indexOf("</blank>", start);
			String answer = end < 0 ? step.substring(start + 7) : step.substring(start + 7, end);
			row.addView(exercise ? makeFill(answer.trim()) : makeText(answer));
			pos = end < 0 ? step.length() : end + 8;
		}
	}

	private TextView makeText(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text.replace('*', '×').replace('/', '÷'));
		tv.setTextSize(30);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	private EditText makeFill(String expected) {
		EditText et = new EditText(getContext());
		et.setTextSize(30);
		et.setTextColor(Color.BLACK);
		et.setSingleLine();
		et.setMinWidth(160);
		et.setInputType(InputType.TYPE_CLASS_TEXT);
		mFillViews.add(et);
		mExpected.add(expected);
		return et;
	}

	public void restoreFillRecords(String records) {
		if (records == null) {
			return;
		}
		String[] parts = records.split("\\|", -1);
		for (int i = 0; i < parts.length && i < mFillViews.size(); i++) {
			mFillViews.get(i).setText(parts[i]);
		}
	}

	public void setEditable(boolean editable) {
		for (EditText et : mFillViews) {
			et.setFocusable(editable);
			et.setFocusableInTouchMode(editable);
		}
	}

	public String getFillRecords() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mFillViews.size(); i++) {
			if (i > 0) {
				sb.append('|');
			}
			sb.append(mFillViews.get(i).getText());
		}
		return sb.toString();
	}

	/**
	 * Every box holds its step (spaces ignored, × and ÷ read as * and /).
	 */
	public boolean isCorrect() {
		for (int i = 0; i < mFillViews.size(); i++) {
			if (!TextUtils.equals(norm(mFillViews.get(i).getText().toString()), norm(mExpected.get(i)))) {
				return false;
			}
		}
		return true;
	}

	private static String norm(String s) {
		return s == null ? "" : s.replace(" ", "").replace('×', '*').replace('÷', '/');
	}
}
