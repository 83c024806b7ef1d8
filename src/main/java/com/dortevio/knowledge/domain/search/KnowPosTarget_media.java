/*
 * Fills an Intent for the knowledge page from a media search hit, sending only the subject and
 * knowledge-point name; knowArr and posPage are not put on the Intent.
 */
package com.dortevio.knowledge.domain.search;

import android.content.Context;
import android.content.Intent;

/**
 * 媒体搜索
 * @deprecated
 *
 */
@Deprecated
public class KnowPosTarget_media implements KnowStartFace {
	private static final String TAG=KnowPosTarget_media.class.getSimpleName();
	
	public String mmsub;//科目
	public String knowName;// 知识点名字
	public int knowArr;// 知识点编号
	public int posPage=0;// 知识点在目录的位置

	// 创建出 Intent
	@Override
	public Intent changeIntent(Intent intent, Context c,String stage) {
		Check();
		intent.putExtra("subject", mmsub);
		intent.putExtra("knowname", knowName);
		intent.setAction("com.dortevio.know.in.action.knowledge");
		return intent;
	}
	
	private void Check() {
	}
	
}
