/*
 * Saves, loads and removes one answer Track as a JSON string in private SharedPreferences. Each
 * instance is bound to a preferences file name, "QuestionTrack" by default, and a key. writeTrack
 * stores the result of Track.toJson, and getTrack parses the stored string with
 * Track.instanceFromJson. The static helpers do the storage work and do nothing, or return false
 * or null, when the context is null or the key is null or empty.
 */
package com.dortevio.midtesting_widget.subview.track;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 练习题练习痕迹记录
 */
public class QuestionTrack {

	private Context context;

	private String logName;

	private String key;

	public QuestionTrack(Context context, String name, String key) {
		this.context = context;
		this.logName = name;
		this.key = key;
	}

	public QuestionTrack(Context context, String key) {
		this(context, "QuestionTrack", key);
	}

	/**
	 * 将痕迹写入本地
	 * 
	 * @param track
	 */
	public void writeTrack(Track track) {
		// A null track leaves the stored value as it is; removeTrack is what clears it.
		if (track == null) {
			return;
		}
		writeValue(this.context, Context.MODE_PRIVATE, this.logName, this.key, track.toJson());
	}

	/**
	 * 获取保存在本地的答案痕迹
	 * 
	 * @return
	 */
	public Track getTrack() {
		// When nothing is stored under the key, getValue yields null and instanceFromJson(null)
		// returns null, so callers must handle a null Track.
		String answer = getValue(this.context, this.logName, this.key);
		return Track.instanceFromJson(answer);
	}

	/**
	 * 移除对应key
	 */
	public void removeTrack() {
		removeValue(this.context, this.logName, this.key);
	}

	public static boolean writeValue(Context context, int mode, String name, String key, Object value) {
		if (context == null) {
			return false;
		} else if (key == null || key.length() <= 0) {
			return false;
		}
		SharedPreferences preference = context.getSharedPreferences(name, mode);
		if (preference != null) {
			SharedPreferences.Editor editor = preference.edit();
			if (editor != null) {

				// Only Integer and String values are written; any other type commits an unchanged
				// editor, which can still return true.
				if (value instanceof Integer) {
					editor.putInt(key, (Integer) value);
				} else if (value instanceof String) {
					editor.putString(key, (String) value);
				}
				return editor.commit();
			}
		}
		return false;
	}

	public static String getValue(Context context, String name, String key) {
		if (context == null) {
			return null;
		} else if (key == null || key.length() <= 0) {
			return null;
		}
		SharedPreferences preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		if (preference != null) {
			return preference.getString(key, null);
		}
		return null;
	}

	public static void removeValue(Context context, String name, String key) {
		if (context == null) {
			return;
		} else if (key == null || key.length() <= 0) {
			return;
		}
		SharedPreferences preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		if (preference != null) {
			SharedPreferences.Editor editor = preference.edit();
			if (editor != null) {
				editor.remove(key);
				editor.commit();
			}
		}
	}
}
