/*
 * Carries a search hit's subject, knowledge-point name and positions into an Intent for the
 * knowledge page. The constructor's flag picks the form: a full match sends only subject and name,
 * and a partial match also sends the catalog and in-page positions. Callers fill the public fields
 * before calling changeIntent.
 */
package com.dortevio.knowledge.domain.search;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 强调全文匹配，和部分匹配的信息传递
 * 
 * @deprecated
 */
@Deprecated
public class KnowPosTarget implements KnowStartFace {
	
	private static final String TAG=KnowPosTarget.class.getSimpleName();
	public static final  String TYPE_SEARCHTEXT="text";
	public static final  String TYPE_SEARCHGONGSHI="gongs";
	public static final  String TYPE_SEARCHMEDIA="type_SearchMedia";
	private boolean full;
	public KnowPosTarget(boolean isfull) {
		full = isfull;
		mtype=TYPE_SEARCHTEXT;
	}
	private String mtype;

	public String msub;//科目
	public String knowName;// 知识点名字
	public int knowArr;// 知识点编号
	public int posPage;// 知识点在目录的位置
	public int posPage_inner;//知识点在内容页的位置

	// 创建出 Intent
	@Override
	public Intent changeIntent(Intent intent, Context c,String stage) {
		Check();
		if (full) {
			intent.putExtra("subject", msub);
			intent.putExtra("knowname", knowName);
			
			Log.d("search",TAG+"===changeIntent=full=="+msub+"==="+knowName);
			intent.setAction("com.dortevio.know.in.action.knowledge");
		} else {
			intent.putExtra("subject", msub);
			intent.putExtra("knowname", knowName);
			// posPage goes out as "catalogno" and posPage_inner as "examquesno"; knowArr is not
			// put on the Intent.
			intent.putExtra("catalogno",posPage);
			intent.putExtra("examquesno", posPage_inner);
			Log.d("search",TAG+"===changeIntent==="+msub+"==="+knowName);
			intent.setAction("com.dortevio.know.in.action.knowledge");
		}
		return intent;
	}
	
	private void Check() {
	}
	
}
