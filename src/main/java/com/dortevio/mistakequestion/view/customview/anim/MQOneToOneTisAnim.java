/*
 * Builds a 23-frame BaseFrameAnim from onetoone_tis drawables, passing false as the base flag and
 * 55 as timing; construction is the only behaviour of the class.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class MQOneToOneTisAnim extends BaseFrameAnim {
	
	/**
	 * Suffixes run 01 to 23, and a new array is created per instance because the field is not
	 * static.
	 */
	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_onetoone_tis_01,
			R.drawable.noah_mistakequestion_onetoone_tis_02,
			R.drawable.noah_mistakequestion_onetoone_tis_03,
			R.drawable.noah_mistakequestion_onetoone_tis_04,
			R.drawable.noah_mistakequestion_onetoone_tis_05,
			R.drawable.noah_mistakequestion_onetoone_tis_06,
			R.drawable.noah_mistakequestion_onetoone_tis_07,
			R.drawable.noah_mistakequestion_onetoone_tis_08,
			R.drawable.noah_mistakequestion_onetoone_tis_09,
			R.drawable.noah_mistakequestion_onetoone_tis_10,
			R.drawable.noah_mistakequestion_onetoone_tis_11,
			R.drawable.noah_mistakequestion_onetoone_tis_12,
			R.drawable.noah_mistakequestion_onetoone_tis_13,
			R.drawable.noah_mistakequestion_onetoone_tis_14,
			R.drawable.noah_mistakequestion_onetoone_tis_15,
			R.drawable.noah_mistakequestion_onetoone_tis_16,
			R.drawable.noah_mistakequestion_onetoone_tis_17,
			R.drawable.noah_mistakequestion_onetoone_tis_18,
			R.drawable.noah_mistakequestion_onetoone_tis_19,
			R.drawable.noah_mistakequestion_onetoone_tis_20,
			R.drawable.noah_mistakequestion_onetoone_tis_21,
			R.drawable.noah_mistakequestion_onetoone_tis_22,
			R.drawable.noah_mistakequestion_onetoone_tis_23};

	public MQOneToOneTisAnim(OnPlayAnimStateListener ls) {
		// The listener is forwarded unchanged, and Java requires this call to be the first
		// statement.
		super(false, ls);
		// animResIds only holds its values after super(...) returns, which is why it is set here
		// rather than in the super call.
		setResId(animResIds);
		setAnimDuration(55);
	}

}
