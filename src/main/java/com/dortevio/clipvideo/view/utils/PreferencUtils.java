/*
 * Stores video-browsing state in one private SharedPreferences file: the chosen subject, a cached
 * grade, the primary and middle-school grade choices, the current video id, a page number and two
 * boolean flags. Each getter supplies its own default for a key never written, so a fresh install
 * reads those defaults. Every save uses commit(), which writes synchronously on the calling
 * thread. resetRecord clears only the video id and page number and leaves the other keys as they
 * are.
 */
package com.dortevio.clipvideo.view.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferencUtils {

	/** 记录视频的video id + 记录播放进度 */
	private static final String RECORD_PREFERENCE_NAME = "clipvideo_record";
	/**
	 * Keys inside the clipvideo_record file; each is read and written only by its own getter and
	 * setter pair.
	 */
	private static final String VIDEO_SUBJECT = "subject";
	private static final String VIDEO_ID = "videoid";
	private static final String PAGE_NO = "pageno";
	private static final String SELECT_PRI_GRADE = "select_pri_grade";
	private static final String SELECT_MID_GRADE = "select_mid_grade";
	private static final String CACHE_GRADE = "cachegrade";
	private static final String FIRST_ENTER = "firstenter";
	private static final String TIS_STATE = "tisstate";
	
	/**
	 * Public defaults returned by getPriGrade and getMidGrade until a grade has been saved.
	 */
	public static final String DEFAULT_PRI_SELECT_GRADE = "三年级-上学期";
	public static final String DEFAULT_MID_SELECT_GRADE = "七年级-上学期";

    public static void saveSubject(Context context, String subjectName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit() finishes the write before returning, so a getter called right after sees the
        // new value.
        sharedPreferences.edit().putString(VIDEO_SUBJECT, subjectName).commit();
    }

    public static String getSubject(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // "推荐" is returned until a subject has been saved.
        String videoId = sharedPreferences.getString(VIDEO_SUBJECT, "推荐");
        return videoId;
    }

    public static void saveTisState(Context context, boolean state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(TIS_STATE, state)
                .commit();
    }
    
    public static boolean getTisState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // false until saveTisState(true) has been stored.
        boolean stateToast = sharedPreferences.getBoolean(TIS_STATE, false);
        return stateToast;
    }
    
    
    public static void saveCacheGrade(Context context, String gradeName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Log.v("LEM", "saveCacheGrade GetGradeVideosPresenters id=" + gradeName);
        sharedPreferences.edit().putString(CACHE_GRADE, gradeName)
                .commit();
    }
    
    public static String getCacheGrade(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // An empty string means no grade has been cached yet.
        String cacheGrade = sharedPreferences.getString(CACHE_GRADE, "");
        return cacheGrade;
    }
    
    
    public static void savePriGrade(Context context, String gradeName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Log.v("LEM", "saveVideoId GetGradeVideosPresenters id=" + gradeName);
        sharedPreferences.edit().putString(SELECT_PRI_GRADE, gradeName)
                .commit();
    }
    
    public static String getPriGrade(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to DEFAULT_PRI_SELECT_GRADE, which Utils.getGradeId maps to "3" and
        // Utils.getTermId to "1".
        String videoId = sharedPreferences.getString(SELECT_PRI_GRADE, DEFAULT_PRI_SELECT_GRADE);
        return videoId;
    }
    
    
    public static void saveMidGrade(Context context, String gradeName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Log.v("LEM", "saveVideoId GetGradeVideosPresenters id=" + gradeName);
        sharedPreferences.edit().putString(SELECT_MID_GRADE, gradeName)
                .commit();
    }
    
    public static String getMidGrade(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to DEFAULT_MID_SELECT_GRADE, which Utils.getGradeId maps to "7" and
        // Utils.getTermId to "1".
        String videoId = sharedPreferences.getString(SELECT_MID_GRADE, DEFAULT_MID_SELECT_GRADE);
        return videoId;
    }
    
    
    public static void saveVideoId(Context context, String videoId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Log.v("LEM", "saveVideoId GetGradeVideosPresenters id=" + videoId);
        sharedPreferences.edit().putString(VIDEO_ID, videoId)
                .commit();
    }
	
	public static String getVideoId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// An empty string both before any save and after resetRecord, so callers cannot tell the
		// two apart.
		String videoId = sharedPreferences.getString(VIDEO_ID, "");
		return videoId;
	}
	
	public static void savePageNo(Context context, int pageno) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt(PAGE_NO, pageno)
				.commit();
	}
	
	public static int getPageNo(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to 1, the same value resetRecord writes, so page numbering starts at 1.
		int pageno = sharedPreferences.getInt(PAGE_NO, 1);
		return pageno;
	}
	
	
	
	/**
	 * Two separate commits, video id first and then page number, each written on its own.
	 */
	public static void resetRecord(Context context){
		//重置id信息和视频播放进度
		saveVideoId(context,"");
		savePageNo(context,1);
	}
	
	public static void saveShowGuideState(Context context, boolean showGuide) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(FIRST_ENTER, showGuide)
				.commit();
	}
	
	/**
	 * 是否显示导航页，默认为true
	 */
	public static boolean getShowGuideState(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so the guide shows until saveShowGuideState(false) is stored under
		// FIRST_ENTER.
		boolean showGuideState = sharedPreferences.getBoolean(FIRST_ENTER, true);
		return showGuideState;
	}
	
}
