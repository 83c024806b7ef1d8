/*
 * Hands BaseFrameAnim a fixed 26-frame drawable sequence. It passes false as the flag that
 * YouYouAddBookSuccesAnim's second constructor fills from its loop parameter, and a timing value
 * of 50.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class LightEffectAnim extends BaseFrameAnim {
	
	/**
	 * Frames are ordered by suffix, 01 to 26, and reordering the entries reorders what setResId
	 * receives.
	 */
	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_guangxiao_01,
			R.drawable.noah_mistakequestion_guangxiao_02,
			R.drawable.noah_mistakequestion_guangxiao_03,
			R.drawable.noah_mistakequestion_guangxiao_04,
			R.drawable.noah_mistakequestion_guangxiao_05,
			R.drawable.noah_mistakequestion_guangxiao_06,
			R.drawable.noah_mistakequestion_guangxiao_07,
			R.drawable.noah_mistakequestion_guangxiao_08,
			R.drawable.noah_mistakequestion_guangxiao_09,
			R.drawable.noah_mistakequestion_guangxiao_10,
			R.drawable.noah_mistakequestion_guangxiao_11,
			R.drawable.noah_mistakequestion_guangxiao_12,
			R.drawable.noah_mistakequestion_guangxiao_13,
			R.drawable.noah_mistakequestion_guangxiao_14,
			R.drawable.noah_mistakequestion_guangxiao_15,
			R.drawable.noah_mistakequestion_guangxiao_16,
			R.drawable.noah_mistakequestion_guangxiao_17,
			R.drawable.noah_mistakequestion_guangxiao_18,
			R.drawable.noah_mistakequestion_guangxiao_19,
			R.drawable.noah_mistakequestion_guangxiao_20,
			R.drawable.noah_mistakequestion_guangxiao_21,
			R.drawable.noah_mistakequestion_guangxiao_22,
			R.drawable.noah_mistakequestion_guangxiao_23,
			R.drawable.noah_mistakequestion_guangxiao_24,
			R.drawable.noah_mistakequestion_guangxiao_25,
			R.drawable.noah_mistakequestion_guangxiao_26 };

	public LightEffectAnim(OnPlayAnimStateListener ls) {
		super(false, ls);
		// Runs after super(...) because Java assigns animResIds only once the base constructor
		// returns, so the array cannot be handed over in the super call itself.
		setResId(animResIds);
		// 50 is lower than the 55 that every other class in this package passes.
		setAnimDuration(50);
	}

}
