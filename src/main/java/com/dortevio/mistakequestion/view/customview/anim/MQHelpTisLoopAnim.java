/*
 * Gives BaseFrameAnim 10 help_tis_loop drawables and a timing value of 55, passing true as the
 * flag argument, the value YouYouAddBookSuccesAnim forwards from its loop parameter.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

public class MQHelpTisLoopAnim extends BaseFrameAnim {

	private int[] animResIds = new int[] {
			R.drawable.noah_mistakequestion_help_tis_loop_01,
			R.drawable.noah_mistakequestion_help_tis_loop_02,
			R.drawable.noah_mistakequestion_help_tis_loop_03,
			R.drawable.noah_mistakequestion_help_tis_loop_04,
			R.drawable.noah_mistakequestion_help_tis_loop_05,
			R.drawable.noah_mistakequestion_help_tis_loop_06,
			R.drawable.noah_mistakequestion_help_tis_loop_07,
			R.drawable.noah_mistakequestion_help_tis_loop_08,
			R.drawable.noah_mistakequestion_help_tis_loop_09,
			R.drawable.noah_mistakequestion_help_tis_loop_10};

	public MQHelpTisLoopAnim(OnPlayAnimStateListener ls) {
		// This is one of three classes here that pass true, together with MQSearchingAnim and
		// ProgressAnim.
		super(true, ls);
		setResId(animResIds);
		setAnimDuration(55);
	}

}
