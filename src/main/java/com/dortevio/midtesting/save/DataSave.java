package com.dortevio.midtesting.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortevio.util.StringUtil;

/**
 * Four preference files keyed by caller-supplied strings. While disabled, every setter drops its
 * write and every getter returns its default.
 */
public class DataSave {
	private SharedPreferences mSpIsChecked; // 检查
	private SharedPreferences mSpIsSubmitted; // 提交
	private SharedPreferences mSpShowAnswer; // 查看答案
	private SharedPreferences mSpDoSubProgress; // 做文件的进度状态
	private boolean isEnable = true;
	public DataSave(Context context) {
		mSpIsChecked = context.getSharedPreferences("isChecked",
				Context.MODE_PRIVATE);
		mSpIsSubmitted = context.getSharedPreferences("isSubmitted",
				Context.MODE_PRIVATE);
		mSpShowAnswer = context.getSharedPreferences("isShowAnswer",
				Context.MODE_PRIVATE);
		
		// Like the other three, this file is private, but it is opened in multi-process mode,
		// so values written by another process are picked up.
		mSpDoSubProgress = context.getSharedPreferences("exercise_preference",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	}
	
	public void setEnable(boolean enable) {
		isEnable = enable;
	}
	
	public boolean isEnable() {
		return isEnable;
	}
	
	/**
	 * 是不是已经检查过
	 * 
	 * @param key
	 *            本番考试唯一标记
	 * @param isChecked
	 */
	public void setIsChecked(String key, boolean isChecked) {
		if (!isEnable) {
			return;
		}
		mSpIsChecked.edit().putBoolean(key, isChecked).apply();
	}

	public boolean getIsChecked(String key) {
		if (!isEnable) {
			return false;
		}
		return mSpIsChecked.getBoolean(key, false); // 默认 未检查
	}

	/**
	 * 是不是已经提交了
	 * 
	 * @param key
	 *            本番考试唯一标记
	 * @param isSubmitted
	 */
	public void setIsSubmitted(String key, boolean isSubmitted) {
		if (!isEnable) {
			return;
		}
		mSpIsSubmitted.edit().putBoolean(key, isSubmitted).apply();
	}

	public boolean getIsSubmitted(String key) {
		if (!isEnable) {
			return false;
		}
		return mSpIsSubmitted.getBoolean(key, false); // 默认 未提交的
	}

	/**
	 * 是不是已经查看答案
	 * 
	 * @param key
	 *            本番考试唯一标记
	 * @param isShowAnswered
	 */
	public void setIsShowAnswered(String key, boolean isShowAnswered) {
		if (!isEnable) {
			return;
		}
		mSpShowAnswer.edit().putBoolean(key, isShowAnswered).apply();
	}

	public boolean getIsShowAnswered(String key) {
		if (!isEnable) {
			return false;
		}
		return mSpShowAnswer.getBoolean(key, false); // 默认 未查看答案
	}

	/**
	 * 做文件的进度状态
	 * 
	 * @param key
	 *            做文件唯一名字标记
	 * @param progress
	 */
	public void setDoSubProgress(String key, int progress) {
		if (!isEnable) {
			return;
		}
		// commit() writes synchronously, unlike apply() elsewhere, so the progress is on disk when
		// this returns.
		mSpDoSubProgress.edit().putInt(key, progress).commit();
	}

	public int getDoSubProgress(String key) {
		if (!isEnable) {
			// A disabled store and a key that was never written both read as 0, so callers cannot
			// tell them apart.
			return 0;
		}
		return mSpDoSubProgress.getInt(key, 0);
	}

	/**
	 * 设置新知识点中一个小节所有题目是否提交过
	 * 
	 * @param key
	 *            小节ID
	 * @param allSubmitted
	 *            true 所有题目已经提交过了， false 有没提交过的题目有
	 */
	public void setAllSubmitted(String key, boolean allSubmitted) {
		if (!isEnable){
			return;
		}
		if (StringUtil.isEmpty(key)) {
			return;
		}
		// Stored in the progress file under a suffixed key, e.g. "s1" becomes "s1_allSubmitted",
		// so it cannot clash with a progress int saved under "s1". An empty key is ignored.
		String k = key + "_allSubmitted";
		mSpDoSubProgress.edit().putBoolean(k, allSubmitted).apply();
	}

	/**
	 * 获取新知识点中一个小节所有题目是否提交过
	 * 
	 * @param key
	 *            小节ID
	 */
	public boolean getAllSubmitted(String key) {// 默认为提交
		// The default here is true (all submitted), the opposite of the other getters. It also
		// applies when disabled or when the key is empty.
		if (!isEnable){
			return true;
		}
		if (StringUtil.isEmpty(key)) {
			return true;
		}
		String k = key + "_allSubmitted";
		return mSpDoSubProgress.getBoolean(k, true);
	}
}
