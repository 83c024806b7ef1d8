/*
 * Shows one mark per screen in a LinearLayout and highlights the mark at the current level.
 * setMaxScreens rebuilds the marks through addIndicatorView, and then calls setLevel to repaint
 * them. setLevel is also how the workspace moves the highlight through WorkSpace.Indicator. mMarks
 * holds the marks in on-screen order, and a tapped mark's index is looked up in it at tap time.
 * Each setLevel call tells OnLevelChange, and each tap tells OnClickIndicatorIndex.
 */
package com.dortevio.dragview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.knowledge.customwidget.WorkSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * A row (or column) of marks, one per screen, the current one highlighted. Tapping a mark is
 * reported; every change of the current screen is reported too.
 */
public class ScreenIndicator extends LinearLayout implements WorkSpace.Indicator {

	/**
	 * Called at the end of every setLevel, including the one inside setMaxScreens, with the level
	 * exactly as given, even when no mark has that index.
	 */
	public interface OnLevelChange {
		void OnScreenLevelChange(int nLevel);
	}

	/**
	 * index is the tapped mark's position in mMarks at the moment of the tap.
	 */
	public interface OnClickIndicatorIndex {
		void onClickIndicatorIndex(int index);
	}

	private static final int MARK_SIZE_DP = 10;
	private static final int MARK_GAP_DP = 6;

	/**
	 * Holds only the marks added through addIndicatorView, in child order, so setMaxScreens
	 * removes these and leaves any other children alone.
	 */
	private final List<View> mMarks = new ArrayList<>();
	/**
	 * Not clamped by setLevel, so it can point past the last mark; only setMaxScreens brings it
	 * into range.
	 */
	private int mLevel = 0;
	private OnLevelChange mOnLevelChange;
	private OnClickIndicatorIndex mOnClickIndicatorIndex;

	public ScreenIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setOnLevelChange(OnLevelChange listener) {
		mOnLevelChange = listener;
	}

	public void setOnClickIndicatorIndex(OnClickIndicatorIndex listener) {
		mOnClickIndicatorIndex = listener;
	}

	/**
	 * The result is truncated to an int: at density 1.5, 10 dp gives 15 px and 6 dp gives 9 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Builds a new drawable on each call, so no two marks share one. The current mark is opaque
	 * white and the others are white at alpha 0x80.
	 */
	private static GradientDrawable dot(boolean current) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(current ? Color.WHITE : 0x80FFFFFF);
		return d;
	}

	/**
	 * Makes count marks (replacing the former ones).
	 */
	public void setMaxScreens(int count) {
		for (View mark : mMarks) {
			removeView(mark);
		}
		mMarks.clear();
		for (int i = 0; i < count; i++) {
			ImageView mark = new ImageView(getContext());
			addIndicatorView(mark);
		}
		// Keeps the level inside the new range. For example, with mLevel 5 and count 3 this gives
		// min(5, 2) = 2, and count 0 gives level 0. This call also repaints the marks and fires
		// OnLevelChange.
		setLevel(Math.min(mLevel, Math.max(0, count - 1)));
	}

	/**
	 * Adds a mark view of the caller's own.
	 */
	public void addIndicatorView(View mark) {
		// Read before the mark is added, so it is the new mark's own position, and it decides
		// whether the new dot starts highlighted.
		final int index = mMarks.size();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(MARK_SIZE_DP), dp(MARK_SIZE_DP));
		// Half the gap goes on each side, so two neighbours sit two halves apart: at density 1.5,
		// 9 / 2 = 4 px each side gives 8 px between marks.
		int gap = dp(MARK_GAP_DP) / 2;
		if (getOrientation() == HORIZONTAL) {
			lp.leftMargin = gap;
			lp.rightMargin = gap;
		} else {
			lp.topMargin = gap;
			lp.bottomMargin = gap;
		}
		// A caller's own background is kept, and setLevel only repaints it if it is a
		// GradientDrawable.
		if (mark.getBackground() == null) {
			mark.setBackground(dot(index == mLevel));
		}
		mark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is looked up at tap time rather than captured when the mark is added,
				// so after removeIndicatorMark(true) every remaining mark reports one less.
				int i = mMarks.indexOf(v);
				if (i >= 0 && mOnClickIndicatorIndex != null) {
					mOnClickIndicatorIndex.onClickIndicatorIndex(i);
				}
			}
		});
		mMarks.add(mark);
		addView(mark, lp);
	}

	public int getIndicatorCount() {
		return mMarks.size();
	}

	public View getIndicatorView(int index) {
		if (index < 0 || index >= mMarks.size()) {
			return null;
		}
		return mMarks.get(index);
	}

	/**
	 * Removes the first mark (left true) or the last one.
	 */
	public void removeIndicatorMark(boolean left) {
		if (mMarks.isEmpty()) {
			return;
		}
		// Leaves mLevel and the dots unchanged, so the highlight stays on the same view until the
		// next setLevel call.
		View mark = left ? mMarks.remove(0) : mMarks.remove(mMarks.size() - 1);
		removeView(mark);
	}

	@Override
	public void setLevel(int level) {
		mLevel = level;
		for (int i = 0; i < mMarks.size(); i++) {
			View mark = mMarks.get(i);
			// Only GradientDrawable backgrounds are swapped; setSelected below still lets a
			// selector background on a caller's mark show the current state.
			if (mark.getBackground() instanceof GradientDrawable) {
				mark.setBackground(dot(i == level));
			}
			mark.setSelected(i == level);
		}
		// Fires even when the level did not change.
		if (mOnLevelChange != null) {
			mOnLevelChange.OnScreenLevelChange(level);
		}
	}
}
