/*
 * A vertical LinearLayout that hosts one DraftPaper, sized from dimension resources and positioned
 * by its top margin. Dragging the paper's handle slides it up and down between marginTopMin and
 * marginTopMax. When it rests at marginTopMax, pen picking on the paper is turned off.
 */
package com.dortevio.lib_base_widget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;

public class DraftPaperParentView extends LinearLayout {
	private static final String TAG = "dortevio.DraftPaperParentView";

	private DraftPaper mDraftPaperView;
	private Context mContext;

	private String mPath;

	/**
	 * Pixel margins. The default equals the maximum, so the paper starts at its lowest position.
	 * Changing min or max later does not move the paper; it only bounds later drags.
	 */
	private int marginTopDefault = 845;
	private int marginTopMax = 845;
	private int marginTopMin = 77;

	public void setMarginTopMax(int marginTopMax) {
		this.marginTopMax = marginTopMax;
	}

	public void setMarginTopMin(int marginTopMin) {
		this.marginTopMin = marginTopMin;
	}

	public DraftPaperParentView(Context context) {
		this(context, null);
	}

	public DraftPaperParentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DraftPaperParentView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context ctx) {
		mContext = ctx;

		mDraftPaperView = new DraftPaper(mContext);

		int paperWidth = mContext.getResources().getDimensionPixelOffset(
				R.dimen.middle_exam_draft_paper_width);
		int paperHeight = mContext.getResources().getDimensionPixelOffset(
				R.dimen.middle_exam_draft_paper_height);
		LayoutParams params = new LayoutParams(paperWidth, paperHeight);

		// Uses the field value at construction, so later changes go through setMarginTopDefault,
		// which rewrites these params.
		params.setMargins(0, marginTopDefault, 0, 0);

		Log.v(TAG, "defaultTop");

		mDraftPaperView.getHandle().setOnTouchListener(mOnTouchListener);
		addView(mDraftPaperView, params);

	}

	public void setMarginTopDefault(int marginTopDefault) {
		this.marginTopDefault = marginTopDefault;
		// The cast holds because init added the paper with LinearLayout params.
		LinearLayout.LayoutParams draftPaperParams = (LinearLayout.LayoutParams) mDraftPaperView
				.getLayoutParams();
		draftPaperParams.topMargin = marginTopDefault;
		mDraftPaperView.setLayoutParams(draftPaperParams);
		requestFocus();
	}

	public void setPath(String path) {
		mPath = path;
		// Passes "0", so the paper is always editable after a path is set here.
		mDraftPaperView.setFilePath(path, "0");
	}

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		private int touchedY;
		private int touchedTop;

		@Override
		public boolean onTouch(View v, MotionEvent ev) {

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchedY = (int) ev.getRawY();
				touchedTop = mDraftPaperView.getTop();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) ev.getRawY();
				int dy = moveY - touchedY;

				int top = touchedTop + dy;

				if (top <= marginTopMin) {
					top = marginTopMin;
				}
				if (top > marginTopMax) {
					top = marginTopMax;
				}

				// Pen picking is enabled only while the paper is raised above its lowest position.
				if (top == marginTopMax) {
					mDraftPaperView.setPenPickable(false);
				} else {
					mDraftPaperView.setPenPickable(true);
				}

				LayoutParams params = (LayoutParams) mDraftPaperView
						.getLayoutParams();

				params.topMargin = top;
				updateViewLayout(mDraftPaperView, params);
				break;
			default:
				break;
			}
			return false;
		}
	};

}
