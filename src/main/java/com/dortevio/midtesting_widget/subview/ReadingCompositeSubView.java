/*
 * Shows a composite reading question: it copies the intro and question text out of the
 * MultiQuestion and renders them as the description and title at the given width, then builds the
 * child question views. init() uses the default width of 1380.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.SubDoInfo;

public class ReadingCompositeSubView extends CompositeBaseView {
	private static final String TAG = ReadingCompositeSubView.class.getSimpleName();
	protected static final boolean opt = true;
	private ClozeCompositeSubInfo mSubInfo = null;

	public ReadingCompositeSubView(Context context,SubDoInfo subDoInfo){
		super(context);
		mSubDoInfo = subDoInfo;
	}
	
	public void init(){
		init(1380);
	}
	
	public void init(int width) {	
		if(mSubDoInfo == null)
			return;
		mSubInfo = new ClozeCompositeSubInfo();
		mSubInfo.parseData((PaperContent.MultiQuestion)(mSubDoInfo.subContentInfo.subInfo));

		initDescribePart(width,mSubInfo.mIntro);
		
		initTitlePart(width,mSubInfo.mQuestion);
		
		initChildViews();
      
	}
	
	
	/**
	 * Holds only the two text fields that init(width) renders; parseData must run before they are
	 * read.
	 */
	public class ClozeCompositeSubInfo {
		public String mIntro;
		public String mQuestion;
		
		public void parseData(PaperContent.MultiQuestion paper) {
			this.mIntro = paper.intro;
			this.mQuestion = paper.question;
		}
		
	}

}
