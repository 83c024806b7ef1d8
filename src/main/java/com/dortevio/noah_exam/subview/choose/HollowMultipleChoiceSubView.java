/*
 * Reuses the hollow click-choice sub view for multiple-choice questions by setting the inherited
 * isMultiple flag to true once the parent constructor has run.
 */
package com.dortevio.noah_exam.subview.choose;

import android.content.Context;

import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.eclick.HollowClickChoiceSubView;

/**
 * Description: 空心多选题型
 */
public class HollowMultipleChoiceSubView extends HollowClickChoiceSubView {

	public HollowMultipleChoiceSubView(Context context,
			PaperDoInfo.SubDoInfo subData, int contentViewWidth,boolean isDownloed) {
		super(context, subData, contentViewWidth,isDownloed);
		isMultiple = true;
	}
}
