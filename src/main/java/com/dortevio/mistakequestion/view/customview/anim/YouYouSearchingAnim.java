/*
 * Supplies the fifteen-frame search sequence that follows YouYouSearchEnterAnim, with true as the
 * first base argument and duration 55. The console creates it with a null listener and starts it
 * only from the enter animation's end listener, never directly.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

/**
 * 兀兀搜索循环(继SearchEnterAnim)
 */
public class YouYouSearchingAnim extends BaseFrameAnim {

	private int[] animResIds = {
			R.drawable.noah_mistakequestion_youyou_searching_01,
			R.drawable.noah_mistakequestion_youyou_searching_02,
			R.drawable.noah_mistakequestion_youyou_searching_03,
			R.drawable.noah_mistakequestion_youyou_searching_04,
			R.drawable.noah_mistakequestion_youyou_searching_05,
			R.drawable.noah_mistakequestion_youyou_searching_06,
			R.drawable.noah_mistakequestion_youyou_searching_07,
			R.drawable.noah_mistakequestion_youyou_searching_08,
			R.drawable.noah_mistakequestion_youyou_searching_09,
			R.drawable.noah_mistakequestion_youyou_searching_10,
			R.drawable.noah_mistakequestion_youyou_searching_11,
			R.drawable.noah_mistakequestion_youyou_searching_12,
			R.drawable.noah_mistakequestion_youyou_searching_13,
			R.drawable.noah_mistakequestion_youyou_searching_14,
			R.drawable.noah_mistakequestion_youyou_searching_15
			};

	public YouYouSearchingAnim(OnPlayAnimStateListener onPlayAnimStateListener) {
		// true here matches the other follow-on sequences, while YouYouSearchEnterAnim passes
		// false.
		super(true, onPlayAnimStateListener);
		setResId(animResIds);
		setAnimDuration(55);
	}

}
