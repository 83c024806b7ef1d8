/*
 * Supplies the twelve-frame sequence the console starts from YouYouCutSuccesAnim's end listener,
 * configured with duration 55. The console creates it with a null listener, since nothing is
 * chained after it.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

/**
 * 兀兀切题成功动画循环
 */
public class YouYouCutSuccesLoopAnim extends BaseFrameAnim {

	private int[] animResIds = {
			R.drawable.noah_mistakequestion_youyou_cut_succes_loop_01,
			R.drawable.noah_mistakequestion_youyou_cut_succes_loop_02,
			R.drawable.noah_mistakequestion_youyou_cut_succes_loop_03,
			R.drawable.noah_mistakequestion_youyou_cut_succes_loop_04,
			R.drawable.noah_mistakequestion_youyou_cut_succes_loop_05,
			R.drawable.noah_mistakequestion_youyou_cut_succes_loop_06,
			R.drawable.noah_mistakequestion_youyou_cut_succes_loop_07,
			R.drawable.noah_mistakequestion_youyou_cut_succes_loop_08,
			R.drawable.noah_mistakequestion_youyou_cut_succes_loop_09,
			R.drawable.noah_mistakequestion_youyou_cut_succes_loop_10,
			R.drawable.noah_mistakequestion_youyou_cut_succes_loop_11,
			R.drawable.noah_mistakequestion_youyou_cut_succes_loop_12};

	public YouYouCutSuccesLoopAnim(OnPlayAnimStateListener onPlayAnimStateListener) {
		// Passes true as the first base argument, the same value as the other follow-on sequences
		// (searching, idle, cutting), where the enter, exit and end sequences pass false.
		super(true, onPlayAnimStateListener);
		setResId(animResIds);
		setAnimDuration(55);
	}

}
