/*
 * Shows the header of a composite question. init(int) reads the intro and the question text from a
 * MultiQuestion into an inner holder. It then passes them to the base-class builders, which add
 * the describe part, then the title, then the child views. The no-argument init() uses a fixed
 * width of 1380.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.SubDoInfo;

public class DragSortComposite extends CompositeBaseView {

	protected static final boolean opt = true;

	private DragSortCompositeSubInfo mSubInfo = null;

	public DragSortComposite(Context context, SubDoInfo info) {
		super(context);
		mSubDoInfo = info;
	}

	public void init() {
		init(1380);
	}

	/**
	 * Builds nothing when no SubDoInfo was given. Otherwise the question content must be a
	 * MultiQuestion, or the cast fails.
	 */
	public void init(int width) {
		if (mSubDoInfo == null) {
			return;
		}
		mSubInfo = new DragSortCompositeSubInfo();
		mSubInfo.parseSubject((PaperContent.MultiQuestion) mSubDoInfo.subContentInfo.subInfo);

		initDescribePart(width, mSubInfo.describeStr);
		initTitlePart(width, mSubInfo.subTitle);
		initChildViews();
	}

	/**
	 * Holds only two strings. subTitle starts empty, but describeStr stays null until parseSubject
	 * runs.
	 */
	private class DragSortCompositeSubInfo {
		public String subTitle = "";// 标题
		public String describeStr = null;

		private void parseDescribe(String describtion) {
			describeStr = describtion;
		}

		public void parseSubTitle(String title) {
			subTitle = title;
		}

		public void parseSubject(PaperContent.MultiQuestion qs) {
			parseDescribe(qs.intro);
			parseSubTitle(qs.question);
		}
	}
}
