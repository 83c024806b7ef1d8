/*
 * Supplies BaseFrameAnim with 21 youyou_add_fail drawables, false as the flag argument and 55 as
 * timing; construction is everything the class does.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class YouYouAddFailAnim extends BaseFrameAnim {

	/**
	 * Suffixes run 01 to 21 in order, and each instance builds its own array because the field is
	 * an instance field.
	 */
	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_youyou_add_fail_01,
			R.drawable.noah_mistakequestion_youyou_add_fail_02,
			R.drawable.noah_mistakequestion_youyou_add_fail_03,
			R.drawable.noah_mistakequestion_youyou_add_fail_04,
			R.drawable.noah_mistakequestion_youyou_add_fail_05,
			R.drawable.noah_mistakequestion_youyou_add_fail_06,
			R.drawable.noah_mistakequestion_youyou_add_fail_07,
			R.drawable.noah_mistakequestion_youyou_add_fail_08,
			R.drawable.noah_mistakequestion_youyou_add_fail_09,
			R.drawable.noah_mistakequestion_youyou_add_fail_10,
			R.drawable.noah_mistakequestion_youyou_add_fail_11,
			R.drawable.noah_mistakequestion_youyou_add_fail_12,
			R.drawable.noah_mistakequestion_youyou_add_fail_13,
			R.drawable.noah_mistakequestion_youyou_add_fail_14,
			R.drawable.noah_mistakequestion_youyou_add_fail_15,
			R.drawable.noah_mistakequestion_youyou_add_fail_16,
			R.drawable.noah_mistakequestion_youyou_add_fail_17,
			R.drawable.noah_mistakequestion_youyou_add_fail_18,
			R.drawable.noah_mistakequestion_youyou_add_fail_19,
			R.drawable.noah_mistakequestion_youyou_add_fail_20,
			R.drawable.noah_mistakequestion_youyou_add_fail_21};

	public YouYouAddFailAnim(OnPlayAnimStateListener ls) {
		// The listener is forwarded to the base class unchanged, and false matches
		// YouYouAddBookSuccesAnim's default for its loop parameter.
		super(false, ls);
		// Comes after super(...) because Java initializes animResIds only once the base
		// constructor finishes.
		setResId(animResIds);
		setAnimDuration(55);
	}

}
