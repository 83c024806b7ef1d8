/*
 * Pairs 13 youyou_addbook drawables with BaseFrameAnim, passing false as the flag argument and 55
 * as timing.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class YouYouAddBookAnim extends BaseFrameAnim {

	/**
	 * Suffixes run 01 to 13, and YouYouAddBookSuccesAnim holds a separate 6-frame set, so editing
	 * one list does not affect the other.
	 */
	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_youyou_addbook_01,
			R.drawable.noah_mistakequestion_youyou_addbook_02,
			R.drawable.noah_mistakequestion_youyou_addbook_03,
			R.drawable.noah_mistakequestion_youyou_addbook_04,
			R.drawable.noah_mistakequestion_youyou_addbook_05,
			R.drawable.noah_mistakequestion_youyou_addbook_06,
			R.drawable.noah_mistakequestion_youyou_addbook_07,
			R.drawable.noah_mistakequestion_youyou_addbook_08,
			R.drawable.noah_mistakequestion_youyou_addbook_09,
			R.drawable.noah_mistakequestion_youyou_addbook_10,
			R.drawable.noah_mistakequestion_youyou_addbook_11,
			R.drawable.noah_mistakequestion_youyou_addbook_12,
			R.drawable.noah_mistakequestion_youyou_addbook_13};

	public YouYouAddBookAnim(OnPlayAnimStateListener ls) {
		super(false, ls);
		// After super(...), because the field initializer has not run until the base constructor
		// returns.
		setResId(animResIds);
		setAnimDuration(55);
	}

}
