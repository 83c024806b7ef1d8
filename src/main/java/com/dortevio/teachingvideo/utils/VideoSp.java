/*
 * Opens the app-private SharedPreferences file named "video" through the application context, for
 * shared video settings.
 */
package com.dortevio.teachingvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortevio.player.util.ApplicationGetter;

public class VideoSp {
	private static final String SP_NAME = "video";

	public static SharedPreferences getSp() {
		SharedPreferences sp = ApplicationGetter.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp;
	}
}
