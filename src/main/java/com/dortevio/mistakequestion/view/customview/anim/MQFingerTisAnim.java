/*
 * Wires 23 finger_tis drawables into BaseFrameAnim with false as the base constructor's flag and
 * 55 as the timing value.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class MQFingerTisAnim extends BaseFrameAnim {
	
	/**
	 * 23 entries with suffixes 01 to 23, the same length as MQOneToOneTisAnim's array.
	 */
	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_finger_tis_01,
			R.drawable.noah_mistakequestion_finger_tis_02,
			R.drawable.noah_mistakequestion_finger_tis_03,
			R.drawable.noah_mistakequestion_finger_tis_04,
			R.drawable.noah_mistakequestion_finger_tis_05,
			R.drawable.noah_mistakequestion_finger_tis_06,
			R.drawable.noah_mistakequestion_finger_tis_07,
			R.drawable.noah_mistakequestion_finger_tis_08,
			R.drawable.noah_mistakequestion_finger_tis_09,
			R.drawable.noah_mistakequestion_finger_tis_10,
			R.drawable.noah_mistakequestion_finger_tis_11,
			R.drawable.noah_mistakequestion_finger_tis_12,
			R.drawable.noah_mistakequestion_finger_tis_13,
			R.drawable.noah_mistakequestion_finger_tis_14,
			R.drawable.noah_mistakequestion_finger_tis_15,
			R.drawable.noah_mistakequestion_finger_tis_16,
			R.drawable.noah_mistakequestion_finger_tis_17,
			R.drawable.noah_mistakequestion_finger_tis_18,
			R.drawable.noah_mistakequestion_finger_tis_19,
			R.drawable.noah_mistakequestion_finger_tis_20,
			R.drawable.noah_mistakequestion_finger_tis_21,
			R.drawable.noah_mistakequestion_finger_tis_22,
			R.drawable.noah_mistakequestion_finger_tis_23 };
	
	public MQFingerTisAnim(OnPlayAnimStateListener ls) {
		// The listener passes straight through, and false matches what YouYouAddBookSuccesAnim's
		// one-argument constructor supplies as its loop flag.
		super(false, ls);
		// This cannot move into the super call, because animResIds is still unassigned until
		// super(...) returns.
		setResId(animResIds);
		setAnimDuration(55);
	}

}
