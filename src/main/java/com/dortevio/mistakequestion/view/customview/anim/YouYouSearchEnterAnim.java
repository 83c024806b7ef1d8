/*
 * Holds the six-frame opening of the YouYou search, with false as the first base argument and
 * duration 55. The console's listener on it starts YouYouSearchingAnim when these frames end.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.BaseFrameAnim;

/**
 * 兀兀搜索开始动画
 */
public class YouYouSearchEnterAnim extends BaseFrameAnim {

	private int[] animResIds = {
			R.drawable.noah_mistakequestion_youyou_search_enter_01,
			R.drawable.noah_mistakequestion_youyou_search_enter_02,
			R.drawable.noah_mistakequestion_youyou_search_enter_03,
			R.drawable.noah_mistakequestion_youyou_search_enter_04,
			R.drawable.noah_mistakequestion_youyou_search_enter_05,
			R.drawable.noah_mistakequestion_youyou_search_enter_06
			};

	public YouYouSearchEnterAnim(OnPlayAnimStateListener onPlayAnimStateListener) {
		super(false, onPlayAnimStateListener);
		setResId(animResIds);
		setAnimDuration(55);
	}

}
