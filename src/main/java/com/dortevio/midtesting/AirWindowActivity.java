/*
 * Ties a screenshot overlay to the activity's visible lifetime: Screenshot is initialized on
 * create, set up with the subclass's subject and id and shown on each resume, and dismissed on
 * pause.
 */
package com.dortevio.midtesting;

import android.os.Bundle;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.midtesting.screenshot.Screenshot;

public abstract class AirWindowActivity extends AutoUpdateActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Screenshot.init(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshSSNote();
	}
	
	protected void refreshSSNote() {
		String subject = getScreenShotSubject();
		String screenShotID = getScreenShotID();
		log(1, " subject = " + subject + " screenShotID = " + screenShotID);
		// A null or empty id skips the overlay entirely, and the subject is then left unchanged as
		// well.
		if (screenShotID == null || screenShotID.isEmpty()) {
			return;
		}
		Screenshot.setSubject(subject);
		Screenshot.setScreenShotID(screenShotID);
		
		Screenshot.show(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Screenshot.dismiss(this);
	}
	
	protected static void log(int level, String msg) {
		final String tag = AirWindowActivity.class.getSimpleName();
		PrintLog.printLog(tag, msg, level);
	}
	
	public abstract String getScreenShotSubject();
	
	public abstract String getScreenShotID();
}
