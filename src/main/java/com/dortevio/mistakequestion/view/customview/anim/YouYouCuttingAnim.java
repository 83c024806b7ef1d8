/*
 * Supplies the twenty-three-frame cutting sequence, with true as the first base argument and
 * duration 55. The console's startCuttingAnim creates it once with no listener, after stopping the
 * whole lower set, so no other animation is chained after it.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

/**
 * 兀兀切题中
 */
public class YouYouCuttingAnim extends BaseFrameAnim {

	/**
	 * Entry order is the order handed to setResId; extending the sequence only needs new entries
	 * here.
	 */
	private int[] animResIds = {
			R.drawable.noah_mistakequestion_youyou_cutting_01,
			R.drawable.noah_mistakequestion_youyou_cutting_02,
			R.drawable.noah_mistakequestion_youyou_cutting_03,
			R.drawable.noah_mistakequestion_youyou_cutting_04,
			R.drawable.noah_mistakequestion_youyou_cutting_05,
			R.drawable.noah_mistakequestion_youyou_cutting_06,
			R.drawable.noah_mistakequestion_youyou_cutting_07,
			R.drawable.noah_mistakequestion_youyou_cutting_08,
			R.drawable.noah_mistakequestion_youyou_cutting_09,
			R.drawable.noah_mistakequestion_youyou_cutting_10,
			R.drawable.noah_mistakequestion_youyou_cutting_11,
			R.drawable.noah_mistakequestion_youyou_cutting_12,
			R.drawable.noah_mistakequestion_youyou_cutting_13,
			R.drawable.noah_mistakequestion_youyou_cutting_14,
			R.drawable.noah_mistakequestion_youyou_cutting_15,
			R.drawable.noah_mistakequestion_youyou_cutting_16,
			R.drawable.noah_mistakequestion_youyou_cutting_17,
			R.drawable.noah_mistakequestion_youyou_cutting_18,
			R.drawable.noah_mistakequestion_youyou_cutting_19,
			R.drawable.noah_mistakequestion_youyou_cutting_20,
			R.drawable.noah_mistakequestion_youyou_cutting_21,
			R.drawable.noah_mistakequestion_youyou_cutting_22,
			R.drawable.noah_mistakequestion_youyou_cutting_23
			};

	public YouYouCuttingAnim(OnPlayAnimStateListener onPlayAnimStateListener) {
		// An instance field cannot be referenced in the arguments of a super call, so the frame
		// array can only be handed over here, after super returns and the field initializer has
		// run.
		super(true, onPlayAnimStateListener);
		setResId(animResIds);
		setAnimDuration(55);
	}

}
