package com.dortevio.knowledge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Started by ChsBdReceiver for the diagnosis push and the net push broadcasts. Each start hands
 * its intent to a new KnowPush, which finds the packages, sends the recommendation records and
 * unbinds from the recommend service on its own. The service itself stays as the long-lived
 * context those binds are made on.
 */
public class KnowPushService extends Service {

	private static final String TAG = "KnowPushService";

	/**
	 * This is only a started service, so binding to it is not supported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "onStartCommand intent : " + intent);
		if (intent != null) {
			new KnowPush(this, intent);
		}
		return START_NOT_STICKY;
	}
}
