/*
 * Configures BaseFrameAnim with 26 add_succesful drawables, false as the first constructor
 * argument and 55 as the timing value; the three constructor steps are the whole of the class.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class MQAddSuccesfulAnim extends BaseFrameAnim {

	/**
	 * Each instance builds its own array of 26 IDs, suffix 01 to 26, the same count as
	 * LightEffectAnim but paired with a timing of 55 instead of 50.
	 */
	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_add_succesful_01,
			R.drawable.noah_mistakequestion_add_succesful_02,
			R.drawable.noah_mistakequestion_add_succesful_03,
			R.drawable.noah_mistakequestion_add_succesful_04,
			R.drawable.noah_mistakequestion_add_succesful_05,
			R.drawable.noah_mistakequestion_add_succesful_06,
			R.drawable.noah_mistakequestion_add_succesful_07,
			R.drawable.noah_mistakequestion_add_succesful_08,
			R.drawable.noah_mistakequestion_add_succesful_09,
			R.drawable.noah_mistakequestion_add_succesful_10,
			R.drawable.noah_mistakequestion_add_succesful_11,
			R.drawable.noah_mistakequestion_add_succesful_12,
			R.drawable.noah_mistakequestion_add_succesful_13,
			R.drawable.noah_mistakequestion_add_succesful_14,
			R.drawable.noah_mistakequestion_add_succesful_15,
			R.drawable.noah_mistakequestion_add_succesful_16,
			R.drawable.noah_mistakequestion_add_succesful_17,
			R.drawable.noah_mistakequestion_add_succesful_18,
			R.drawable.noah_mistakequestion_add_succesful_19,
			R.drawable.noah_mistakequestion_add_succesful_20,
			R.drawable.noah_mistakequestion_add_succesful_21,
			R.drawable.noah_mistakequestion_add_succesful_22,
			R.drawable.noah_mistakequestion_add_succesful_23,
			R.drawable.noah_mistakequestion_add_succesful_24,
			R.drawable.noah_mistakequestion_add_succesful_25,
			R.drawable.noah_mistakequestion_add_succesful_26};

	public MQAddSuccesfulAnim(OnPlayAnimStateListener ls) {
		// False is the value YouYouAddBookSuccesAnim's one-argument constructor supplies for its
		// loop flag, and the listener goes to the base class unchanged.
		super(false, ls);
		// Placed after super(...) because the initializer for animResIds only runs once the base
		// constructor returns.
		setResId(animResIds);
		setAnimDuration(55);
	}

}
