/*
 * Defines the frame sequence that opens the cut-success flow: nineteen drawables handed to the
 * base frame animator with false as the first constructor argument and a duration setting of 55.
 * The console builds it with an end listener that starts YouYouCutSuccesLoopAnim, so this sequence
 * leads straight into the loop.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

/**
 * 兀兀切题成功动画开始
 */
public class YouYouCutSuccesAnim extends BaseFrameAnim {

	/**
	 * Handed to setResId in the constructor; the entry order here is the order in which the
	 * drawables are supplied.
	 */
	private int[] animResIds = {
			R.drawable.noah_mistakequestion_youyou_cut_succes_01,
			R.drawable.noah_mistakequestion_youyou_cut_succes_02,
			R.drawable.noah_mistakequestion_youyou_cut_succes_03,
			R.drawable.noah_mistakequestion_youyou_cut_succes_04,
			R.drawable.noah_mistakequestion_youyou_cut_succes_05,
			R.drawable.noah_mistakequestion_youyou_cut_succes_06,
			R.drawable.noah_mistakequestion_youyou_cut_succes_07,
			R.drawable.noah_mistakequestion_youyou_cut_succes_08,
			R.drawable.noah_mistakequestion_youyou_cut_succes_09,
			R.drawable.noah_mistakequestion_youyou_cut_succes_10,
			R.drawable.noah_mistakequestion_youyou_cut_succes_11,
			R.drawable.noah_mistakequestion_youyou_cut_succes_12,
			R.drawable.noah_mistakequestion_youyou_cut_succes_13,
			R.drawable.noah_mistakequestion_youyou_cut_succes_14,
			R.drawable.noah_mistakequestion_youyou_cut_succes_15,
			R.drawable.noah_mistakequestion_youyou_cut_succes_16,
			R.drawable.noah_mistakequestion_youyou_cut_succes_17,
			R.drawable.noah_mistakequestion_youyou_cut_succes_18,
			R.drawable.noah_mistakequestion_youyou_cut_succes_19 };

	public YouYouCutSuccesAnim(OnPlayAnimStateListener onPlayAnimStateListener) {
		super(false, onPlayAnimStateListener);
		// Field initializers run after super returns and before this line, so animResIds is
		// already filled when it is passed here.
		setResId(animResIds);
		setAnimDuration(55);
	}

}
