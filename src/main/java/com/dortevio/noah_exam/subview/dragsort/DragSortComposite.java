/*
 * Sets up a composite ordering question: it reads the description and title from the question
 * data, shows them, and then builds the child views. If there is no question info, init does
 * nothing.
 */
package com.dortevio.noah_exam.subview.dragsort;

import android.content.Context;

import com.dortevio.exam.PaperContent;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseCompositeView;

public class DragSortComposite extends BaseCompositeView{
	public DragSortComposite(Context context, PaperDoInfo.SubDoInfo subDoInfo, int mWidth){
		super(context,subDoInfo,mWidth);
	}
	@Override
	public void init() {
		if(mSubDoInfo == null){
			return;
		}
		DragSortCompositeSubInfo subInfo = new DragSortCompositeSubInfo();
		// The question data is cast to a multi-question, and its intro becomes the description and
		// its question the title.
		subInfo.parseSubject((PaperContent.MultiQuestion)(mSubDoInfo.subData));
		initDescribePart(subInfo.describeStr);
		initTitlePart(subInfo.subTitle);
		initChildViews();
	}

	private static class DragSortCompositeSubInfo{
		public String subTitle="";
		public String describeStr=null;
		private void parseDescribe(String describe){
			describeStr=describe;
		}
		public void parseSubTitle(String title) {
			subTitle=title;
		}
		public void parseSubject(PaperContent.MultiQuestion qsInfo){
			parseDescribe(qsInfo.intro);
			parseSubTitle(qsInfo.question);
		}
	}
}
