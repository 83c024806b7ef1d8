/*
 * Plays an EWF flash item by name, preferring a copy already on disk. The constructor asks
 * EwfSearch for results and keeps the first EwfData path whose file exists. play launches the
 * flash player with that path, or otherwise an action that fetches the courseware by name. Both
 * launches use implicit-action intents whose failures are swallowed.
 */
package com.dortevio.exam.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortevio.exam.video.search.EwfData;
import com.dortevio.exam.video.search.EwfSearch;
import com.dortevio.exam.video.search.ISearch;
import com.dortevio.gameplatform.PrintLog;

import java.io.File;

public class QuestionFlash implements IVideo {

	private Context context;
	private String name;
	private String path;
	
	public QuestionFlash(Context context, String name) {
		this.context = context;
		this.name = name;
		ISearch search = new EwfSearch(name);
		int size = search.getCount();
		for (int i = 0; i < size; i++) {
			Object obj = search.getData(i);
			if (obj != null && obj instanceof EwfData) {
				EwfData data = (EwfData)obj;
				if (data != null) {
					String tPath = null;
					// Results with no path or a missing file are skipped, and if none qualify,
					// path stays null.
					if ((tPath = data.getPath()) != null) {
						File f = new File(tPath);
						if (f.exists()) {
							path = tPath;
							break;
						}
					}
				}
			}
		}
	}
	
	public void play() {
		boolean has = false;
		// The file is checked again because it may have been removed since construction. In that
		// case the fetch action is used instead.
		if (path != null) {
			File f = new File(path);
			if (f.exists())
				has = true;
		}
		if (has) {
			enterEwf(path);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			enterActivity("dortevio.action.diagnosis.push.GetCourseware", bundle);
		}
	}

	@Override
	public void recyle() {
	}

	private void enterEwf(String path) {
		log(" path = " + path);
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		enterActivity("android.intent.action.FlashPlayerPortrait", bundle);
	}
	
	private void enterActivity(String actName, Bundle bundle) {
		Intent intent = new Intent(actName);
		if (bundle != null)
			intent.putExtras(bundle);
		// Exceptions such as ActivityNotFoundException, thrown when nothing handles the action,
		// are caught and ignored, so play then does nothing visible.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	private void enterActivity(String id, String actName, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClassName(id, actName);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

    private static final String TAG = "QuestionFlash";
    
	protected static void log(int sel, String text) {
		PrintLog.printLog(TAG, text, sel);
	}

	protected static void log(String text) {
		log(1, text);
	}

}
