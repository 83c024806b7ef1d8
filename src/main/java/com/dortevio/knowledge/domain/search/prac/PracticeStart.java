/*
 * Builds Android intents that open the exercise screens, for a given paper or a list of knowledge
 * points. Most paths read the user's study phase from Utils.getUserInfo to choose the action:
 * phase "2" gets PRIMARY_EXERCISE, and phases "3" or "4" get the mid-testing action. Each intent
 * carries the paper JSON or knowledge-point lists as extras, plus the subject, package path,
 * offset and a FROM_* code in "from". Some methods start the intent themselves, through
 * KnowUtil.startActivitySafely or KnowFace.startActivityForResultInK. changeStartPracFromItem and
 * makeNetPractice only return the intent, so the caller must start it.
 */
package com.dortevio.knowledge.domain.search.prac;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.ui.test.KnowFace;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.knowledge.util.LogD;
import com.dortevio.knowledge.util.StrUtil;
import com.dortevio.knowledge.util.UserInfoConstant;
import com.dortevio.middleschoolsync.index.PaperContent;

import java.util.ArrayList;

public class PracticeStart {

	/**
	 * Sentinels for makeNetPractice: -1 means "not given", and at least one of grade and study
	 * phase must differ from it.
	 */
	public static final int GRADE_IGNORE = -1;
	public static final int XUEDUAN_IGNORE = -1;

	// 按用户学段选择的练习启动 action
	private static final String PRIMARY_EXERCISE = "dortevio.action.diagnosis.primary.school";
	private static final String COM_DORTEVIO_MIDTESTING_ACTION_EXERCISE = "com.dortevio.midtesting.action.exercise";

	private static final String TAG = "PracticeStart";

	/**
	 * Codes sent in the "from" extra, which tells the exercise screen how the practice was opened;
	 * the ones used here are FROM_EXER, FROM_KP_LOCAL, FROM_KP_NET, FROM_EXER_NORESULT and
	 * FROM_EXER_NORESULT_NET.
	 */
	public static final int FROM_EXER = 1;

	public static final int FROM_NSS_PC_LOCAL = 2;
	public static final int FROM_NSS_PC_NET = 3;
	public static final int FROM_NSS_ZJ = 4;

	public static final int FROM_KP_LOCAL = 5;
	public static final int FROM_KP_NET = 6;
	public static final int FROM_KP_AUTO_SUBMIT = 16;

	public static final int FROM_REVIEW = 7;

	public static final int FROM_SELF_PC_LOCAL = 8;
	public static final int FROM_SELF_PC_NET = 9;
	public static final int FROM_SELF_BX_LOCAL = 10;
	public static final int FROM_SELF_BX_NET = 11;

	public static final int FROM_EXER_NORESULT = 12;
	
	public static final int FROM_EXER_NORESULT_NET = 15;

	/**
	 * Ends with "?", so makeNetPractice appends "subjectid=..." directly, with no separator.
	 */
	public static final String URL_GETQUESTION_NORMAL = "http://upad.dortevio.com/search/nrmp/getquestion?";

	public static final int PaperContent_TYPE_QUIZ = 1;
	
	public static final String MID_KNOW = "mid_know";
	public static final String KEY_STR_PAPER = "data";

	/**
	 * Serializes the paper to JSON and always uses the mid-testing action, whatever the user's
	 * study phase.
	 */
	public static void handStartPractice(Context mCtx, PaperContent paper, String paperName, String sslPath, String subject) {
		String jsondata = paper.writeToJsonString();

		LogD.d(TAG, "paper json:" + jsondata);
		Intent it = new Intent();

		it.setAction(COM_DORTEVIO_MIDTESTING_ACTION_EXERCISE);
		it.putExtra(KEY_STR_PAPER, jsondata);
		it.putExtra("package", sslPath);
		it.putExtra("subject", subject);
		LogD.d("******paperName==="+paperName);
		// A trailing "_" is added, so "Unit1" is sent as "Unit1_".
		it.putExtra("paper_name", paperName + "_");
		it.putExtra("from", FROM_EXER);
		KnowUtil.startActivitySafely(mCtx, it);
	}

	/**
	 * Sends knowledge-point ids and names, not a paper, and starts the screen for a result through
	 * mCtx. The context argument is used only to look up the user's study phase.
	 */
	public static void handStartZhiNengPractice(Context context, KnowFace mCtx, ArrayList<String> knowNameList, ArrayList<String> idList, String paperName, String sslPath, String subject, int pracliboffset, boolean isDemoMode, boolean isShowAnswer, String grade, boolean ispush, String stage) {
		Intent it = new Intent();

		// 按用户学段选择练习入口
		Utils.UserInfo ui = Utils.getUserInfo(context);
		// Study phase "2" selects the primary action, and "3" or "4" select the mid-testing
		// action. For other values the intent is left with no action set.
		if (ui.userstudyphase.equalsIgnoreCase("2")) {
			it.setAction(PRIMARY_EXERCISE);
		} else if (ui.userstudyphase.equalsIgnoreCase("3") || ui.userstudyphase.equalsIgnoreCase("4")) {
			it.setAction(COM_DORTEVIO_MIDTESTING_ACTION_EXERCISE);
		}
		it.putStringArrayListExtra("knowIdList", idList);
		it.putStringArrayListExtra("knowNameList", knowNameList);
		it.putExtra("isDemoMode", isDemoMode);
		it.putExtra("isShowAnswer", isShowAnswer);
		it.putExtra("subject", subject);
		it.putExtra("grade",grade);
		it.putExtra("isPush",ispush);
		Log.d("dev_push", "loacal isPush === "+ispush);
		LogD.d("====sslPath======" + sslPath);
		it.putExtra("package", sslPath);
		LogD.d("====offset======" + pracliboffset);
		it.putExtra("offset", pracliboffset);
		it.putExtra("from", FROM_KP_LOCAL);
		it.putExtra("origin", ORIGINVALUE_FORKNOW);
		LogD.d("====idList======" + idList);
		LogD.d("====knowNameList===" + knowNameList);
		// "eduStage" is put only when stage is non-null and non-empty, so the receiver sees no key
		// at all in that case.
		if(!TextUtils.isEmpty(stage)){
			it.putExtra("eduStage", stage);
		}
		// Uses the same request code as handStartSamePractice.
		mCtx.startActivityForResultInK(it, 0x1003);
	}

	/**
	 * Uses a fixed capture-exercise action with no study-phase check. Unlike the other methods,
	 * the path goes under "path" rather than "package", and "stage" is always put, even when it is
	 * empty.
	 */
	public static void handStartSamePractice(KnowFace mCtx, ArrayList<String> knowNameList, ArrayList<String> idList, String sslPath, String subject, String stage, int pracliboffset, boolean isDemoMode, boolean isShowAnswer, String grade, boolean ispush) {
		Intent it = new Intent("dortevio.action.diagnosis.knowledge.capture.exercise");
		it.putStringArrayListExtra("knowIdList", idList);
		it.putStringArrayListExtra("knowNameList", knowNameList);
		it.putExtra("isDemoMode", isDemoMode);
		it.putExtra("isShowAnswer", isShowAnswer);
		it.putExtra("path", sslPath);
		it.putExtra("subject", subject);
		it.putExtra("isPush", ispush);
		it.putExtra("offset", pracliboffset);
		it.putExtra("grade", grade);
		it.putExtra("stage", stage);
		mCtx.startActivityForResultInK(it, 0x1003);
	}

	/**
	 * 生成后进行启动
	 * @param mCtx
	 * @param paper
	 * @param paperName
	 */
	public static void handStartZhiNengPracticeMore(Context mCtx, PaperContent paper, String paperName,  String sslPath, String subject, int pracliboffset, String stage) {
		// Same phase-based action choice as handStartZhiNengPractice, but it sends a serialized
		// paper and starts the screen without waiting for a result.
		Intent it = new Intent();
		Utils.UserInfo ui = Utils.getUserInfo(mCtx);
		if (ui.userstudyphase.equalsIgnoreCase("2")) {
			it.setAction(PRIMARY_EXERCISE);
		} else if (ui.userstudyphase.equalsIgnoreCase("3") || ui.userstudyphase.equalsIgnoreCase("4")) {
			it.setAction(COM_DORTEVIO_MIDTESTING_ACTION_EXERCISE);
		}

		String jsondata = paper.writeToJsonString();
		LogD.d(TAG, "=====more json====:" + jsondata);
		it.putExtra(KEY_STR_PAPER, jsondata);
		it.putExtra("package", sslPath);
		it.putExtra("subject", subject);
		LogD.d("======paperName==="+paperName);
		// Unlike the other paper-based methods, no "_" suffix is added here.
		it.putExtra("paper_name", paperName);
		it.putExtra("from", FROM_EXER_NORESULT);
		LogD.d("==handmore==offset======" + pracliboffset);
		it.putExtra("offset", pracliboffset);
		it.putExtra("origin", ORIGINVALUE_FORKNOW);
		LogD.d("==handmore==origin======" + ORIGINVALUE_FORKNOW);
		if(!TextUtils.isEmpty(stage)){
			it.putExtra("eduStage", stage);
		}
		KnowUtil.startActivitySafely(mCtx, it);
	}
	
	/**
	 * Fills the caller's intent in place and returns that same object, without starting it.
	 * Existing extras with the same keys are overwritten.
	 */
	public static Intent changeStartPracFromItem(Intent it, Context mCtx, PaperContent paper, String paperName, String sslPath, String subject, int offset, boolean isNetPrac, String stage){
		String jsondata = paper.writeToJsonString();
		LogD.d(TAG, "=====changing=paper json====:" + jsondata);
		Utils.UserInfo ui = Utils.getUserInfo(mCtx);
		if (ui.userstudyphase.equalsIgnoreCase("2")) {
			it.setAction(PRIMARY_EXERCISE);
		} else if (ui.userstudyphase.equalsIgnoreCase("3") || ui.userstudyphase.equalsIgnoreCase("4")) {
			it.setAction(COM_DORTEVIO_MIDTESTING_ACTION_EXERCISE);
		}
		LogD.d(TAG, "=====putExtra json====:" + jsondata);
		it.putExtra(KEY_STR_PAPER, jsondata);
		it.putExtra("package", sslPath);
		it.putExtra("subject", subject);
		it.putExtra("offset", offset);
		LogD.d(TAG, "=== changefromsearch==offset====:" + offset);
		LogD.d("======paperName==="+paperName);
		it.putExtra("paper_name", paperName + "_");
		// Network papers are tagged FROM_EXER_NORESULT_NET and local ones FROM_EXER_NORESULT.
		if(isNetPrac){
			it.putExtra("from", FROM_EXER_NORESULT_NET);
		}else{
			it.putExtra("from", FROM_EXER_NORESULT);
		}
		
		it.putExtra("origin", ORIGINVALUE_FORKNOW);
		if(!TextUtils.isEmpty(stage)){
			it.putExtra("eduStage", stage);
		}
		
		return it;
	}
	
	/**
	 * Always uses the mid-testing action. It sends knowledge-point lists and a paper address
	 * computed from pracNo instead of paper JSON.
	 */
	public static void handStartCommonPractice_DEL(int pracNo, Context mCtx, ArrayList<String> knowNameList, ArrayList<String> idList, String paperName, String sslPath, String subject, int pracliboffset) {

		Intent it = new Intent();
		it.setAction(COM_DORTEVIO_MIDTESTING_ACTION_EXERCISE);
		it.putStringArrayListExtra("knowIdList", idList);
		it.putStringArrayListExtra("knowNameList", knowNameList);
		it.putExtra("subject", subject);
		it.putExtra("package", sslPath);
		LogD.d("====pracNopracNo======" + pracNo);
		// The address is pracNo times 13, so pracNo 3 gives 39.
		int ppindex = pracNo * 13;
		LogD.d("====paperIndexAddr======" + ppindex);
		it.putExtra("paperIndexAddr", ppindex);
		LogD.d("====offset======" + pracliboffset);
		it.putExtra("offset", pracliboffset);
		it.putExtra("from", FROM_EXER_NORESULT);
		it.putExtra("origin", ORIGINVALUE_FORKNOW);
		LogD.d("====idList======" + idList);
		LogD.d("====knowNameList===" + knowNameList);
		KnowUtil.startActivitySafely(mCtx, it);
	}

	/**
	 * Same extras as changeStartPracFromItem for a local paper, but it builds a new intent and
	 * starts it at once.
	 */
	public static void handStartCommonPractice22(String paperName, PaperContent paper, Context mCtx, String sslPath, String subject, int offset, String stage) {
		String jsondata = paper.writeToJsonString();

		Log.d("know_debug", "PracticeStartpaper json:" + jsondata);
		Intent it = new Intent();
		Utils.UserInfo ui = Utils.getUserInfo(mCtx);
		if (ui.userstudyphase.equalsIgnoreCase("2")) {
			it.setAction(PRIMARY_EXERCISE);
		} else if (ui.userstudyphase.equalsIgnoreCase("3") || ui.userstudyphase.equalsIgnoreCase("4")) {
			it.setAction(COM_DORTEVIO_MIDTESTING_ACTION_EXERCISE);
		}
		it.putExtra(KEY_STR_PAPER, jsondata);
		it.putExtra("package", sslPath);
		it.putExtra("subject", subject);
		it.putExtra("offset", offset);
		Log.d("know_debug", "PracticeStart===CommonPrac==offf=" + offset);
		Log.d("know_debug", "PracticeStart===paperName===" + paperName);
		it.putExtra("paper_name", paperName + "_");
		it.putExtra("from", FROM_EXER_NORESULT);
		it.putExtra("origin", ORIGINVALUE_FORKNOW);
		if(!TextUtils.isEmpty(stage)){
			it.putExtra("eduStage", stage);
		}
		KnowUtil.startActivitySafely(mCtx, it);
	}

	/**
	 * For primary school (xiaoxue), only 数学 and 英语 qualify. For junior or senior high, 物理 and 化学
	 * also qualify, so 物理 gives false in xiaoxue and true in chuzhong. Any other xueduan value
	 * returns false.
	 */
	public static boolean isZhiNengPrac(String sub, int xueduan) {
		String[] xiaoArr = { "数学", "英语" };
		String[] zhongArr = { "数学", "物理", "化学", "英语" };
		if (UserInfoConstant.XueDuan.xiaoxue == xueduan) {
			return StrUtil.isContain(xiaoArr, sub);
		}else if (UserInfoConstant.XueDuan.chuzhong == xueduan || UserInfoConstant.XueDuan.gaozhong == xueduan) {
			return StrUtil.isContain(zhongArr, sub);
		}else {
			return false;
		}
	}
	
	/**
	 * Same string as MID_KNOW. Sent as the "origin" extra by every paper-based start method.
	 */
	public static final String ORIGINVALUE_FORKNOW = "mid_know";

	/**
	 * 需要判断，是根据年级还是学段
	 * @param gradeId
	 * @param xueduan
	 * @param subjectId
	 * @param checkList
	 */
	public static Intent makeNetPractice(int gradeId, int subjectId, ArrayList<String> checkList, int xueduan, ArrayList<String> nameList, String paperName, String sslPath, int pracliboffset, boolean isDemoMode, boolean isShowAnswer, String subject, String grade,boolean ispush) {
		// The URL gets "subjectid" and a fixed "num=2" whether grade or phase is given. With
		// gradeId and xueduan both -1, a RuntimeException is thrown before checkList is examined.
		String url = URL_GETQUESTION_NORMAL;
		
		if (gradeId != GRADE_IGNORE) {
			url = url + "subjectid=" + subjectId + "&num=2";
		} else {
			if (xueduan != XUEDUAN_IGNORE) {
				url = url + "subjectid=" + subjectId + "&num=2";
			} else {
				throw new java.lang.RuntimeException("年级学段必须存在其一！");
			}
		}

		Log.d("know_debug", "PracticeStart" + "makenet=== url==" + url);

		// A null or empty checkList returns null instead of an intent, so callers must check the
		// result.
		if (checkList == null || checkList.size() == 0) {
			Log.e("know_error", "====startPrac -----param error=====");
			return null;
		}
		String kpString = "";
		// Ids are joined with "|", so ["a","b"] gives "a|b". Null or empty ids are skipped with
		// their separator, so ["a",""] gives "a". If every id is skipped, no
		// kpids parameter is added.
		for (int i = 0; i < checkList.size(); i++) {
			String kpId = checkList.get(i);
			if (kpId != null && !kpId.isEmpty()) {
				if (!kpString.isEmpty()) {
					kpString = kpString + "|";
				}
				kpString = kpString + kpId;
			}
		}
		if (kpString != null && !kpString.isEmpty()) {
			kpString = "&kpids=" + kpString;
		}

		url = url + kpString;

		Log.d("PracticeStart", "url===" + url);
		Log.d("PracticeStart", "subjectId===" + subjectId);

		Log.d("PracticeStart", "from===" + PracticeStart.FROM_KP_NET);
		Log.d("dev_push", "net isPush === "+ispush);
		// The returned intent carries the built URL plus the raw checkList, including any empty
		// ids that were left out of "kpids".
		Intent intent=new Intent("com.dortevio.midtesting.action.getquestion");
		intent.putExtra("subjectId", subjectId);
		intent.putExtra("from", PracticeStart.FROM_KP_NET);
		intent.putExtra("url", url);
		intent.putStringArrayListExtra("knowIdList", checkList);
		intent.putStringArrayListExtra("knowNameList", nameList);
		intent.putExtra("isDemoMode", isDemoMode);
		intent.putExtra("isShowAnswer", isShowAnswer);
		intent.putExtra("package", sslPath);
		intent.putExtra("offset", pracliboffset);
		intent.putExtra("subject", subject);
		intent.putExtra("grade",grade);
		intent.putExtra("isPush",ispush);
		return intent;
	}

}
