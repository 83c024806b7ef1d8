/*
 * Receives analytics events as intents and, on the service's single worker thread, turns each one
 * into a map of string fields chosen by the intent's tag extra. The public constants play two
 * roles: event tags that callers put under the TAG key, and the extra names that each branch
 * copies from the intent into a map under the same key. Callers must put every value as a String
 * extra, since each branch reads them with getStringExtra. Intents are handled one at a time in
 * arrival order, so the tag field is only touched by that worker thread.
 */
package com.dortevio.knowledge.service.upload;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UpLoadService extends IntentService {

	/**
	 * Extra key under which callers put one of the event tag constants below; the extra's value
	 * selects the branch in onHandleIntent.
	 */
	public final static String TAG = "tag";

	/**
	 * Holds the tag of the intent being handled; it is overwritten at the start of every call and
	 * read only within that call.
	 */
	private String tag;

	/**
	 * Tag for the fragment stay-time event, whose branch reads the fragment name, title and stay
	 * time.
	 */
	public static final String FRAGMENT_STAY_TIME = "NH_Fragment_Event";

	/**
	 * 
	 * 知识点打点类别
	 */
	public static final String KNOWLEDGE_RELATION_FROM = "NH_From_Event";
	public static final String KNOWLEDGE_DETAIL_FROM = "NH_Detail_From_Event";
	public static final String KNOWLEDGE_TOPIC_TEST = "NH_Topic_Test_Event";
	public static final String KNOWLEDGE_STATE_DATA = "NH_State_Event";
	public static final String STUDY_SHORT_PATH = "NH_Study_Path_Event";
	public static final String KNOWLEDGE_DO_EXERCISE = "NH_Exercise_Event";
	
	/**
	 * Tags for page exposure, page exit and button click; each of these three branches also stores
	 * a fixed page type value.
	 */
	public static final String PAGE_EXPOSE = "PAGE_EXPOSE";
	public static final String PAGE_EXIT = "PAGE_EXIT";
	public static final String BUTTON_CLICK = "BUTTON_CLICK";
	
	public static final String NH_Do_Question = "NH_Do_Question";
	
	/**
	 * Extra names that double as map keys; each is read with getStringExtra and stored under the
	 * same name unless a branch says otherwise.
	 */
	public static final String FRAGMENT_NAME = "fragmentName"; // key

	public static final String FRAGMENT_TITLE = "fragmenttitle";

	public static final String STAY_TIME = "stayTime";

	public static final String UPLOADFROM = "uploadfrom";

	public static final String KNOWLEDGE_NAME = "knowledgename";

	public static final String KNOWLEDGE_ID = "knowledgeid";

	public static final String KNOWLEDGE_STATE = "knowledgestate";

	public static final String KNOWLEDGE_YZT_STATE = "knowledgeyztstate";

	// 上传知识点学习情况字段
	public static final String CHAPTER_ID = "chapterId";
	public static final String CHAPTER_NAME = "chaptername";

	// 上传习题相关字段
	public static final String QUESTION_ID = "questionid";
	public static final String QUESTION_TYPE = "questiontype";
	public static final String ANSWER_RESULT = "answerresult";
	public static final String ANSWER_TIME = "answertime";
	public static final String KNOWLEDGE_FROM = "knowledgefrom";
	public static final String DURATION = "duration";
	public static final String RESFROM = "resFrom";
	public static final String KPIDS = "kpIds";
	public static final String CORRECTFLAG = "correctFlag";
	public static final String ERRORREASON = "errorReason";
	public static final String RESGRADE = "resGrade";
	public static final String RESSUBJECT = "resSubject";
	
	// 页曝光字段
	public static final String PAGE_TYPE = "pageType";
	public static final String PAGE_NAME = "pageName";
	public static final String FROM_PAGE = "fromPage";
	public static final String SUBJECT = "subject";
	public static final String BOOK_NAME = "bookName";
	public static final String UNIT_NAME = "unitName";
	public static final String FROM_APP = "fromApp";
	
	// 按钮点击字段
	public static final String BUTTON_NAME = "buttonName";
	public static final String PRE_PAGE = "prePage";

	/**
	 * The name passed to super labels the worker thread that runs onHandleIntent.
	 */
	public UpLoadService() {
		super("UpLoadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService can deliver a null intent when the service is restarted after its process
		// has gone away; there is nothing to read then.
		if (intent == null) {
			return;
		}
		/**
		 * 根据类别处理打点类别数据
		 */
		tag = intent.getStringExtra(TAG);
		// A missing TAG extra gives null, and because every comparison calls equals on the
		// constant, a null or unknown tag matches no branch and the intent is dropped without
		// error.
		if (FRAGMENT_STAY_TIME.equals(tag)) {
			// Absent extras come back as null and HashMap stores them as null values, so every key
			// in a branch is present even when the caller left it out.
			Map<String, String> map_ekv = new HashMap<String, String>();
			map_ekv.put(FRAGMENT_NAME, intent.getStringExtra(FRAGMENT_NAME));
			map_ekv.put(FRAGMENT_TITLE, intent.getStringExtra(FRAGMENT_TITLE));
			map_ekv.put(STAY_TIME, intent.getStringExtra(STAY_TIME));
			// String concatenation prints a missing value as the text null.
			Log.d("onHandleIntent", map_ekv.get(FRAGMENT_NAME) + " / " + map_ekv.get(FRAGMENT_TITLE));
		} else if (KNOWLEDGE_RELATION_FROM.equals(tag)) {
			Map<String, String> map_ekv = new HashMap<String, String>();
			map_ekv.put(UPLOADFROM, intent.getStringExtra(UPLOADFROM));
			map_ekv.put(STAY_TIME, intent.getStringExtra(STAY_TIME));
		} else if (KNOWLEDGE_DETAIL_FROM.equals(tag)) {
			Map<String, String> map_ekv = new HashMap<String, String>();
			map_ekv.put(UPLOADFROM, intent.getStringExtra(UPLOADFROM));
			map_ekv.put(FRAGMENT_TITLE, intent.getStringExtra(FRAGMENT_TITLE));
			Log.d("onHandleIntent", "FRAGMENT_TITLE" + map_ekv.get(FRAGMENT_TITLE));
		} else if (KNOWLEDGE_TOPIC_TEST.equals(tag)) {
			Map<String, String> map_ekv = new HashMap<String, String>();
			map_ekv.put(UPLOADFROM, intent.getStringExtra(UPLOADFROM));
			map_ekv.put(KNOWLEDGE_NAME, intent.getStringExtra(KNOWLEDGE_NAME));
			map_ekv.put(KNOWLEDGE_ID, intent.getStringExtra(KNOWLEDGE_ID));
			Log.d("onHandleIntent", "KNOWLEDGE_NAME" + map_ekv.get(KNOWLEDGE_NAME));
		} else if (KNOWLEDGE_STATE_DATA.equals(tag)) {
			Map<String, String> map_ekv = new HashMap<String, String>();
			map_ekv.put(KNOWLEDGE_NAME, intent.getStringExtra(KNOWLEDGE_NAME));
			map_ekv.put(KNOWLEDGE_ID, intent.getStringExtra(KNOWLEDGE_ID));
			map_ekv.put(KNOWLEDGE_STATE, intent.getStringExtra(KNOWLEDGE_STATE));
			map_ekv.put(KNOWLEDGE_YZT_STATE,
					intent.getStringExtra(KNOWLEDGE_YZT_STATE));
			Log.d("onHandleIntent", "KNOWLEDGE_STATE_DATA" + map_ekv.get(KNOWLEDGE_NAME));
		} else if (STUDY_SHORT_PATH.equals(tag)) {
			Map<String, String> map_ekv = new HashMap<String, String>();
			map_ekv.put(CHAPTER_ID, intent.getStringExtra(CHAPTER_ID));
			map_ekv.put(CHAPTER_NAME,
					intent.getStringExtra(CHAPTER_NAME));
			Log.d("onHandleIntent", "STUDY_SHORT_PATH" + map_ekv.get(CHAPTER_NAME));
		} else if (KNOWLEDGE_DO_EXERCISE.equals(tag)) {
			Map<String, String> map_ekv = new HashMap<String, String>();
			map_ekv.put(QUESTION_ID, intent.getStringExtra(QUESTION_ID));
			map_ekv.put(QUESTION_TYPE,
					intent.getStringExtra(QUESTION_TYPE));
			map_ekv.put(ANSWER_RESULT, intent.getStringExtra(ANSWER_RESULT));
			map_ekv.put(ANSWER_TIME, intent.getStringExtra(ANSWER_TIME));
			map_ekv.put(KNOWLEDGE_FROM, intent.getStringExtra(KNOWLEDGE_FROM));
			// DURATION and RESFROM are filled from the ANSWER_TIME and KNOWLEDGE_FROM extras, so
			// for an intent with answertime 30 both answertime and duration hold 30; no separate
			// duration or resFrom extra is read in this branch.
			map_ekv.put(DURATION, intent.getStringExtra(ANSWER_TIME));
			map_ekv.put(RESFROM, intent.getStringExtra(KNOWLEDGE_FROM));
			map_ekv.put(KPIDS, intent.getStringExtra(KPIDS));
			map_ekv.put(CORRECTFLAG, intent.getStringExtra(CORRECTFLAG));
			map_ekv.put(ERRORREASON, intent.getStringExtra(ERRORREASON));
			map_ekv.put(RESGRADE, intent.getStringExtra(RESGRADE));
			map_ekv.put(RESSUBJECT, intent.getStringExtra(RESSUBJECT));
			Log.d("onHandleIntent", "KNOWLEDGE_DO_EXERCISE" + map_ekv.get(ANSWER_TIME));
		} else if (PAGE_EXPOSE.equals(tag)) {
			Map<String, String> mapEkv = new HashMap<String, String>();
			// Page type is a fixed literal for all three page events rather than an extra, so
			// callers cannot override it.
			mapEkv.put(PAGE_TYPE, "原生");
			mapEkv.put(PAGE_NAME, intent.getStringExtra(PAGE_NAME));
			mapEkv.put(FROM_PAGE, intent.getStringExtra(FROM_PAGE));
			mapEkv.put(FROM_APP, intent.getStringExtra(FROM_APP));
			mapEkv.put(SUBJECT, intent.getStringExtra(SUBJECT));
			mapEkv.put(BOOK_NAME, intent.getStringExtra(BOOK_NAME));
			mapEkv.put(UNIT_NAME, intent.getStringExtra(UNIT_NAME));
		} else if (PAGE_EXIT.equals(tag)) {
			Map<String, String> mapEkv = new HashMap<String, String>();
			mapEkv.put(PAGE_TYPE, "原生");
			mapEkv.put(PAGE_NAME, intent.getStringExtra(PAGE_NAME));
			mapEkv.put(BOOK_NAME, intent.getStringExtra(BOOK_NAME));
			mapEkv.put(SUBJECT, intent.getStringExtra(SUBJECT));
			// Unlike the exercise event, page exit reads its duration from the DURATION extra
			// itself.
			mapEkv.put(DURATION, intent.getStringExtra(DURATION));
		} else if (BUTTON_CLICK.equals(tag)) {
			Map<String, String> mapEkv = new HashMap<String, String>();
			mapEkv.put(PAGE_TYPE, "原生");
			mapEkv.put(PAGE_NAME, intent.getStringExtra(PAGE_NAME));
			mapEkv.put(PRE_PAGE, intent.getStringExtra(PRE_PAGE));
			mapEkv.put(FROM_APP, intent.getStringExtra(FROM_APP));
			mapEkv.put(SUBJECT, intent.getStringExtra(SUBJECT));
			mapEkv.put(BOOK_NAME, intent.getStringExtra(BOOK_NAME));
			mapEkv.put(UNIT_NAME, intent.getStringExtra(UNIT_NAME));
			mapEkv.put(BUTTON_NAME, intent.getStringExtra(BUTTON_NAME));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
