/*
 * Hosts a composite exercise screen. initData reads the launching Intent to choose where questions
 * come from: either a network fetch by question IDs (getQuestionFormNet), or a background task
 * (TaskData and doBack) that builds them from JSON in the Intent, from cache files or from
 * diagnosis question sources. On success both paths reach doPostExecute, which copies the
 * collected fields into the AssemblyManage, builds the SubCtrlInfo list, installs a callback that
 * maps a flat sub-exercise ID back to a paper question, and calls init. The fields question,
 * questionCount and mPaper are set by the loading step and read afterwards, so doPostExecute must
 * not run before loading completes. Touch, back, pause, resume and new-intent events go to the
 * manager, and mFrom decides what finish does.
 */
package com.dortevio.midtesting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.dortevio.dao.GetQuestionSearchSwitchDao;
import com.dortevio.dao.GetQuestionsDao;
import com.dortevio.dao.GetQuestionsEnDao;
import com.dortevio.entity.IQuestion;
import com.dortevio.entity.NetQuestion;
import com.dortevio.exam.net.NetworkUtil;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.exercise.TtlPaperData;
import com.dortevio.middleschoolsync.exercise.XuersiPaperData;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.middleschoolsync.index.PaperData;
import com.dortevio.midtesting.database.OperateData;
import com.dortevio.midtesting.param.ExerciseParam;
import com.dortevio.midtesting.param.XuersiExerciseParam;
import com.dortevio.midtesting.primary.AIDiagnosisQuestion;
import com.dortevio.midtesting.primary.CaptureExerciseNetQuestion;
import com.dortevio.midtesting.primary.CaptureExerciseQuestion;
import com.dortevio.midtesting.primary.DiagnosticResult;
import com.dortevio.midtesting.primary.IKnowledgeQuestionCount;
import com.dortevio.midtesting.primary.PaperContentQuestion;
import com.dortevio.midtesting.screenshot.IScreenshotID;
import com.dortevio.midtesting.screenshot.KnowledgeScreenshotID;
import com.dortevio.midtesting.utils.LogUtil;
import com.dortevio.netcall.NoahCall;
import com.dortevio.primaryexam.PaperProperty;
import com.dortevio.util.FileUtil;
import com.dortevio.util.HandlerUtil;
import com.dortevio.util.PermissionUtil;
import com.dortevio.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动组合
 * 
 */
public class AssemblyViewAct extends UserInfoActivity {
	
	private static final String TAG = AssemblyViewAct.class.getSimpleName();
	
	/**
	 * Request code for the password screen; a RESULT_OK reply opens the answer-display setting
	 * dialog in onActivityResult.
	 */
	public static final int sRequestPassword = 16;
	/**
	 * Request code whose RESULT_OK reply is forwarded to the manager through onRequestPw.
	 */
	public static final int sReqAnswerPwd = 7;	// 密码答案的
	
	private static final int MENU_HELP = Menu.FIRST;		// 帮助
	private static final int MENU_TIP = Menu.FIRST + 1;     // 提示

	public static final String PREFERENCE_NAME_ANSWER = "answer_setting";
	public static final String KEY_ANSWER_SHOW = "answer_show";
	/**
	 * Values stored under KEY_ANSWER_SHOW; createTipDialog reads the stored value with
	 * ANSWER_RECESSIVE as the default and writes whichever radio button is checked.
	 */
	public static final int ANSWER_RECESSIVE = 0;
	public static final int ANSWER_NULL = 1;
	public static final int ANSWER_DOMINAT = 2;
	
    /** 组合管理者 */
    private AssemblyManage mAssemblyManage = null;
	// 序列化对象试卷数据
	private PaperContent mPaper = null;
	private String questionIds;
	
	private int offset;		// 偏移量
	/**
	 * paperIndexAddr, path and offset locate the paper inside the cache directory when doBack
	 * calls PaperData.getPaperContent; for the xuersi and ttl actions, path is replaced from the
	 * parameter object.
	 */
	private int paperIndexAddr;
	private String path;
	private String subject;
	private String eduStage;
	private String paperName;
	private String bookId;
	private String origin;
	private ArrayList<String> knowNameList;
	private ArrayList<String> knowIdList;
	private boolean isDemoMode;
	private boolean isShowAnswer;
	private String moduleName;
	private List<DiagnosticResult> listResult;

	private ExerciseParam param;
	private IQuestion question;
	private String name;
	//表示:true : 恢复上次答案、false:不用恢复
	private boolean bResetRst;
	private IKnowledgeQuestionCount questionCount;
	/**
	 * Launch source read from the "from" extra, defaulting to 1; it selects the question source in
	 * doBack, the sub-list builder in doPostExecute, and the behaviour of finish and
	 * isShowNoCompleteDialog.
	 */
	public int mFrom;
	private View progressContainer;
	private SharedPreferences preferences;

	private NoahCall dao;
	/**
	 * Kept in addition to question so that release can detach its all-finish listener.
	 */
	private NetQuestion netQuestion;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window format and flags are set before setContentView; requestWindowFeature must be
		// called before content is added.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
		
		setContentView(R.layout.activity_exercis);

		progressContainer = findViewById(R.id.progress_container);
		// initData creates mAssemblyManage, so every lifecycle and touch forwarder below depends
		// on onCreate having run first.
		initData();
	}

	private void initData() {
		FileUtil.createDir(Define.CACHE_PATH);

		// 默认为false:不用恢复
		bResetRst = false;

		// 获取传递的数据
		Intent it = getIntent();
		String action = it.getAction();
		paperName = it.getStringExtra("paper_name");
		bookId = it.getStringExtra("book_id");
		// For both sync actions the extras arrive as one JSON parameter object; its record ID
		// replaces paper_name and its book ID replaces book_id.
		if ("dortevio.action.middle.school.sync.xuersi.exercise".equalsIgnoreCase(action)
				|| "dortevio.action.middle.school.sync.ttl.exercise".equalsIgnoreCase(action)) {
			String data = it.getStringExtra("intent_param");
			questionIds = it.getStringExtra("questionIds");
			XuersiExerciseParam p = XuersiExerciseParam.instanceFromJson(data);
			param = new ExerciseParam();
			param.setXuersiExerciseParam(p);

			if ("dortevio.action.middle.school.sync.xuersi.exercise".equalsIgnoreCase(action)) {
				// Type 3 later makes doBack load the paper through XuersiPaperData, and type 10
				// through TtlPaperData; the same type is given to the manager.
				param.setType(3);
			} else if ("dortevio.action.middle.school.sync.ttl.exercise".equalsIgnoreCase(action)) {
				// TTL数据
				param.setType(10);
				name = p.getName();
			}
			paperName = p.getRecordId();

            bookId = p.getBookId();
            moduleName = p.getModuleName();

			bResetRst = true;

			eduStage = p.getEduStage();
		} else if ("dortevio.action.middle.school.sync.prereview.exercise".equalsIgnoreCase(action)) { // SSNote学案
            questionIds = it.getStringExtra("questionIds");
            bResetRst = true;
        } else {
			moduleName = it.getStringExtra("moduleName");
			eduStage = it.getStringExtra("eduStage");
		}

		if (name == null) {
			name = it.getStringExtra("title");
		}

		// When no stage was supplied, the stage comes from the grade extra through
		// Util.gradeToPhase, or otherwise from Util.getStage; a supplied stage is converted with
		// Util.getStageIdName.
		if (eduStage == null || eduStage.isEmpty()) {
			String grade = it.getStringExtra("grade");
			if (grade == null || grade.isEmpty() || !grade.matches("")) {
				eduStage = Util.getStage(this);
			} else {
				eduStage = Util.gradeToPhase(Integer.parseInt(grade)) + "";
			}
		} else {
			if (!eduStage.matches("")) {
				eduStage = Util.getStageIdName(this, eduStage);
			}
		}
		isDemoMode = it.getBooleanExtra("isDemoMode", false);
		isShowAnswer = it.getBooleanExtra("isShowAnswer", false);

		path = it.getStringExtra("package");
		subject = it.getStringExtra("subject");
		paperIndexAddr = it.getIntExtra("paperIndexAddr", 0);
		offset = it.getIntExtra("offset", 0);
		origin = it.getStringExtra("origin");
		
		mFrom = it.getIntExtra("from", 1);
		// Only the default source (mFrom 1) records a practice count, and it is also the only
		// source that leaves bResetRst as the action set it.
		if (mFrom == 1) {
			// 统计练习次数
			OperateData.updatePractice(this, bookId, 0, paperName);
		}

		knowIdList = it.getStringArrayListExtra("knowIdList");
		knowNameList = it.getStringArrayListExtra("knowNameList");

		if (mFrom != 1) {
			bResetRst = true;
		}

		mAssemblyManage = new AssemblyManage(this);

		// The prereview action has no param object, so its manager type is fixed at 10; any other
		// action without param gets -1.
		if ("dortevio.action.middle.school.sync.prereview.exercise".equalsIgnoreCase(action)) {
			mAssemblyManage.setType(10);
		} else {
			mAssemblyManage.setType(param == null ? -1 : param.getType());
		}

		// Online questions skip the storage permission request; every other source reads local
		// files, so TaskData starts only after storage access is granted and never starts if it is
		// denied.
		if (questionIds != null) {
			getQuestionFormNet();
		} else {
			PermissionUtil.requestStorage(this, isGranted -> {
				if (isGranted) {
					new TaskData().execute(new Object());
				}
			});
		}
	}

	/**
	 * 8秒请求超时, 提示网络环境
	 */
	private final Runnable timeLongRunnable = () -> NetworkUtil.startDialogNetSetting(AssemblyViewAct.this,
			"", "", (dialog, which) -> {
				// Retry: getQuestionFormNet calls release first, which cancels the pending call
				// and removes this runnable before the 8-second timeout is re-armed.
				dialog.dismiss();
				getQuestionFormNet();
			}, "", (dialog, which) -> {
				dialog.dismiss();
				NetworkUtil.startNetSetting(AssemblyViewAct.this);
			});

	/** 在线数据拉去题目 */
	private void getQuestionFormNet() {
		// Cancels any earlier request and detaches the previous NetQuestion listener, so a retry
		// cannot trigger doPostExecute twice.
		release();

		// If no result has arrived 8 seconds after this post, timeLongRunnable shows the network
		// dialog; each exit path below removes the callback.
		HandlerUtil.getMainH().postDelayed(timeLongRunnable, 8 * 1000);

		showContentContainer(false);
		if ("".equals(subject)) {
			dao = new GetQuestionsEnDao(questionIds);
		} else {
			dao = new GetQuestionsDao(questionIds);
		}
		dao.call(response -> {
				if (response.isSuccess()) {
					JSONObject result = null;
					try {
						result = new JSONObject(response.getRespStr());
						// The response body's "value" array is wrapped in a NetQuestion, which
						// also becomes the shared question used by createSubByQuestionIds.
						netQuestion = new NetQuestion(result.getJSONArray("value"));
						question = netQuestion;
						if (netQuestion.getCount() > 0) {
							// The finish listener may fire off the main thread, so the UI work and
							// doPostExecute are posted to the main handler.
							netQuestion.setOnAllFinishListener(() -> HandlerUtil.getMainH().post(new Runnable() {
										@Override
										public void run() {
											progressContainer.setVisibility(View.GONE);
											showContentContainer(true);
                                            HandlerUtil.getMainH().removeCallbacks(timeLongRunnable);

											doPostExecute();
										}
									}));
							netQuestion.startDownLoad();
						} else {
                            HandlerUtil.getMainH().removeCallbacks(timeLongRunnable);
                            ToastUtil.toast("");
						}
					} catch (Exception e) {
                        HandlerUtil.getMainH().removeCallbacks(timeLongRunnable);
						ToastUtil.toast("");
					}
				} else {
					HandlerUtil.getMainH().removeCallbacks(timeLongRunnable);
                    ToastUtil.toast("");
				}
		});
	}
	
	/**
	 * 去除老式公式标记
	 * 
	 * @param data
	 * @return
	 */
	private String removeOldOrderTag(String data) {
		// The closing tag is searched in its escaped form as it appears in JSON text; it is 12
		// characters long, so the +12 removes the closing tag as well. For example,
		// a<oldorder>x<\/oldorder>b becomes ab. The loop repeats until no pair remains, and a null
		// input is returned unchanged.
		if (data != null) {
			StringBuilder builder = new StringBuilder(data);
			try {
				while (builder.indexOf("<oldorder>") != -1 && builder.indexOf("<\\/oldorder>") != -1) {
					builder = builder.replace(builder.indexOf("<oldorder>"),
							builder.indexOf("<\\/oldorder>") + 12, "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			data = builder.toString();
		}
		return data;
	}


	/**
	 * Creates one SubCtrlInfo for each top-level question, with IDs numbered consecutively from 0
	 * across all exam sections. Each ID's key is bookId_paperName followed by the ID, so book b
	 * with paper p gives b_p0, b_p1 and so on. A null paper gives null, and any type other than 1
	 * or 2 gives an empty list.
	 */
	public ArrayList<SubCtrlInfo> getSubListFromPaper(PaperContent paper) {
		ArrayList<SubCtrlInfo> listSubCtrlInfo = null;
		if (paper == null) {
			return null;
		}

		listSubCtrlInfo = new ArrayList<SubCtrlInfo>();

		String uniqueMark = paperName;
			uniqueMark = bookId + "_" + uniqueMark;
		
		int id = 0;
		if (paper.type == 1) {
			PaperContent.Question[] questions = paper.quiz.questions;
			int subSize = questions.length;
			for (int i = 0; i < subSize; i++) {
				SubCtrlInfo subInfo = new SubCtrlInfo(uniqueMark + "" + id);
				subInfo.subID = id++;
				listSubCtrlInfo.add(subInfo);
			}
		} else if (paper.type == 2) { // 考试卷
			PaperContent.Exam exam = paper.exam;
			if (exam.quiz != null) {
				int size = exam.quiz.length;
				for (int i = 0; i < size; i++) {
					PaperContent.Question[] questions = exam.quiz[i].questions;
					int subSize = questions.length;

					for (int j = 0; j < subSize; j++) {
						SubCtrlInfo subInfo = new SubCtrlInfo(uniqueMark + "" + id);
						subInfo.subID = id++;
						listSubCtrlInfo.add(subInfo);
					}
				}
			} else {
				Log.w(TAG, "quiz is null!");
			}
		}
		return listSubCtrlInfo;
	}

	/**
	 * 生成指定数量的子练习序列
	 */
	public ArrayList<SubCtrlInfo> getSubListForRandom(int count) {

		ArrayList<SubCtrlInfo> subCtrlInfoArr = new ArrayList<SubCtrlInfo>();
		String uniqueMark = getIntent().getStringExtra("paper_name");
			uniqueMark = getIntent().getStringExtra("book_id") + "_" + uniqueMark;

		for (int i = 0; i < count; i++) {
			SubCtrlInfo subInfo = new SubCtrlInfo(uniqueMark + "" + i);
			subInfo.subID = i;
			subCtrlInfoArr.add(subInfo);
		}

		return subCtrlInfoArr;
	}

	/**
	 * 获得复合题子项之前的总数
	 * 
	 * @param subID
	 *            子练习id
	 * @return 之前的总数
	 */
	public int getMulChildTotal(int subID, PaperContent paper) {
		int count = 0;
		if (paper == null) {
			return count;
		}
		if (paper.type == 1) {
			if (paper.quiz != null && paper.quiz.questions != null && subID < paper.quiz.questions.length) {
				for (int i = 0; i < subID; i++) {
					PaperContent.Question qs = paper.quiz.questions[i];
					if (qs instanceof PaperContent.MultiQuestion) {
						count = count + ((PaperContent.MultiQuestion) qs).questions.length;
					}
				}
			}
		} else if (paper.type == 2) { // 考试卷
			PaperContent.Exam exam = paper.exam;
			if (exam.quiz != null) {
				int id = 0;
				int size = exam.quiz.length;
				for (int i = 0; i < size; i++) {
					int subSize = exam.quiz[i].questions.length;
					for (int j = 0; j < subSize; j++) {
						// Once the flat counter reaches subID, the total so far is returned
						// without scanning the remaining sections.
						if (id < subID) {
							PaperContent.Question qs = exam.quiz[i].questions[j];
							if (qs instanceof PaperContent.MultiQuestion) {
								count = count + ((PaperContent.MultiQuestion) qs).questions.length;
							}
							id++;
						} else {
							return count;
						}
					}
				}
			}
		}
		return count;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isTouched = mAssemblyManage.dispatchTouchEvent(ev);
		if (isTouched)
			return true;
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 获取id号、响应题目
	 * 
	 * @param subID
	 * @param paper
	 * @return
	 */
	public PaperContent.Question getQuestionById(int subID, PaperContent paper) {
		// Converts a flat sub-exercise ID into a question. For an exam, section sizes are
		// subtracted until the remainder fits: with sections of 3 and 4 questions, subID 5 becomes
		// section 1, index 2. An ID past the end returns null.
		if (paper.type == 1) {
			if (paper.quiz != null && paper.quiz.questions != null && subID < paper.quiz.questions.length) {

				return paper.quiz.questions[subID];
			}
		} else if (paper.type == 2) { // 考试卷
			PaperContent.Exam exam = paper.exam;
			if (exam.quiz != null) {
				int index = 0;
				// 获取大题
				while (index < exam.quiz.length) {
					if (subID - exam.quiz[index].questions.length >= 0) {
						subID = subID - exam.quiz[index].questions.length;
						index++;
					} else {
						break;
					}
				}

				if (index < exam.quiz.length && subID < exam.quiz[index].questions.length) {

					return exam.quiz[index].questions[subID];
				}
			}
		}

		return null;
	}

	/** 返回题目结果 */
	public void returnSubResult() {
		// Each result string joins the sub ID, its result and the clear flag directly, and the
		// array is attached as math_result; RESULT_OK is set even when there are no results.
		ArrayList<SubResultInfo> listSubRst = mAssemblyManage.getSubResult();
		Intent intent = new Intent();
		if (listSubRst != null && listSubRst.size() > 0) {
			String[] strRstGroup = new String[listSubRst.size()];
			for (int i = 0; i < listSubRst.size(); i++) {
				SubResultInfo subInfo = listSubRst.get(i);
				String strCont = subInfo.subCtrlInfo.subID + ""
						+ subInfo.subCtrlInfo.subResult + ""
						+ subInfo.clearResult + "";
				strRstGroup[i] = strCont;
			}
			intent.putExtra("math_result", strRstGroup);
		}
		setResult(RESULT_OK, intent);
	}

	public boolean isShowNoCompleteDialog() {
		// Returns true only when the manager exists, is not done, and mFrom is outside the listed
		// sources.
		boolean isShow = true;
		if (mAssemblyManage != null && !mAssemblyManage.isDone()) {
			if (mFrom == 1
					|| mFrom == 12
					|| mFrom == 15
					|| mFrom == 13
					|| mFrom == 14
					|| mFrom == 7
					|| mFrom == 19
					|| mFrom == 20
					|| mFrom == 21
					|| mFrom == 22) {
				isShow = false;
			}
		} else {
			isShow = false;
		}
		return isShow;
	}

	@Override
	public void finish() {
		try {
			Util.stopHeartbeat(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These diagnosis sources notify listeners through sendPushBroadcast before closing. For
		// any other source, if this activity is the task root, System.exit ends the whole process,
		// so super.finish after it is never reached.
		if (mFrom == 8
				|| mFrom == 9
				|| mFrom == 2
				|| mFrom == 3
				|| mFrom == 5
				|| mFrom == 6) {
			sendPushBroadcast();

			super.finish();
		} else {
			if (isTaskRoot()) {
				System.runFinalization();
				System.gc();
				System.exit(0);
			}
			super.finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mAssemblyManage.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAssemblyManage.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAssemblyManage.onResume();
		// Records this module in a static field of PaperProperty each time the screen resumes.
		PaperProperty.SP_KEY_DO_TRACK = "assembly";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The tip menu item is offered only when demo mode and answer display were both requested.
		if (isDemoMode && isShowAnswer) {
			menu.add(Menu.NONE, MENU_TIP, 1, R.string.str_tip).setIcon(R.drawable.ic_menu_setting);
		}
		return true;
	}


	@Override
	public void onBackPressed() {
        // Back handling belongs to the manager; it can call superBackPressed to get the default
        // Activity behaviour.
        mAssemblyManage.onBackPressed();
	}

	public void superBackPressed(){
		super.onBackPressed();
	}

	private Dialog createTipDialog() {
		// 创建弹出框
		final Dialog dialog = new Dialog(this, R.style.nobackDialog);
		dialog.setContentView(R.layout.dialog_setting);
		dialog.setCanceledOnTouchOutside(true);

		final RadioButton tipRecessive = (RadioButton) dialog.findViewById(R.id.tip_recessive);
		final RadioButton tipNull = (RadioButton) dialog.findViewById(R.id.tip_null);
		final RadioButton tipDominat = (RadioButton) dialog.findViewById(R.id.tip_dominant);
		final ImageButton cancelDel = (ImageButton) dialog.findViewById(R.id.tip_cancel);
		final ImageButton confirmDel = (ImageButton) dialog.findViewById(R.id.tip_confirm);

		if (preferences == null) {
			preferences = getSharedPreferences(PREFERENCE_NAME_ANSWER, Context.MODE_PRIVATE);
		}
		int value = preferences.getInt(KEY_ANSWER_SHOW, ANSWER_RECESSIVE);
		if (value == ANSWER_RECESSIVE) {
			tipRecessive.setChecked(true);
		} else if (value == ANSWER_DOMINAT) {
			tipDominat.setChecked(true);
		} else if (value == ANSWER_NULL) {
			tipNull.setChecked(true);
		}

		cancelDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (preferences == null) {
					preferences = getSharedPreferences(PREFERENCE_NAME_ANSWER, Context.MODE_PRIVATE);
				}
				if (tipNull.isChecked()) {
					preferences.edit().putInt(KEY_ANSWER_SHOW, ANSWER_NULL).apply();
				} else if (tipRecessive.isChecked()) {
					preferences.edit().putInt(KEY_ANSWER_SHOW, ANSWER_RECESSIVE).apply();
				} else if (tipDominat.isChecked()) {
					preferences.edit().putInt(KEY_ANSWER_SHOW, ANSWER_DOMINAT).apply();
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 使用题目ID来创建组合的子练习文件
	 * 
	 */
	private ArrayList<SubCtrlInfo> createSubByQuestionIds() {
		// Online questions use the plain paper_name extra as their key prefix, without the book
		// prefix that createSubList adds; a null question gives null.
		ArrayList<SubCtrlInfo> listSubCtrlInfo = null;
		if (question != null) {
			listSubCtrlInfo = new ArrayList<SubCtrlInfo>();
			int id = 0;
			String uniqueMark = getUniqueMark();

			int size = question.getCount();
			for (int i = 0; i < size; i++) {
				SubCtrlInfo subInfo = new SubCtrlInfo(uniqueMark + "" + id);
				subInfo.subID = id++;
				listSubCtrlInfo.add(subInfo);
			}
		}
		return listSubCtrlInfo;
	}

    protected String getUniqueMark() {
        String uniqueMark = null;
        Intent intent = getIntent();
        if (intent != null) {
            uniqueMark = intent.getStringExtra("paper_name");
        }
        return uniqueMark;
    }
	public IQuestion getQuestion() {
		return question;
	}

	protected void sendPushBroadcast() {
		// Only the diagnosis sources send a broadcast. The bundle is the manager's push bundle,
		// extended with the subject and demo flag from the Intent and the phase name derived from
		// eduStage.
		if (mFrom == 8
				|| mFrom == 9
				|| mFrom == 2
				|| mFrom == 3
				|| mFrom == 5
				|| mFrom == 6) {
			log(" sendPushBroadcast  from = " + mFrom);
			Intent intent = getIntent();
			if (intent != null) {
				boolean isDemoMode = intent.getBooleanExtra("isDemoMode", false);
				String subject = intent.getStringExtra("subject");
				Bundle bundle = mAssemblyManage.getPushBundle();
				bundle.putString("subject", subject);
				bundle.putBoolean("isDemoMode", isDemoMode);
				bundle.putString("stage", Util.getPhaseNameById(eduStage));
				SendDiagnosisPushBroadcast push = new SendDiagnosisPushBroadcast(this);
				push.sendBroadcast(bundle);
			}
		}
	}

	/**
	 * 按题目数量创建子练习序列
	 */
	public ArrayList<SubCtrlInfo> createSubList() {
		// Creates one entry per question reported by question.getCount(), keyed bookId_paperName
		// plus the index; a null question gives null.
		ArrayList<SubCtrlInfo> listSubCtrlInfo = null;
		if (question != null) {
			listSubCtrlInfo = new ArrayList<SubCtrlInfo>();
			int id = 0;
			String bookID = getIntent().getStringExtra("book_id");
			String uniqueMark = bookID + "_" + paperName;

			int size = question.getCount();
			for (int i = 0; i < size; i++) {
				SubCtrlInfo subInfo = new SubCtrlInfo(uniqueMark + "" + id);
				subInfo.subID = id++;
				listSubCtrlInfo.add(subInfo);
			}
		}
		return listSubCtrlInfo;
	}

	public IKnowledgeQuestionCount getQuestionCount() {
		return questionCount;
	}

	/**
	 * Level 1 is the default; the TaskData failure path logs at level 3.
	 */
	protected static void log(int level, String msg) {
		String tag = "AssemblyViewAct";
		PrintLog.printLog(tag, msg, level);
	}

	protected static void log(String msg) {
		log(1, msg);
	}

	/**
	 * 在组合模块中，SUBJECT可以在代码中拿到，所以不用在Intent中重复传了
	 * @return 科目字段，代表数学/语文/英文等
	 */
	@Override
	public String getScreenShotSubject() {
		// Prefers the field, which the sync parameters may have replaced in doBack, and falls back
		// to the Intent's subject extra.
		if (subject != null) {
			return subject;
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				return intent.getStringExtra("subject");
			} else {
				return null;
			}
		}
	}

	/**
	 * 获取唯一的标识符
	 * @return 用于判断截屏影像所属定论点的唯一标识符
	 */
	@Override
	public String getScreenShotID() {
		IScreenshotID id = new KnowledgeScreenshotID(this);
		return id.getScreenshotID();
	}

	/**
	 * 返回是否来自上一个模块的数据
	 * @return true 当是上一个模块传来的，否则是从服务器获取的
	 */
	public boolean isFromJson() {
		Intent it = getIntent();
		if (it != null) {
			String data = it.getStringExtra("data");
			return data != null && !data.isEmpty();
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("~requestCode = " + requestCode + " resultCode = " + resultCode);

		if (requestCode == sRequestPassword) {
			if (resultCode == RESULT_OK) {
				Dialog dialog = createTipDialog();
				dialog.show();
			}
		} else if (requestCode == sReqAnswerPwd) {
			if (resultCode == RESULT_OK) {
				mAssemblyManage.onRequestPw();
			}
		} else if (requestCode == 133) {
			getQuestionFormNet();
		}
	}
	
	private void showContentContainer(boolean isVisiable) {
		View view = findViewById(R.id.ll_exercise);
		if (isVisiable) {
			view.setVisibility(View.VISIBLE);
		}else {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the given stage only when it passes the comparison below; otherwise, including when
	 * it is null, the stage comes from Util.getUserXueDuan.
	 */
	private String getEduStage(Context context, String eduStage){
		String ret = null;
		if(eduStage != null){
			if(eduStage.equals("")
					|| eduStage.equals("")){
				ret = eduStage;
			}
		}
		if(ret == null){
			ret = Util.getUserXueDuan(context);
		}
		return ret;
	}

	private class TaskData extends AsyncTask<Object, Integer, Object> {
		/**
		 * The constructor runs on the thread that creates the task, which is the UI thread, so the
		 * progress view is shown before background work begins.
		 */
		public TaskData() {
			progressContainer.setVisibility(View.VISIBLE);
			showContentContainer(false);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return doBack();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// doBack always returns a Boolean; false means question construction failed, and the
			// screen closes instead of loading.
			boolean value = (Boolean) result;
			if (!value) {
			    // 发现错误
                log(3,"Error: error find in knowledge!");
				finish();
				return;
			}

			// The next step runs only after the search-switch response, and doPostExecute follows
			// whether that request succeeds or fails.
			getQuestionSearchSwitch();
		}
	}
	
	/**
	 * 处理返回数据
	 * @return
	 */
	private boolean doBack() {
		// Runs on the AsyncTask worker thread. The Intent's data extra takes priority over
		// net_data, and old-order tags are removed from either before parsing.
		Intent it = getIntent();
		String strCon = it.getStringExtra("data");
		if (strCon == null) {
			strCon = it.getStringExtra("net_data");
		}
		strCon = removeOldOrderTag(strCon);

		if (strCon != null && !strCon.equals("")) {

			mPaper = PaperContent.creatFromJronString(strCon);
			// Source 6 wraps the parsed paper in CaptureExerciseNetQuestion; every other source
			// uses PaperContentQuestion.
			if(mFrom == 6){
				CaptureExerciseNetQuestion capture = new CaptureExerciseNetQuestion(mPaper);
				question = capture;
				questionCount = capture;
			}else{
				PaperContentQuestion winter = new PaperContentQuestion(mPaper);
				question = winter;
				questionCount = winter;
			}
		} else {
			if (mFrom == 5
					|| mFrom == 10) {

				listResult = new ArrayList<DiagnosticResult>();
				// The constructor uses the first knowledge ID, so a null or empty knowIdList
				// throws here and is turned into a false result.
				try {
					CaptureExerciseQuestion cptQues = new CaptureExerciseQuestion(
							this, isDemoMode, knowIdList.get(0),
							Define.CACHE_PATH, subject, getEduStage(this, eduStage), null, listResult);
					question = cptQues;
					questionCount = cptQues;
				} catch (Exception e) {
					return false;
				}

			} else if (mFrom == 8
					|| mFrom == 2) {
				listResult = new ArrayList<DiagnosticResult>();

				AIDiagnosisQuestion aid = new AIDiagnosisQuestion(isDemoMode,
						knowIdList, this, Define.CACHE_PATH, subject, null,
						getEduStage(this, eduStage), listResult);

				question = aid;
				questionCount = aid;
			} else {
				// The paper is read from the cache file located by paperIndexAddr, path and
				// offset.
				mPaper = PaperData.getPaperContent(Define.CACHE_PATH,
						paperIndexAddr, path, offset);
				if (question == null) {
					PaperContentQuestion qs = new PaperContentQuestion(mPaper);
					question = qs;
					questionCount = qs;
				}
			}
		}

		// The sync parameters replace mPaper and the path, subject, origin and book fields, but
		// question and questionCount keep the objects built above; getQuestionById and
		// getSubListFromPaper read the replaced mPaper.
		if (param != null) {
			switch (param.getType()) {
				case 3:
					XuersiExerciseParam p = param.getXuersiExerciseParam();
					mPaper = XuersiPaperData.getPaperContent(Define.CACHE_PATH, p.getPath(), p.getAddr(), p.getOffset());
					path = p.getPath();
					subject = p.getSubject();
					origin = "";
					bookId = p.getBookId();
					break;
				case 10:
					p = param.getXuersiExerciseParam();
					mPaper = TtlPaperData.getPaperContent(Define.CACHE_PATH, p.getPath(), p.getAddr(), p.getOffset());
					path = p.getPath();
					subject = p.getSubject();
					origin = "from_ttl";
					bookId = p.getBookId();
					refreshSSNote();
					break;
			}
		}
		return true;
	}

	/**
	 * 初始化数据
	 */
	private void doPostExecute() {
		Intent it = getIntent();
		String wholeClassData = it.getStringExtra("wholeClassData");

		// Must run on the main thread after loading, because it reads question, mPaper, listResult
		// and the Intent-derived fields into the manager before the sub-list is built.
		mAssemblyManage.setDemoMode(isDemoMode);
		mAssemblyManage.setPath(path);
		mAssemblyManage.setSubject(subject);
		mAssemblyManage.setBookId(bookId);
		mAssemblyManage.setPaperName(paperName);
		mAssemblyManage.setSelfStudyPaperName(paperName);
		mAssemblyManage.setModuleName(moduleName);
		mAssemblyManage.setOrigin(origin);
		mAssemblyManage.setKnowIdList(knowIdList);
		mAssemblyManage.setKnowNameList(knowNameList);
		mAssemblyManage.setListResult(listResult);
		mAssemblyManage.setStage(eduStage);
		mAssemblyManage.setTitle(name);
		mAssemblyManage.setWholeClassData(question, wholeClassData);
		mAssemblyManage.downloadResIfNeed(it.getStringExtra("beanBatchDownload"));
		
		// Sources 7 and 14 also pass parallel per-item lists of subjects, books, paths, addresses,
		// UIDs and origins; only source 7 marks the manager as a review.
		if (mFrom == 7 
				|| mFrom == 14) {
			if (mFrom == 7) {
				mAssemblyManage.setFromReview();
			}

			ArrayList<String> originList = it.getStringArrayListExtra("origin");
			ArrayList<String> subjectList = it.getStringArrayListExtra("subjectlist");
			ArrayList<String> bookIdList = it.getStringArrayListExtra("bookidlist");
			ArrayList<String> pathList = it.getStringArrayListExtra("pathlist");
			ArrayList<String> addressList = it.getStringArrayListExtra("addrlist");
			ArrayList<String> uidList = it.getStringArrayListExtra("uidlist");
			mAssemblyManage.setSubjectList(subjectList);
			mAssemblyManage.setBookIdList(bookIdList);
			mAssemblyManage.setPathList(pathList);
			mAssemblyManage.setAddressList(addressList);
			mAssemblyManage.setUidlist(uidList);
			mAssemblyManage.setOriginList(originList);
		}

		// 创建子练习序列
		ArrayList<SubCtrlInfo> test = null;
		// Online data keys its list by question count. Sources 5, 10 and 6 use createSubList.
		// Sources 8 and 2 use three entries per knowledge ID, and keep the paper-based list when
		// knowIdList is null.
		if (questionIds != null) {
			test = createSubByQuestionIds();
		} else {
			test = getSubListFromPaper(mPaper);
			if (mFrom == 5
					|| mFrom == 10) {
				if (knowIdList != null) {
					getSubListForRandom(knowIdList.size() * 5);
				}
				test = createSubList();
			} else if (mFrom == 8
					|| mFrom == 2) {
				if (knowIdList != null) {
					test = getSubListForRandom(knowIdList.size() * 3);
				}
			} else if (mFrom == 6){
				test = createSubList();
			}
		}
		// addExerGroup receives the list before the content callback is set and before init is
		// called.
		mAssemblyManage.addExerGroup(test, bResetRst); // 入口

		mAssemblyManage.setSubViewCallback(new SubViewCallback() {
			@Override
			public void obtainSubContentInfo(int subID, SubContentInfo subContent) {
				// A question that cannot be resolved leaves subContent untouched; otherwise its
				// type is read from whichever concrete question class it is.
				PaperContent.Question qs = getQuestionById(subID, mPaper);
				if (qs == null) {
					return;
				}

				int type = ((qs instanceof PaperContent.SingleQuestion)
						? ((PaperContent.SingleQuestion) qs).type : ((PaperContent.MultiQuestion) qs).type);
				subContent.subType = type;
				subContent.subInfo = qs;
			}

			@Override
			public int getMulChildTotalBefore(int subID) {
				return getMulChildTotal(subID, mPaper);
			}
		});
		mAssemblyManage.init();

	}
	
	protected void getQuestionSearchSwitch() {
		new GetQuestionSearchSwitchDao().call(response -> {
				if (response.isSuccess()) {
					try {
						JSONObject result = new JSONObject(response.getRespStr());
						JSONObject value = result.getJSONObject("value");
						String flag = value.getString("flag");
						// Only a flag value of "1" enables question search; any other value, or a
						// failed response, leaves the manager's default unchanged.
						if ("1".equals(flag)) {
							mAssemblyManage.isOpenQuestionSearch = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				progressContainer.setVisibility(View.GONE);
				showContentContainer(true);
				doPostExecute();
		});
	}

	public boolean isOnlineData() {
		return questionIds != null;
	}

	@Override
	protected void onDestroy() {
		// Cancels the network call, the download listener and the pending timeout, so no callback
		// reaches a destroyed activity.
		release();
		super.onDestroy();
	}

	private void release() {
		if (dao != null) {
			dao.cancel();
		}
		if (netQuestion != null) {
			netQuestion.setOnAllFinishListener(null);
		}
		HandlerUtil.getMainH().removeCallbacks(timeLongRunnable);
	}
}
