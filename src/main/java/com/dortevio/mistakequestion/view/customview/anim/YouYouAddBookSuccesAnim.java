/*
 * Gives BaseFrameAnim 6 youyou_addbook_sucess drawables at timing 55; its two constructors differ
 * only in whether the flag argument is fixed at false or taken from the caller's loop value.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class YouYouAddBookSuccesAnim extends BaseFrameAnim {

	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_youyou_addbook_sucess01,
			R.drawable.noah_mistakequestion_youyou_addbook_sucess02,
			R.drawable.noah_mistakequestion_youyou_addbook_sucess03,
			R.drawable.noah_mistakequestion_youyou_addbook_sucess04,
			R.drawable.noah_mistakequestion_youyou_addbook_sucess05,
			R.drawable.noah_mistakequestion_youyou_addbook_sucess06};

	public YouYouAddBookSuccesAnim(OnPlayAnimStateListener ls) {
		super(false, ls);
		setResId(animResIds);
		setAnimDuration(55);
	}

	/**
	 * Lets the caller choose the loop flag, and passing false here gives the same setup as the
	 * one-argument constructor.
	 */
	public YouYouAddBookSuccesAnim(OnPlayAnimStateListener ls, boolean loop) {
		super(loop, ls);
		setResId(animResIds);
		setAnimDuration(55);
	}
}
