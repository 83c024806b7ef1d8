/*
 * Sets up a 6-frame BaseFrameAnim from search_exit drawables, with false as the flag and 55 as
 * timing, mirroring MQSearchEnterAnim except for the frames.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class MQSearchExitAnim extends BaseFrameAnim {
	
	/**
	 * Suffixes run 01 to 06, the same frame count as MQSearchEnterAnim's.
	 */
	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_search_exit_01,
			R.drawable.noah_mistakequestion_search_exit_02,
			R.drawable.noah_mistakequestion_search_exit_03,
			R.drawable.noah_mistakequestion_search_exit_04,
			R.drawable.noah_mistakequestion_search_exit_05,
			R.drawable.noah_mistakequestion_search_exit_06};

	public MQSearchExitAnim(OnPlayAnimStateListener ls) {
		super(false, ls);
		setResId(animResIds);
		setAnimDuration(55);
	}

}
