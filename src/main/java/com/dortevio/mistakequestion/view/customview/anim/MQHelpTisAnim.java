/*
 * Feeds BaseFrameAnim the longest frame list in this package, 33 help_tis drawables, with false as
 * the flag argument and 55 as timing. MQHelpTisLoopAnim uses a separate 10-frame help_tis_loop set
 * and passes true instead, so the two classes keep distinct frames rather than sharing one array.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class MQHelpTisAnim extends BaseFrameAnim {
	
	/**
	 * Suffixes run 01 to 33 with no gaps, and adding a frame means appending an entry here, since
	 * the constructor hands this array to setResId directly.
	 */
	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_help_tis_01,
			R.drawable.noah_mistakequestion_help_tis_02,
			R.drawable.noah_mistakequestion_help_tis_03,
			R.drawable.noah_mistakequestion_help_tis_04,
			R.drawable.noah_mistakequestion_help_tis_05,
			R.drawable.noah_mistakequestion_help_tis_06,
			R.drawable.noah_mistakequestion_help_tis_07,
			R.drawable.noah_mistakequestion_help_tis_08,
			R.drawable.noah_mistakequestion_help_tis_09,
			R.drawable.noah_mistakequestion_help_tis_10,
			R.drawable.noah_mistakequestion_help_tis_11,
			R.drawable.noah_mistakequestion_help_tis_12,
			R.drawable.noah_mistakequestion_help_tis_13,
			R.drawable.noah_mistakequestion_help_tis_14,
			R.drawable.noah_mistakequestion_help_tis_15,
			R.drawable.noah_mistakequestion_help_tis_16,
			R.drawable.noah_mistakequestion_help_tis_17,
			R.drawable.noah_mistakequestion_help_tis_18,
			R.drawable.noah_mistakequestion_help_tis_19,
			R.drawable.noah_mistakequestion_help_tis_20,
			R.drawable.noah_mistakequestion_help_tis_21,
			R.drawable.noah_mistakequestion_help_tis_22,
			R.drawable.noah_mistakequestion_help_tis_23,
			R.drawable.noah_mistakequestion_help_tis_24,
			R.drawable.noah_mistakequestion_help_tis_25,
			R.drawable.noah_mistakequestion_help_tis_26,
			R.drawable.noah_mistakequestion_help_tis_27,
			R.drawable.noah_mistakequestion_help_tis_28,
			R.drawable.noah_mistakequestion_help_tis_29,
			R.drawable.noah_mistakequestion_help_tis_30,
			R.drawable.noah_mistakequestion_help_tis_31,
			R.drawable.noah_mistakequestion_help_tis_32,
			R.drawable.noah_mistakequestion_help_tis_33};

	public MQHelpTisAnim(OnPlayAnimStateListener ls) {
		super(false, ls);
		// Comes after super(...) because instance field initializers run only once the base
		// constructor has returned.
		setResId(animResIds);
		setAnimDuration(55);
	}

}
