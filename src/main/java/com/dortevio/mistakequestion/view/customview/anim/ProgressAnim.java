/*
 * Configures BaseFrameAnim with 13 wait drawables, true as the flag argument and 55 as timing; the
 * constructor is the only code in the class.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class ProgressAnim extends BaseFrameAnim {
	
	/**
	 * Thirteen entries, suffix 01 to 13, the same count as YouYouAddBookAnim.
	 */
	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_wait_01,
			R.drawable.noah_mistakequestion_wait_02,
			R.drawable.noah_mistakequestion_wait_03,
			R.drawable.noah_mistakequestion_wait_04,
			R.drawable.noah_mistakequestion_wait_05,
			R.drawable.noah_mistakequestion_wait_06,
			R.drawable.noah_mistakequestion_wait_07,
			R.drawable.noah_mistakequestion_wait_08,
			R.drawable.noah_mistakequestion_wait_09,
			R.drawable.noah_mistakequestion_wait_10,
			R.drawable.noah_mistakequestion_wait_11,
			R.drawable.noah_mistakequestion_wait_12,
			R.drawable.noah_mistakequestion_wait_13};

	public ProgressAnim(OnPlayAnimStateListener ls) {
		// True here, as in MQSearchingAnim and MQHelpTisLoopAnim.
		super(true, ls);
		setResId(animResIds);
		setAnimDuration(55);
	}

}
