/*
 * Supplies the twenty-five-frame idle sequence, with true as the first base argument and duration
 * 55. The console starts one shared instance two ways: directly from startYouYouIdleAnim and from
 * the end listener of YouYouCutSuccesEndAnim, so whichever path creates it first fixes its view.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

/**
 * 兀兀待机动画
 */
public class YouYouIdleAnim extends BaseFrameAnim {

	/**
	 * The trailing comma after the last entry is allowed by Java array initializers and adds no
	 * element, so the array length stays 25.
	 */
	private int[] animResIds = {
			R.drawable.noah_mistakequestion_youyou_idle_01,
			R.drawable.noah_mistakequestion_youyou_idle_02,
			R.drawable.noah_mistakequestion_youyou_idle_03,
			R.drawable.noah_mistakequestion_youyou_idle_04,
			R.drawable.noah_mistakequestion_youyou_idle_05,
			R.drawable.noah_mistakequestion_youyou_idle_06,
			R.drawable.noah_mistakequestion_youyou_idle_07,
			R.drawable.noah_mistakequestion_youyou_idle_08,
			R.drawable.noah_mistakequestion_youyou_idle_09,
			R.drawable.noah_mistakequestion_youyou_idle_10,
			R.drawable.noah_mistakequestion_youyou_idle_11,
			R.drawable.noah_mistakequestion_youyou_idle_12,
			R.drawable.noah_mistakequestion_youyou_idle_13,
			R.drawable.noah_mistakequestion_youyou_idle_14,
			R.drawable.noah_mistakequestion_youyou_idle_15,
			R.drawable.noah_mistakequestion_youyou_idle_16,
			R.drawable.noah_mistakequestion_youyou_idle_17,
			R.drawable.noah_mistakequestion_youyou_idle_18,
			R.drawable.noah_mistakequestion_youyou_idle_19,
			R.drawable.noah_mistakequestion_youyou_idle_20,
			R.drawable.noah_mistakequestion_youyou_idle_21,
			R.drawable.noah_mistakequestion_youyou_idle_22,
			R.drawable.noah_mistakequestion_youyou_idle_23,
			R.drawable.noah_mistakequestion_youyou_idle_24,
			R.drawable.noah_mistakequestion_youyou_idle_25,
			};

	public YouYouIdleAnim(OnPlayAnimStateListener onPlayAnimStateListener) {
		// true matches the other follow-on sequences; the console passes a null listener, so
		// nothing is started when it ends.
		super(true, onPlayAnimStateListener);
		setResId(animResIds);
		setAnimDuration(55);
	}

}
