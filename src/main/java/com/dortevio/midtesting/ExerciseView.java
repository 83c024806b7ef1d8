/*
 * Builds one report cell for an exercise: it inflates a layout into itself, shows the index
 * number, colors the number's circle by the answer result code, and shows or hides a subjective
 * marker. All of this runs once, from the constructor, so the cell does not change after it is
 * created.
 */
package com.dortevio.midtesting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class ExerciseView extends LinearLayout {
	private final int index;
	private final int result;
	private final boolean isSubject;

	public ExerciseView(Context context, int index, int answerResult,
			boolean isSubject) {
		super(context);
		this.index = index;
		this.result = answerResult;
		this.isSubject = isSubject;
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.item_view_report_reselt, this, true);
		TextView tvIndex = (TextView) this.findViewById(R.id.tv_index);
		TextView tvSubjective = (TextView) this
				.findViewById(R.id.tv_subjective);
		tvIndex.setText(String.valueOf(index));
		// Codes 1 and 4 give green, and codes 0, 3, 6, 7 and 8 give red. Any other code, such as 2
		// or 5, falls to the yellow default.
		switch (result) {
		case 1:
		case 4:// 正确
			tvIndex.setBackgroundResource(R.drawable.shape_circle_green);
			break;
		case 0:
		case 3:// 错误
		case 6:// 错误
		case 7:// 错误
		case 8:// 错误
			tvIndex.setBackgroundResource(R.drawable.shape_circle_red);
			break;
		default:
			tvIndex.setBackgroundResource(R.drawable.shape_circle_yellow);
			break;
		}
		if (isSubject) {
			tvSubjective.setVisibility(View.VISIBLE);
		} else {
			tvSubjective.setVisibility(View.GONE);
		}
	}

}
