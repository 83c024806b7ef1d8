/*
 * Passes a broadcast's subject extra on to KnowledgeNameServer as an explicit start request within
 * this app's package. Any action is accepted, and a missing subject is forwarded as null.
 */
package com.dortevio.knowledge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ComprehensiveSearchBroadcastReceiver extends BroadcastReceiver {
	// 接收广播，按学科启动知识点名称服务
	@Override
	public void onReceive(Context context, Intent intent) {
			String strSubject = intent.getStringExtra("subject");  //学科
			Intent it = new Intent(context, KnowledgeNameServer.class);
	        it.putExtra("subject", strSubject);
	        it.setPackage(context.getPackageName());
	        context.startService(it);
	}
}
