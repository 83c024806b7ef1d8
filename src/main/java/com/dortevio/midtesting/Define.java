/*
 * Collects the constants the diagnosis module shares: column names and content URIs for the
 * personal-info and knowledge providers, broadcast action strings, source-type codes, server
 * endpoint prefixes and layout sizes. Several fields are computed when the class is first
 * initialised, which calls into the machine-code, application-context and dip helpers, so reading
 * any of them runs those calls once. Compile-time constants such as the column names are inlined
 * by the compiler, so reading them does not trigger that initialisation.
 */
package com.dortevio.midtesting;

import android.net.Uri;

import com.dortevio.BaseDefine;
import com.dortevio.Config;
import com.dortevio.exam.util.ApplicationGetter;
import com.dortevio.util.DipUtil;
import com.dortevio.util.HardwareUtil;

public class Define extends BaseDefine {
	public static final String TNAME = "personalinfo";
	public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
	public static final String ID = "id";
	public static final String USERID = "userid";
	public static final String QUES_ID = "questionid";
	public static final String ANSWER_STATE = "answerstate";
	public static final String SERIALNO = "serialno";
	public static final String DIFFICULTY = "difficulty";
	public static final String SUBJECT = "subject";
	public static final String ERRORCAUSE = "errorcause";
	public static final String TEST_FREQUENCY = "testfrequency";
	public static final String ADDTIME = "addtime";
	/**
	 * Holds the same column name as USERID, so both select the one userid column.
	 */
	public static final String MASTERY_USERID = "userid";
	public static final String MASTERY_DEGREE = "masterydegree";
	public static final String KNOW_NAME = "knowledgename";
	public static final String KNOW_ID = "knowledgeid";
	public static final String ACTION_MASTERY = "com.dortevio.knowledge.sync_middle";

	public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTOHORITY + "/" + TNAME);
	/**
	 * 1048577 is 0x100001, one above SUB_TYPE_CUSTOM_SMALL_ID.
	 */
	public static final int SUB_TYPE_RECITE_WORD = 1048577;
	public static final  String HEARTBEATACTION = "com.dortevio.midtesting.heartbeat";
	public static final int HEART_INTERVAL=300000;
	public static final String actionPush="dortevio.action.diagnosis.push.exercise";
	public static final String actionPaperRecord="com.dortevio.midtesting.paper.record";
	public static final String actionAnswerRecord="com.dortevio.midtesting.answer.record";
	public static final String actionCollectRecord="com.dortevio.midtesting.collect.record";
	public static final String actionWrongSetRecord="com.dortevio.midtesting.wrongset.record";
	public static final String actionWrongSetPrimary="com.dortevio.midtesting.wrongset.primary";
	public static final String actionPaperDownloadRecord="com.dortevio.midtesting.paper.download.record";
	public static final String SOURCE_TYPE_YYT="1";
	public static final String SOURCE_TYPE_TXJSQ="2";
	public static final String SOURCE_TYPE_NOAHFLASH="3";
	public static final String SOURCE_TYPE_CROMATH="4";
	public static final String SOURCE_TYPE_VERMATH="5";
	public static final String SOURCE_TYPE_FRAME="6";
	public static final String PRODUCTNAME="U17";
	public static final String AUTHORITY_KP = "com.dortevio.knowledge.KnowledgeContentProvider";

	public static final Uri CONTENT_URI_KP = Uri.parse("content://" + AUTHORITY_KP + "/" + Define.KNOW_PACKAGE_PATH_TABLE_NAME);
	public static final Uri CONTENT_URI_UM = Uri.parse("content://" + AUTHORITY_KP + "/" + Define.USERUSE_MASTERRATE_TABLE_NAME);
	public static final Uri CONTENT_URI_UM_EXP = Uri.parse("content://" + AUTHORITY_KP + "/" + Define.EXP_USERUSE_MASTERRATE_TABLE_NAME);

	/**
	 * Gives the base address for the diagnosis endpoints below. URL_SERVER_UPAD is a constant
	 * string, so calling this during static initialisation, before its declaration is reached,
	 * still returns the full address rather than null.
	 */
	public static String getLinkDiagnosis() {
		return URL_SERVER_UPAD;
	}

	private static final String URL_SERVER = "http://www.vendor.example/search";
	private static final String URL_SERVER_UPAD = "http://upad.vendor.example/search";
	/**
	 * Ends in & so callers append further key=value pairs. The machine code is read once at class
	 * initialisation and stays fixed in the string.
	 */
	public static final String URL_SUBRESULT = getLinkDiagnosis() + "/nrmp/savequestionrecord?machineno=" + HardwareUtil.getMachineCode() + "&prodname=" + Define.PRODUCTNAME + "&";
	public static final String URL_SUBRESULT_BATCH = getLinkDiagnosis() + "/nrmp/savequestionrecordbatch?machineno=" + HardwareUtil.getMachineCode() + "&prodname=" + Define.PRODUCTNAME + "&";
	public static final String URL_GETQUESTION = getLinkDiagnosis() + "/nrmp/getquestion?";
	public static final String URL_GET_QUESTION_BY_QIDS = "https://resource.edu-platform.example/ures/svc/famouseCource/getQuestionByIdsForNew?";
	public static final String URL_SAVEPAPERSCORE = "http://www.vendor.example/search/online/savepaperscore?prodname=U17&mno=" + HardwareUtil.getMachineCode() + "&apkno=1&";
	public static final String URL_GETPAPERRANK = "http://www.vendor.example/search/online/getpaperrank?";
	public static final String URL_GET_QUESTION_BY_QIDS_YXPSRC = Config.HOST + "/ures/svc/famousTut/queryQuestionById?open=1&";
	public static final int MODULEID = 2;
	/**
	 * Ends with userid= so the caller appends the user id value directly.
	 */
	public static final String URL_ONLINE = "http://www.vendor.example/search/online/heartlog?moduleid="
			+ MODULEID + "&machineno=" + HardwareUtil.getMachineCode() + "&userid=";
	public static final String KEY = "KEY_PLACEHOLDER";
	public static final String MID_TESTING = "学习诊断";
	/**
	 * The application object must already exist when this class is first initialised, because the
	 * cache directory is read at that point.
	 */
	public static final String DIR_ADD_MISTAKE = ApplicationGetter.get().getCacheDir() + "/mistake_tmp";
	public static  String REPLACE_FOR_UNDERLINE="________";
	private static final String EXP_USERUSE_MASTERRATE_TABLE_NAME = "expusermasterrate";
	public static final String KNOW_PACKAGE_PATH_TABLE_NAME = "usermakeuse";
	private static final String USERUSE_MASTERRATE_TABLE_NAME = "usermasterrate";
	/**
	 * Converted from 710 dp to pixels once at class initialisation, and PIC_WIDTH reuses the same
	 * pixel value.
	 */
	public static final int SUBVIEW_WIDTH = DipUtil.dp2px(710f);
	public static final int PIC_WIDTH = SUBVIEW_WIDTH;
	public static final int SUB_TYPE_CUSTOM_SMALL_ID = 0x100000;

	public static String presetExerciseResource = "/noahdata/essence_question/preset_exercise.znz";

	public static final int KP_HOT = 1;
	public static final int KP_BK = 2;
	public static final int KP_GP = 3;
	public static final int KP_DP = 4;

}
