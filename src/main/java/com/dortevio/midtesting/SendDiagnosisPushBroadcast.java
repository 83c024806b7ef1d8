/*
 * Sends the given bundle as the extras of a diagnosis push broadcast; with a null context nothing
 * is sent.
 */
package com.dortevio.midtesting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 发送诊断推送的广播
 */
public class SendDiagnosisPushBroadcast {
	private Context context;

	public SendDiagnosisPushBroadcast(Context context) {
		this.context = context;
	}
	public void sendBroadcast(Bundle bundle) {
		if (context != null) {
			Intent intent = new Intent("com.dortevio.knowledge.diagnosis.push");
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}
	}

}
