/*
 * Sets up a 6-frame BaseFrameAnim of search_enter drawables, with false as the flag and 55 as
 * timing, the same shape as MQSearchExitAnim.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class MQSearchEnterAnim extends BaseFrameAnim {
	
	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_search_enter_01,
			R.drawable.noah_mistakequestion_search_enter_02,
			R.drawable.noah_mistakequestion_search_enter_03,
			R.drawable.noah_mistakequestion_search_enter_04,
			R.drawable.noah_mistakequestion_search_enter_05,
			R.drawable.noah_mistakequestion_search_enter_06 };

	public MQSearchEnterAnim(OnPlayAnimStateListener ls) {
		super(false, ls);
		// Called after super(...) because the array field is assigned only then.
		setResId(animResIds);
		setAnimDuration(55);
	}

}
