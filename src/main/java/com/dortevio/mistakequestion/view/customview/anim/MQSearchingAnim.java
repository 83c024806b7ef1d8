/*
 * Runs 15 search_searching drawables through BaseFrameAnim with 55 as timing and true as the flag
 * argument, unlike the false passed by MQSearchEnterAnim and MQSearchExitAnim.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class MQSearchingAnim extends BaseFrameAnim {
	
	/**
	 * Frames 01 to 15, in suffix order.
	 */
	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_search_searching_01,
			R.drawable.noah_mistakequestion_search_searching_02,
			R.drawable.noah_mistakequestion_search_searching_03,
			R.drawable.noah_mistakequestion_search_searching_04,
			R.drawable.noah_mistakequestion_search_searching_05,
			R.drawable.noah_mistakequestion_search_searching_06,
			R.drawable.noah_mistakequestion_search_searching_07,
			R.drawable.noah_mistakequestion_search_searching_08,
			R.drawable.noah_mistakequestion_search_searching_09,
			R.drawable.noah_mistakequestion_search_searching_10,
			R.drawable.noah_mistakequestion_search_searching_11,
			R.drawable.noah_mistakequestion_search_searching_12,
			R.drawable.noah_mistakequestion_search_searching_13,
			R.drawable.noah_mistakequestion_search_searching_14,
			R.drawable.noah_mistakequestion_search_searching_15};

	public MQSearchingAnim(OnPlayAnimStateListener ls) {
		// True is the value YouYouAddBookSuccesAnim passes through as its loop parameter when the
		// caller asks for it.
		super(true, ls);
		// Follows super(...) because animResIds is assigned only after the base constructor
		// returns.
		setResId(animResIds);
		setAnimDuration(55);
	}

}
