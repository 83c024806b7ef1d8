/*
 * Holds the five-frame YouYou search exit, with false as the first base argument and duration 55.
 * The console passes its caller's listener straight through on first creation.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

/**
 * 兀兀搜索结束动画
 */
public class YouYouSearchExit extends BaseFrameAnim {

	private int[] animResIds = {
			R.drawable.noah_mistakequestion_youyou_search_exit_01,
			R.drawable.noah_mistakequestion_youyou_search_exit_02,
			R.drawable.noah_mistakequestion_youyou_search_exit_03,
			R.drawable.noah_mistakequestion_youyou_search_exit_04,
			R.drawable.noah_mistakequestion_youyou_search_exit_05
			};

	public YouYouSearchExit(OnPlayAnimStateListener onPlayAnimStateListener) {
		super(false, onPlayAnimStateListener);
		setResId(animResIds);
		setAnimDuration(55);
	}

}
