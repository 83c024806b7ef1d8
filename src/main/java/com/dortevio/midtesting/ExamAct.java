/*
 * Runs an exam screen. It builds a PaperContent either over the network or from local data, then
 * configures the ExamManage instance and starts it. initData turns intent extras into a
 * XuersiExerciseParam and a stage string. After storage permission is granted, it starts the
 * network chain (mFrom 26) or the background TaskLocalData. The network chain fetches the paper's
 * question list, then the question bodies, then a question-search flag; the local path loads
 * mPaper off the main thread and then requests the same flag. Both paths end in
 * onQuestionSearchSwitch, which hands the paper and its naming to mAssemblyManage and calls init;
 * lifecycle, key and touch events are then forwarded to it.
 */
package com.dortevio.midtesting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selvotec.Response;
import com.dortevio.dao.GetQuestionSearchSwitchDao;
import com.dortevio.dao.GetQuestionsTask;
import com.dortevio.dao.GetSchoolPaperDao;
import com.dortevio.entity.BeanSchoolPaper;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.exercise.TtlPaperData;
import com.dortevio.middleschoolsync.exercise.XuersiPaperData;
import com.dortevio.middleschoolsync.index.Head;
import com.dortevio.middleschoolsync.index.MiddleSchoolSyncIndex;
import com.dortevio.middleschoolsync.index.MiddleSchoolSyncTutorship;
import com.dortevio.middleschoolsync.index.PaperData;
import com.dortevio.middleschoolsync.index.TutorshipFileInfo;
import com.dortevio.midtesting.database.OperateData;
import com.dortevio.midtesting.param.XuersiExerciseParam;
import com.dortevio.midtesting.utils.DataCoverUtil;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.SubDoInfoConverter;
import com.dortevio.questionpush.decode.EssenceDecode;
import com.dortevio.util.FileUtil;
import com.dortevio.util.LogUtil;
import com.dortevio.util.PermissionUtil;
import com.dortevio.util.SubjectUtil;
import com.dortevio.util.ToastUtil;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExamAct extends AirWindowActivity {
	private static final String TAG = ExamAct.class.getSimpleName();
	/**
	 * Written by the network callbacks or by TaskLocalData on a background thread and read
	 * afterwards on the main thread; null means no paper was loaded.
	 */
	private PaperContent mPaper = null;
	/**
	 * Comes from the "from" extra but is overwritten with 23 or 24 for two intent actions; the
	 * values 25 and 26 select separate branches further down.
	 */
	public int mFrom;
	public String mPrintTitle;
	public int mGradeId;
	private String mEduStage;
	/**
	 * Created in onCreate before initData runs, because initData and every lifecycle forwarder
	 * call it without a null check.
	 */
	private ExamManage mAssemblyManage = null;
	private boolean isDls = false;// 是否为dls试卷数据
	/**
	 * Set only after a back press so that onDestroy skips mAssemblyManage.onQuit.
	 */
	public boolean mQuitByBackKey = false;
	private View progressContainer;
	private XuersiExerciseParam param;
	/**
	 * Filled only for type 1 local packages, from the index head's upload id, and passed on only
	 * when isDls is set.
	 */
	private int packageId;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
		// The cache directory must exist before the local readers write into Define.CACHE_PATH.
		FileUtil.createDir(Define.CACHE_PATH);
		progressContainer = findViewById(R.id.progress_container);
		mAssemblyManage = new ExamManage(this);
		initData();

	}
	private void initData(){
		Intent it = getIntent();
		String action = it.getAction();
		mPrintTitle = it.getStringExtra("print_title");
		mFrom = it.getIntExtra("from", 0);
		// These three actions carry the whole parameter set as JSON in "intent_param"; any other
		// action builds the parameter object from individual extras.
		if("dortevio.action.middle.school.sync.xuersi.paper".equalsIgnoreCase(action)||"dortevio.action.middle.school.sync.53ttl".equalsIgnoreCase(action)||"dortevio.action.middle.school.sync.53cpj".equalsIgnoreCase(action)){
			String data = it.getStringExtra("intent_param");
			param = XuersiExerciseParam.instanceFromJson(data);
			if("dortevio.action.middle.school.sync.53ttl".equalsIgnoreCase(action)){
				mFrom=23;
			}else  if("dortevio.action.middle.school.sync.53cpj".equalsIgnoreCase(action)){
				mFrom=24;
			}
		}else {
			String data = it.getStringExtra("data");
			data = removeOldOrderTag(data);
			param=new XuersiExerciseParam();
			param.setPath(it.getStringExtra("package"));
			param.setOffset(it.getIntExtra("offset", 0));
			param.setAddr(it.getIntExtra("addr", -1));
			param.setSubject(it.getStringExtra("subject"));
			// The final addr is the "addr" extra, or else "paperIndexAddr", or else 0; this call
			// replaces the value set two lines above.
			param.setAddr(it.getIntExtra("addr", it.getIntExtra("paperIndexAddr", 0)));
			param.setBookId(it.getStringExtra("book_id"));
			param.setName(it.getStringExtra("paper"));
			param.setRecordId(it.getStringExtra("paper_name"));
			String origin=it.getStringExtra("origin");
			// An origin of Index maps to type 1 and tutorship maps to type 3; any other origin
			// leaves setType uncalled.
			if("Index".equalsIgnoreCase(origin)){
				param.setType(1);
			}else if("tutorship".equalsIgnoreCase(origin)){
				param.setType(3);
			}
			param.setEduStage(it.getStringExtra("eduStage"));
		}
		// A non-empty numeric stage is kept and a non-numeric one is mapped through
		// Util.getStageIdName. An empty stage is derived from an all-digit "grade" extra via
		// gradeToPhase, or else from Util.getStage. The pattern also admits full-width digits,
		// which Integer.parseInt accepts because it reads digits with Character.digit.
		mEduStage = param.getEduStage();
		if (mEduStage == null || mEduStage.isEmpty()) {
			String grade = it.getStringExtra("grade");
			// 判断一下当前的值是否全为数字（含全角数字）
			if (grade != null && !grade.isEmpty()
					&& grade.matches("[0-9０-９]*")) {
				int stage = Util.gradeToPhase(Integer.parseInt(grade));
				mEduStage = "" + stage;
			} else {
				mEduStage = Util.getStage(this);
			}
		} else {
			if (!mEduStage.matches("[0-9０-９]*")) {
				mEduStage = Util.getStageIdName(this, mEduStage);
			}
		}
		mAssemblyManage.setType(param.getType());
		// Both loading paths depend on storage, so they wait for the grant; a refusal closes the
		// screen.
		PermissionUtil.requestStorage(this, isGranted -> {
            if (isGranted) {
                // For mFrom 26, grade and subject come from the extras, and mEduStage is
                // recomputed from the grade, replacing the stage resolved above.
                if (mFrom == 26) {
                    mGradeId = getIntent().getIntExtra("gradeId",
                            0);
                    int subjectId = getIntent().getIntExtra(
                            "subjectId", 0);// 上级页获得
                    mEduStage = String.valueOf(Util.gradeToPhase(mGradeId));
                    mAssemblyManage.setSubject(SubjectUtil
                            .getSubjectNameById(subjectId));
                    getDataFromNet();
                } else {
                    // The TaskLocalData constructor shows the progress view, so the task has to be
                    // created here on the main thread.
                    new TaskLocalData().execute(new Object());
                }
            } else {
                finish();
            }
        });
	}

	/**
	 * Step one of the network chain: it loads the paper outline, whose parts list question ids and
	 * scores.
	 */
	private void getDataFromNet() {
		progressContainer.setVisibility(View.VISIBLE);
		final String paperId = getIntent().getStringExtra("paperID");
		final GetSchoolPaperDao dao = new GetSchoolPaperDao(paperId,System.currentTimeMillis());
		dao.call(resp -> {
            if (resp.isSuccess()) {
                // The response body is run through EssenceDecode before Gson can parse it.
                String result = new EssenceDecode(resp.getRespStr()).decode();
                LogUtil.printLog(dao.getSendData().toRequest().url().toString());
                LogUtil.printLog(result);
                Gson gson = new Gson();
                BeanSchoolPaper beanSchoolPaper = gson.fromJson(result,
                        BeanSchoolPaper.class);
                final BeanSchoolPaper.Value value = beanSchoolPaper.getValue();
                if (value != null) {
                    mPaper = new PaperContent();
                    // The "paperID" extra must be a decimal integer string, or parseInt throws
                    // here.
                    mPaper.paperID = Integer.parseInt(paperId);
                    mPaper.type = 1;
                    mPaper.score=value.getPaperScore();
                    mPaper.eduStage = value.getLearnState();
                    mPaper.grade = value.getGrade();

                    mPaper.quiz = new PaperContent.Quiz();
                    // Ids are joined with a leading comma that is stripped afterwards, e.g.
                    // ["12","7"] becomes ",12,7" and then "12,7". An empty list hides the progress
                    // view and stops the chain with no paper shown.
                    List<String> questionIdList = getNoRepeatQuestionIdList(value);
                    String questionIds = "";
                    for (int i = 0; i < questionIdList.size(); i++) {
                        questionIds += ("," + questionIdList.get(i));
                    }
                    if (questionIds.isEmpty()) {
                        progressContainer.setVisibility(View.GONE);
                        return;
                    }
                    questionIds = questionIds.substring(1);
                    getQuestionsFromNet(questionIds, value);
                } else {
                    progressContainer.setVisibility(View.GONE);
                }
            } else {
                onNetFail(resp);
            }
        });
	}

	/**
	 * A socket timeout gets its own message; any other failure gets a generic one, and both close
	 * the screen.
	 */
	private void onNetFail(Response resp) {
		if (resp.getException() instanceof SocketTimeoutException) {
			ToastUtil.toast("数据请求超时，请检查当前网络");
		} else {
			ToastUtil.toast("数据请求失败，请稍后再试");
		}
		finish();
	}

	/**
	 * Step two: it fetches the question bodies for the joined ids and turns each one into a
	 * SubDoInfo for ExamManage. Each is also turned into a PaperContent question for mPaper, and
	 * then step three runs.
	 */
	private void getQuestionsFromNet(final String questionIds, final BeanSchoolPaper.Value value) {
        GetQuestionsTask task = new GetQuestionsTask();
        task.setCallBack(new GetQuestionsTask.CallBack() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                BeanExercises question = gson.fromJson(result,
                        BeanExercises.class);
                // A null or empty result hides the progress view and does not continue, so the
                // screen stays without questions.
                if(question!=null&&question.getValue().size()>0){
                	PaperContent.Question[] questions = new PaperContent.Question[question.getValue().size()];
                    List<PaperDoInfo.SubDoInfo> doInfoList = new ArrayList<PaperDoInfo.SubDoInfo>();
                    for (int i = 0; i < question.getValue().size(); i++) {
                        EntityExerciseData ed = new EntityExerciseData(question.getValue().get(i));
                        PaperDoInfo.SubDoInfo sub = SubDoInfoConverter.convertFromEntityExerciseData(ed);
                        // The score must be assigned before subData is serialized below, so that
                        // the copied question carries it.
                        setQuestionScore(value, sub);
                        doInfoList.add(sub);
                        // subData is round-tripped through fastjson to get a separate
                        // SingleQuestion or MultiQuestion instance. Index i lines up with
                        // doInfoList, and urlMap is then attached to that instance.
                        String questionStr = JSONObject.toJSONString(sub.subData);
                        if(sub.subData instanceof PaperContent.SingleQuestion){
                            questions[i] = JSONObject.parseObject(questionStr,PaperContent.SingleQuestion.class);
                        }else{
                            questions[i] = JSONObject.parseObject(questionStr,PaperContent.MultiQuestion.class);
                        }
                        questions[i].urlMap = sub.urlMap;
                    }

                    mPaper.quiz.questions = questions;
                    // Network papers always get a fixed time of 120.
                    mPaper.time = 120;
                    mAssemblyManage.setSubDoInfoList(doInfoList);
                    getQuestionSearchSwitch();
                }else{
                    progressContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                progressContainer.setVisibility(View.GONE);
            }
        });
        GetQuestionsTask.GetQuestionsUrl url = new GetQuestionsTask.GetQuestionsUrl(questionIds);
        task.execute(url);
    }

    /**
     * Writes the outline's score into the SubDoInfo and its question. For a MultiQuestion it
     * splits the score over the children only when originId is 11, giving the remainder to the
     * last one: 10 over 3 children gives 3, 3 and 4. Other originIds leave child scores as they
     * are.
     */
    private void setQuestionScore(BeanSchoolPaper.Value mPaperInfo, PaperDoInfo.SubDoInfo sub) {
        int score = getScoreByQuestionId(mPaperInfo, sub.subID);
        sub.fullScore = score;
        if(sub.subData instanceof PaperContent.SingleQuestion){
            ((PaperContent.SingleQuestion)(sub.subData)).score = String.valueOf(score);
        }else if(sub.subData instanceof PaperContent.MultiQuestion){
            PaperContent.MultiQuestion q = (PaperContent.MultiQuestion)(sub.subData);
            if(mPaperInfo.getOriginId() == 11){// 分数平分到各小题，余数计入最后一题
                int childSize = q.questions.length;
                int per = score / (q.questions.length);
                int left = score % (q.questions.length);
                for (int m = 0; m < childSize; m++) {
                    if (m + 1 == childSize) {
                        q.questions[m].score = String.valueOf(per+left);
                        sub.childSubDoInfos[m].fullScore=per+left;
                    } else {
                        q.questions[m].score = String.valueOf(per);
                        sub.childSubDoInfos[m].fullScore=per;
                    }
                }
            }
        }
    }

    /**
     * Linear search over every part of the outline, comparing ids as strings; the first match wins
     * and an id that is not found scores 0.
     */
    private int getScoreByQuestionId(BeanSchoolPaper.Value mPaperInfo, int subID) {
        for (int i = 0; i < mPaperInfo.getQuestionInfos().size(); i++) {
            List<BeanSchoolPaper.Question> questionList = mPaperInfo.getQuestionInfos().get(i).getQuestions();
            for (int j = 0; j < questionList.size(); j++) {
                if (questionList.get(j).getQuestionId().equals(String.valueOf(subID))) {
                    return questionList.get(j).getQuestionScore();
                }
            }
        }
        return 0;
    }

    /**
     * Keeps the first-seen order and drops repeated ids across parts; contains is a linear scan,
     * so the cost grows with the square of the id count.
     */
    private List<String> getNoRepeatQuestionIdList(final BeanSchoolPaper.Value value) {
        List<BeanSchoolPaper.QuestionInfo> partList = value
                .getQuestionInfos();
        List<String> tempList = new ArrayList<String>();
        for (int i = 0; i < partList.size(); i++) {
            BeanSchoolPaper.QuestionInfo part = partList.get(i);
            for (int j = 0; j < part.getQuestions().size(); j++) {
                String questionId = part.getQuestions().get(j)
                        .getQuestionId();
                if (!tempList.contains(questionId)) {
                    tempList.add(questionId);
                }

            }
        }
        return tempList;
    }

	// 设置点评 报告标记
	private void setPaperData(String filePath) {
		if (filePath == null) {
			return;
		}

		File f = new File(filePath);
		if (!f.exists()) {
			return;
		}

		String lowerPath = filePath.toLowerCase(Locale.getDefault());
		// 需要上传点评
		if (lowerPath.endsWith(".jks")
				|| lowerPath.endsWith(".dls")) {
			mAssemblyManage.setShouleUploadPaperRecord();
			mAssemblyManage.setRecordPaperId(mPaper.paperID);
		} else if (lowerPath.endsWith(".znz")) {
			if (mPaper.paperID > 0) {
				mAssemblyManage.setShouleUploadPaperRecord();
				mAssemblyManage.setRecordPaperId(mPaper.paperID);
			}
		} else {
			MiddleSchoolSyncTutorship mst = new MiddleSchoolSyncTutorship(
					filePath);
			if (mst.isValid()) {
				TutorshipFileInfo fileInfo = mst.getTutorshipFileInfo();
				String name = fileInfo.getName();
				if (name != null) {
					mAssemblyManage.setShouleUploadPaperRecord();
					mAssemblyManage.setRecordPaperName(name);
				}
			}
		}
	}

	/**
	 * Runs on TaskLocalData's background thread. A non-empty "data" JSON extra takes precedence;
	 * otherwise the package file at param's path is read with the reader chosen by type. Types
	 * other than 3, 10 and 1 leave mPaper null, which onPostExecute treats as a failure.
	 */
	private void getDataFromLocal() {
		Intent it = getIntent();
		String strCon = it.getStringExtra("data");
		strCon = removeOldOrderTag(strCon);
		int paperIndexAddr = it.getIntExtra("paperIndexAddr", 0);
		int offset = it.getIntExtra("offset", 0);
		if (!StringUtil.isEmpty(strCon)) {
			mPaper = PaperContent.creatFromJronString(strCon);
		} else {
			boolean exists = false;
			if(param.getPath()!=null){
				File f = new File(param.getPath());
				exists = f.exists();
			}
			// A deleted package closes the screen; mPaper stays null, so onPostExecute also calls
			// quitSelf.
			if (!exists) {
				// 本地文件已删除， 直接关闭自身
				quitSelf();
				return;
			}
			String pathTmp = Define.CACHE_PATH;
			com.dortevio.middleschoolsync.index.Util.createDir(pathTmp);
			if (param.getType() == 3) {
				mPaper = DataCoverUtil.PaperContentCover(XuersiPaperData.getPaperContent(pathTmp,
						param.getPath(), param.getAddr(), param.getOffset()));
			} else if (param.getType() == 10) {
				mPaper = DataCoverUtil.PaperContentCover(TtlPaperData.getPaperContent(pathTmp,
						param.getPath(), param.getAddr(), param.getOffset()));
			} else if (param.getType() == 1) {
				mPaper = DataCoverUtil.PaperContentCover(PaperData.getPaperContent(pathTmp, paperIndexAddr,
						param.getPath(), offset));
				// For type 1 packages the index head supplies the upload id and the data flag; a
				// flag of "dls" marks the paper so that onQuestionSearchSwitch can pass it on. The
				// index is released with recyle afterwards.
				MiddleSchoolSyncIndex index = new MiddleSchoolSyncIndex(param.getPath());
				Head head = index.getHead();
				packageId = head.getUploadID();
				String flag =  head.getDataFlag();
				if(("dls").equalsIgnoreCase(flag)){
					isDls = true;
				}
				index.recyle();
			}
			
		}
	}

	/**
	 * Final step of both loading paths. Every setter has to run before mAssemblyManage.init, which
	 * is called near the end. Both callers reach this only with a non-null mPaper, and
	 * setPaperData depends on that.
	 */
	private void onQuestionSearchSwitch() {
		mAssemblyManage.setBookId(param.getBookId());
		mAssemblyManage.setPaperId(mPaper.paperID);
		mAssemblyManage.setStage(mEduStage);
		mAssemblyManage.setParam(param);
		if (isDls) {
			mAssemblyManage.setIsDls();
			mAssemblyManage.setPackageId(packageId);
		}
		setPaperData(param.getPath());
		try {
			// A failure while updating the practice record is only logged and does not stop the
			// exam from starting.
			OperateData.updatePractice(this, param.getBookId(),
					1,
					param.getRecordId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		int[] subIDs = getSubListFromPaper(mPaper);
		if (mPaper != null && mPaper.exam != null) {
			mAssemblyManage.setPaperType(mPaper.exam.intro);
			mAssemblyManage.setQuiz(mPaper.exam.quiz);
		}

		if (mPaper != null) {
			mAssemblyManage.setTotalTime(mPaper.time);
		}

		// For mFrom 25 the unique name joins the "book_id" and "print_title" extras with an
		// underscore, e.g. "b1" and "Unit 3" give "b1_Unit 3". Other cases build it from the book
		// id and record id.
		if (mFrom == 25) {
			String uniquePaperName = getIntent()
					.getStringExtra("book_id")
					+ "_"
					+ getIntent().getStringExtra("print_title");
			mAssemblyManage.setPaperDoInfo(mPaper, subIDs, uniquePaperName);
			mAssemblyManage.setPaperName(uniquePaperName);
			mAssemblyManage.setSelfStudyPaperName(uniquePaperName);
			mAssemblyManage.setSubject(getIntent().getStringExtra("subject"));

		} else {
			String uniquePaperName = ExamManage.createPaperUniqueName(
					param.getBookId(), param.getRecordId());
			mAssemblyManage.setPaperDoInfo(mPaper, subIDs, uniquePaperName);
			mAssemblyManage.setPaperName(param.getRecordId());
			mAssemblyManage.setSelfStudyPaperName(param.getName());
			// Inside this branch mFrom is never 25. This check only keeps mFrom 26 from replacing
			// the subject that initData set from subjectId.
			if (mFrom != 25 && mFrom != 26) {
				mAssemblyManage.setSubject(param.getSubject());
			}
		}
		mAssemblyManage.setTitle(param.getName());
		mAssemblyManage.init();
		// The receiver is registered only once init has run; unRegisterXueDuanChange catches the
		// error if this point was never reached.
		registerXueDuanChange();
	}

	/**
	 * Step three: it asks whether question search is enabled. Only a flag of "1" with mGradeId
	 * below 7 turns it on, and mGradeId stays 0 outside mFrom 26. A response that cannot be parsed
	 * leaves the feature off, and the exam still starts.
	 */
	private void getQuestionSearchSwitch() {
		GetQuestionSearchSwitchDao t = new GetQuestionSearchSwitchDao();
		t.call(resp->{
            if (resp.isSuccess()) {
                try {
                    org.json.JSONObject object = new org.json.JSONObject(resp
                            .getRespStr());
                    String flag = object.getJSONObject("value")
                            .getString("flag");
                    if ("1".equals(flag)
                            && mGradeId < 7) {
                        mAssemblyManage.isOpenQuestionSearch = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressContainer.setVisibility(View.GONE);
                onQuestionSearchSwitch();

            } else {
                // Only mFrom 26 treats this failure as fatal; other sources start the exam without
                // question search.
                if (mFrom == 26) {
                    onNetFail(resp);
                } else {
                    progressContainer.setVisibility(View.GONE);
                    onQuestionSearchSwitch();
                }
            }
        });
	}

	/**
	 * Assigns sequential ids from 0 by position, not by question content. Type 1 counts
	 * quiz.questions, and type 2 counts the questions across all exam.quiz sections, so sections
	 * of 2 and 3 give [0,1,2,3,4]. Any other type gives an empty array, and a null paper gives
	 * null.
	 */
	public int[] getSubListFromPaper(PaperContent paper) {
		if (paper == null) {
			return null;
		}
		ArrayList<Integer> idList = new ArrayList<Integer>();
		int id = 0;
		if (paper.type == 1) {
			// 小卷子
			int count = paper.quiz.questions.length;
			for (int i = 0; i < count; i++) {
				int subID = id++;
				idList.add(subID);

			}

		} else if (paper.type == 2) {
			// 大卷子
			PaperContent.Exam exam = paper.exam;
			if (exam.quiz != null) {
				for (int i = 0; i < exam.quiz.length; i++) {

					int count = exam.quiz[i].questions.length;
					for (int j = 0; j < count; j++) {
						int subID = id++;
						idList.add(subID);

					}

				}
			} else {
				Log.w(TAG, "quiz is null!");
			}
		}

		int[] subIDs = new int[idList.size()];
		for (int i = 0; i < idList.size(); i++) {
			subIDs[i] = idList.get(i);
		}
		return subIDs;
	}

	public void onBackPressed() {
		try {
			super.onBackPressed();
			// Set after super.onBackPressed so that a later onDestroy skips onQuit. When this is
			// the task root, onDestroy is invoked directly and the process exits.
			mQuitByBackKey = true;
			if (this.isTaskRoot()) {
				onDestroy();
				System.runFinalization();
				System.gc();
				System.exit(0);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mFrom 26 with no loaded questions closes at once; otherwise ExamManage gets the key
			// first, and a true result consumes it.
			if (mFrom == 26 && (mPaper == null || mPaper.quiz == null || mPaper.quiz.questions == null)) {
				finish();
				return true;
			}

			if (mAssemblyManage != null && mAssemblyManage.onBack()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mAssemblyManage.onNewIntent(intent);
	}

	protected void onPause() {
		super.onPause();
		mAssemblyManage.onPause();
	}

	protected void onResume() {
		super.onResume();

		mAssemblyManage.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			Util.stopHeartbeat(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		unRegisterXueDuanChange();
		// When this activity is the task root the process exits here, so the onQuit step below is
		// reached only when it is not the task root.
		if (this.isTaskRoot()) {
			System.runFinalization();
			System.gc();
			System.exit(0);
		}

		if (!mQuitByBackKey) {
			mAssemblyManage.onQuit();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result for request code 1 closes this screen; other codes and results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				finish();
				break;
			}
		}
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		// ExamManage sees every touch first and consumes it by returning true.
		boolean isTouched = mAssemblyManage.dispatchTouchEvent(event);
		if (isTouched) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 提供截图对应的科目
     */
	@Override
	public String getScreenShotSubject() {
		// Returns null until initData has built param.
		if(param!=null){
			return param.getSubject();
		}
		return null;
	}
	//注册学段切换广播
	private void registerXueDuanChange() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dortevio.pinfo.action.USER_SWITCHED");
		filter.addAction("com.dortevio.pinfo.action.USER_INFO_UPDATED");
		registerReceiver(mReceiver, filter);
	}
	//注销学段切换广播
	private void unRegisterXueDuanChange() {
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getScreenShotID() {
		// The id joins the "paper_name" and "paper" extras, e.g. "A" and "B" give "AB"; a missing
		// extra is joined as the text "null".
		String id=null;
		Intent it = getIntent();
		if(it!=null){
			String type = it.getStringExtra("paper_name");
			String time = it.getStringExtra("paper");
			id = type+time;
		}
		return id;
	}

	/**
	 * Either user broadcast closes the exam, since the stage it was built for may no longer apply.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 获取本地数据
	 */
	private class TaskLocalData extends AsyncTask<Object, Integer, Object> {
		public TaskLocalData() {
			progressContainer.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			getDataFromLocal();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null paper, from a missing file or an unknown type, closes the screen instead of
			// starting the exam.
			if (mPaper == null) {
				quitSelf();
				return;
			}
			getQuestionSearchSwitch();
		}
	}

	//老版本-移除之前临时的"<oldorder></oldorder>"
	private String removeOldOrderTag(String data) {
		if (data != null) {
			StringBuilder builder = new StringBuilder(data);
			while (builder.indexOf("<oldorder>") != -1 && builder.indexOf("<\\/oldorder>") != -1) {
				builder = builder.replace(builder.indexOf("<oldorder>"), builder.indexOf("<\\/oldorder>") + "<\\/oldorder>".length(), "");
			}
			data = builder.toString();
		}
		return data;
	}
	/**
	 * Closes without an exit animation by passing zero for both transitions.
	 */
	protected  void quitSelf(){
		finish();
		overridePendingTransition(0,0);
	}
}
