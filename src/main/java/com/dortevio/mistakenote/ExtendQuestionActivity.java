/*
 * Runs a practice round of up to three related questions for one knowledge point, at an adaptive
 * difficulty from 1 to 6. onCreate reads the level, subject, stage and knowledge names from the
 * intent and requests the point's question ids. getQuestionIds groups the reply by difficulty into
 * hashMap, selectQuestions draws up to three ids around currentLevel, getQuestions builds
 * questionList entries from the local table, and a handler message runs showQuestion to fill the
 * ViewPager. When a round ends, doQuestionComplete shows the result panel, scores it and moves
 * currentLevel and flag, which the next selectQuestions call starts from. isFinish stops late
 * network replies and posted messages from touching the screen after finish.
 */
package com.dortevio.mistakenote;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.dbrelated.mistakenote.StructureQuestion;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.mistakenote.fragment.MyQuestionAdapter;
import com.dortevio.mistakenote.util.KnowledgeNameUtil;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.tool.MisDefine;
import com.dortevio.tool.NetDataUtil;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.tools.UserCenterTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取错题
 */
public class ExtendQuestionActivity extends QuestionActivity implements View.OnClickListener {

	private static final String TAG = "dortevio." + ExtendQuestionActivity.class.getSimpleName();
	private TextView tv_title;// 标题
	private RelativeLayout rl_question;
	private RelativeLayout rl_result;
	private TextView tv_do_title;// 完成结果
	private Button ib_look_question;// 查看题目
	private Button ib_continue_do;// 继续做题
	private  Button ib_complete_do;// 完成本次练习
	private  ImageView iv_figure;// 小人头像
	private ImageView iv_result01;
	private ImageView iv_result02;
	private ImageView iv_result03;
	private String subject;
	private String stage;
	private String knowledgeNameOld;// 当前知识点
	private String knowlegeName;// 当前知识点
	/**
	 * Starts at 3 when the intent has no level; calculationResults keeps it within 1..6, and
	 * selectQuestions searches outward from it.
	 */
	private int currentLevel;// 当前等级 1~6
	/**
	 * True while answers are shown over a finished round; onBackPressed then returns to the result
	 * panel instead of leaving.
	 */
	private boolean isLookAnswer;
	private String uid;
	/**
	 * While false, dismissing the loading dialog closes the activity through the listener set in
	 * onCreate.
	 */
	private boolean isLoadEnd;
	/**
	 * Every id from the last reply; it is never shrunk, so questionToGrade can rebuild hashMap
	 * from it at any time.
	 */
	private List<QuestionInfo> questionInfoList = new ArrayList<QuestionInfo>();
	/**
	 * Difficulty id to the fetched ids not yet drawn; selectQuestions removes drawn ids and drops
	 * a key once its list is empty.
	 */
	private HashMap<Integer, List<QuestionInfo>> hashMap = new HashMap<Integer, List<QuestionInfo>>();
	/**
	 * The up to three ids drawn by the latest selectQuestions call, in draw order.
	 */
	private List<QuestionInfo> selectQuestionIds = new ArrayList<QuestionInfo>();
	/**
	 * Also the direction selectQuestions walks the levels in; the walk rewrites it at level 1 or
	 * 6, so a later call starts in the last direction unless calculationResults sets it again.
	 */
	private int flag = 0;//-1.变小,1.变大,0不变
	private boolean isFinish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extend_question);
		findView();
		uid = UserCenterTool.getUID(this);
		Intent intent = getIntent();
		currentLevel = intent.getIntExtra("level", 3);
		subject = intent.getStringExtra("subject");
		stage = intent.getStringExtra("stage");
		// The old name is read from the extra keyed knowlegeName and the new one from
		// knowledgeNameNew.
		knowledgeNameOld = intent.getStringExtra("knowlegeName");
		knowlegeName = intent.getStringExtra("knowledgeNameNew");
		Log.w(TAG, "currentLevel: " + currentLevel + ", subject: " + subject + ", stage: " + stage + ", knowlegeNameOld: " + knowledgeNameOld + ", knowlegeName: " + knowlegeName);
		// Everything after this, from grouping to showing questions, is driven by the reply
		// handled in getQuestionIds.
		getQuestionIds();
		loadingDialog.showLoading(this, 0);
		MisDefine.showDebugMessage(this,"level = " + currentLevel);
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isLoadEnd) {
					finish();
				}
			}
		});
	}
	/** 测试用 */
	private void Test() {
		getAllQuestions();
		showQuestion();
	}
	private void getAllQuestions() {
		questionList = new ArrayList<QuestionAndUserInfo>();
		List<String> questionsList = OperateQuestionsTable.getAllQuestionData(this, UserCenterTool.getUID(this), 1);
		for (int i = 0; i < questionsList.size(); i++) {
			QuestionAndUserInfo questionAndUserInfo = new QuestionAndUserInfo();
			questionAndUserInfo.question = StructureQuestion.getQuestion(this, questionsList.get(i));
			
			questionList.add(questionAndUserInfo);
		}
	}
	private void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);

		//包含 viewpager
		rl_question = (RelativeLayout) findViewById(R.id.rl_question);

		viewPager = (ViewPager) findViewById(R.id.doquestion_viewPager);
		viewPager.setOffscreenPageLimit(2);

		//做完三道题后的结果页面
		rl_result = (RelativeLayout) findViewById(R.id.rl_result);
		tv_do_title = (TextView) findViewById(R.id.tv_do_title);
		iv_figure = (ImageView) findViewById(R.id.iv_figure);
		iv_result01 = (ImageView) findViewById(R.id.iv_result01);
		iv_result02 = (ImageView) findViewById(R.id.iv_result02);
		iv_result03 = (ImageView) findViewById(R.id.iv_result03);
		ib_look_question = (Button) findViewById(R.id.ib_look_question);
		ib_continue_do = (Button) findViewById(R.id.ib_continue_do);
		ib_complete_do = (Button) findViewById(R.id.ib_complete_do);

		ib_look_question.setOnClickListener(this);
		ib_continue_do.setOnClickListener(this);
		ib_complete_do.setOnClickListener(this);
		iv_result01.setOnClickListener(this);
		iv_result02.setOnClickListener(this);
		iv_result03.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each result icon opens the answers at its own page; the continue button draws a new
		// round from the ids left in hashMap.
		if (v.getId() == R.id.ib_look_question) {
			lookAnswer(0);
		} else if (v.getId() == R.id.iv_result01) {
			lookAnswer(0);
		} else if (v.getId() == R.id.iv_result02) {
				lookAnswer(1);
		} else if (v.getId() == R.id.iv_result03) {
			lookAnswer(2);
		} else if (v.getId() == R.id.ib_continue_do) {
			selectQuestions();
		} else if (v.getId() == R.id.ib_complete_do) {
			finish();
		}
	}

	/**
	 * Marks every entry to show both its answer and its extended answer, redraws through reflash
	 * and jumps to the page of the tapped result.
	 */
	private void lookAnswer(int index) {
		viewPager.setCurrentItem(index);
		isLookAnswer = true;
		for (int i = 0; i < questionList.size(); i++) {
			questionList.get(i).isShowAnswer = true;
			questionList.get(i).isExtendAnswer = true;
		}
		reflash();
		showQuestionContent(true);
		tv_title.setText(R.string.answer_question);
	}
	
	@Override
	public void showQuestion() {
		if (isFinish) {
			return;
		}
		// A new adapter is made on every call, so a continued round replaces the previous pages
		// rather than adding to them.
		mAdapter = new MyQuestionAdapter(getSupportFragmentManager(), questionList);
		viewPager.setAdapter(mAdapter);
		if (questionList != null) {
			tv_title.setText("举一反三(1/" + questionList.size() + ")");
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				if (questionList != null) {
					tv_title.setText("举一反三(" + (arg0+1) + "/" + questionList.size() + ")");
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {//当页面状态改变时
				// Any playing sound stops as soon as a swipe starts or ends.
				stopSound();
			}
		});
		showQuestionContent(true);
		loadingDialog.dismissLoading();
	}
	@Override
	public QuestionAndUserInfo getQuestion(int index) {
		// An index out of range, or a missing list, gives null rather than throwing.
		if (questionList != null && questionList.size() > index && index >= 0) {
			return questionList.get(index);
		}
		return null;
	}

	@Override
	public int getQuestionCount() {
		if (questionList == null) {
			return 0;
		} else {
			return questionList.size();
		}
	}

	@Override
	public void setQuestionResult(int index, int result) {
	}
	
	@Override
	public void nextQuestion() {
		int index = viewPager.getCurrentItem();
		if ((index + 1) < mAdapter.getCount()) {
			viewPager.setCurrentItem(index + 1);
		}
	}
	@Override
	public void previousQuestion() {
		int index = viewPager.getCurrentItem();
		if ((index -1) >= 0) {
			viewPager.setCurrentItem(index -1);
		}
	}
	/**
	 * True shows the pager and title, false the result panel; this method never leaves both
	 * visible.
	 */
	private void showQuestionContent(boolean isShowQuestion) {
		if(isShowQuestion) {
			rl_question.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.VISIBLE);
			rl_result.setVisibility(View.GONE);
		} else {
			rl_question.setVisibility(View.GONE);
			tv_title.setVisibility(View.GONE);
			rl_result.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void doQuestionComplete() {
		showQuestionContent(false);
		if (questionList != null) {
			int totalScore = 0;//满分
			int score = 0;//总成绩
			int index=0;
			// Each answer is weighted by its level and only result 1 counts as right; the first
			// two entries colour their own icons and every later entry colours the third.
			for (int i = 0; i < questionList.size(); i++) {
				boolean isRight = false;
				PaperContent.Question question = questionList.get(i).question;
				totalScore+=questionList.get(i).level;
				if(questionList.get(i).result == 1) {
					isRight = true;
					score += questionList.get(i).level;
					index++;
				}
				if(i == 0) {
					setResultBg(isRight, iv_result01);
				} else if(i == 1) {
					setResultBg(isRight, iv_result02);
				} else {
					setResultBg(isRight, iv_result03);
				}
			}
			calculationResults(totalScore, score);
		}
	}
	
	/**
	 * The percentage uses integer division: levels 3, 4 and 5 with only 3 and 5 right give
	 * 8*100/12 = 66, which keeps the level; all right gives 100 and raises it; only 5 right gives
	 * 41 and lowers it. A zero total returns early and leaves flag and currentLevel unchanged.
	 */
	private void calculationResults(int totalScore,int score){
		if(totalScore == 0){
			return;
		}
		int getScore=score*100/totalScore;
		if(getScore < 60){
			flag = -1;//需要变小难度
			currentLevel--;
			if (currentLevel < 1) {
				currentLevel = 1;
			}
			iv_figure.setBackgroundResource(R.drawable.question_figure_fail);// 小人头像
		}else if(getScore >= 80){
			flag = 1;//需要变大难度
			currentLevel++;
			if (currentLevel > 6) {
				currentLevel = 6;
			}
			iv_figure.setBackgroundResource(R.drawable.question_figure);// 小人头像
		} else {
			// Scores from 60 to 79 keep the level but still show the failing figure.
			flag = 0;//需要难度不变
			iv_figure.setBackgroundResource(R.drawable.question_figure_fail);// 小人头像
		}
		
	}

	private void setResultBg(boolean isRight, ImageView imageView) {
		if (isRight) {
			imageView.setBackgroundResource(R.drawable.question_right);
		} else {
			imageView.setBackgroundResource(R.drawable.question_error);
		}
	}
	@Override
	public void lookAnswer() {
		isLookAnswer = true;
		rl_question.setVisibility(View.VISIBLE);
		rl_result.setVisibility(View.GONE);
		if (questionList != null) {
			for (QuestionAndUserInfo questionInfo : questionList) {
				questionInfo.isShowAnswer = true;
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public int getDoQuestionType() {
		return 1;
	}

	private void getQuestionIds() {//高中优先使用旧版知识点名称
		isLoadEnd = false;
		String kn = knowlegeName;
		boolean isSeniorStage = Utils.isSeniorStage(this);
		if (isSeniorStage && !TextUtils.isEmpty(knowledgeNameOld)) {
			kn =  knowledgeNameOld;
		}
		// The chosen name is URL-encoded before it goes into the request URL.
		kn = Uri.encode(kn);
		String url = NetDataUtil.getKpointquestionUrl(isSeniorStage, kn);
		Log.e(TAG, "getQuestionIds url: " + url + ", time = " + System.currentTimeMillis());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject obj) {
				// A reply that arrives after finish is ignored.
				if (isFinish) {
					return;
				}
				int msgCode = obj.optInt("status");
				String message = obj.optString("msg");
				if (msgCode == 1) {
					JSONArray data = obj.optJSONArray("value");
					Log.e(TAG, "getQuestionIds back time = " + System.currentTimeMillis() + "; value = " + data);
					for (int i = 0; i < data.length(); i++) {
						try {
							JSONObject jsonObject = (JSONObject) data.get(i);
							QuestionInfo qi = new QuestionInfo();
							// A missing id becomes 3 and a missing difficultyid becomes 0; level 0
							// is outside 1..6, so such ids are grouped but never drawn.
							qi.id = jsonObject.optLong("id", 3);
							qi.difficultyid = jsonObject.optInt("difficultyid");
							questionInfoList.add(qi);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Grouping must come first because selectQuestions reads only hashMap.
					if (questionInfoList.size() > 0) {
						questionToGrade();
						selectQuestions();
					}else {
						// isLoadEnd is set before finish so the dismiss listener does not treat
						// this as an unfinished load.
						isLoadEnd = true;
						String tip = getResources().getString(R.string.not_get_question);
						showNetErrorTip(tip);
						finish();
					}
				} else {
					isLoadEnd = true;
					String tip = getResources().getString(R.string.get_question_have_error);
					showNetErrorTip(tip);
					loadingDialog.dismissLoading();
					MisDefine.showDebugMessage(ExtendQuestionActivity.this,"getQuestionIds message" + message);
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismissLoading();
				String tip = getResources().getString(R.string.net_error_tip);
				 showNetErrorTip(tip);
				MisDefine.showDebugMessage(ExtendQuestionActivity.this,"getQuestionIds VolleyError" + error.getMessage());
				finish();
			}
		});
		
		mRequestQueue.add(jsonObjectRequest);
	}
	private void showNetErrorTip(String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Walks the levels outward from currentLevel, draining each level's list at random until three
	 * ids are held. step is the offset from currentLevel: flag 1 moves it up, -1 moves it down,
	 * and 0 moves it down without counting. Reaching level 6 turns the walk down and reaching
	 * level 1 turns it up. From level 3 with flag 0 it visits 3, 2, 1, 0 (skipped), 1, 2, 3, 4, 5,
	 * 6, 7 (skipped), 6 and so on. It stops once three ids are held, hashMap is empty, or twelve
	 * counted moves are made.
	 */
	private void selectQuestions() {
		tv_title.setText(R.string.three_question);
		selectQuestionIds.clear();
		int step = 0;
		int flagLevel = 0;
		int count = 0;
		Random random = new Random();
		while (!hashMap.isEmpty()) {
			if (currentLevel + flagLevel >= 1 && currentLevel + flagLevel <= 6) {
				List<QuestionInfo> list = hashMap.get(currentLevel + flagLevel);
				if (list != null) {
					// 随机取出，直到取满三道或该等级取完
					for (int i = 0; i < list.size(); i++) {
						// The i-- cancels the loop's i++, so each pass draws again from the
						// shrinking list until it is empty or three ids are held.
						int randomIndex = random.nextInt(list.size());
						QuestionInfo qi = list.get(randomIndex);
						selectQuestionIds.add(qi);
						list.remove(randomIndex);
						i--;
						if (selectQuestionIds.size() >= 3) {
							break;
						}
					}
					if (list.size() < 1) {
						// An emptied level is dropped so the map can become empty and end the
						// while loop.
						hashMap.remove(currentLevel + flagLevel);
					}

				}
				if (selectQuestionIds.size() >= 3) {
					break;
				}
			}
				
			if (flag == 1) {
				step++;
				count++;
			} else if(flag == -1){
				step--;
				count++;
			} else {
				
				step--;
			}
			if (currentLevel + flagLevel >= 6) {
				flag = -1;
			} else if (currentLevel + flagLevel <= 1) {
				flag = 1;
			}
			// Ids under keys outside 1..6 are never drawn, so when only such keys remain this
			// limit is what ends the loop.
			if (count >= 12) {
				break;
			}
			flagLevel = step;
		}
		if (selectQuestionIds.size() >= 1) {//至少获取了一道题
			getQuestions();
		} else {
			// Nothing was drawn, so the map is rebuilt from every fetched id and the selection is
			// retried when some id has a level in 1..6. Otherwise the activity ends with a tip.
			questionToGrade();
			boolean hasLevel = false;
			for (int level = 1; level <= 6; level++) {
				if (hashMap.containsKey(level)) {
					hasLevel = true;
				}
			}
			if (hasLevel) {
				selectQuestions();
			} else {
				isLoadEnd = true;
				showNetErrorTip(getResources().getString(R.string.not_get_question));
				loadingDialog.dismissLoading();
				finish();
			}
		}
		
	}

	private void getQuestions() {
		// Set here so that dismissing the loading dialog in showQuestion does not close the
		// activity through the onCreate listener.
		isLoadEnd = true;
		NoteItemData ni = null;
		if (questionList == null) {
			questionList = new ArrayList<QuestionAndUserInfo>();
		} else {
			questionList.clear();
		}
		for (int i = 0; i < selectQuestionIds.size(); i++) {
			// Each drawn id is looked up as a key in the user's local question table.
			ni = OperateQuestionsTable.getErrorQuestionByKey(this, uid, String.valueOf(selectQuestionIds.get(i).id));
			QuestionAndUserInfo info = null;
			if (ni != null) {
				info = new QuestionAndUserInfo();
				info.noteItemData = ni;
				info.question = StructureQuestion.getQuestion(this, ni.getContentData());
				// An empty subject or grade on the stored note is filled from the intent subject
				// or mGrade before getQuestionInfo derives ids from them.
				if(TextUtils.isEmpty(ni.subject)){
					ni.subject = subject;
				}
				if (TextUtils.isEmpty(ni.grade)) {
					ni.grade = mGrade;
				}
				getQuestionInfo( this, info, ni, currentLevel);
				questionList.add(info);
			} else {
				// The note is not in the local table, so the entry has no parsed question. It
				// keeps only the id as key plus the subject, stage and uid, and the source of an
				// extended practice question (as QuestionFragment records it).
				info = new QuestionAndUserInfo();
				info.question = null;
				info.key = String.valueOf(selectQuestionIds.get(i).id);
				ni = new NoteItemData();
				ni.source = getString(R.string.three_question);
				ni.subject = subject;
				ni.subjectid = SubjectUtils.chineseSubjecToId(ni.subject);
				ni.stage = stage;
				ni.uid = uid;
				info.noteItemData = ni;
				questionList.add(info);
			}
		}
		// showQuestion is posted when at least one entry was built.
		if (questionList.size() >= 1) {
			// showQuestion runs through the handler in a later turn of the main loop, not inside
			// this call.
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Copies subject, stage, knowledge name and key between a parsed question and its note, and
	 * sets the entry's level. A blank level string takes defaultLevel, while a non-numeric one
	 * makes Integer.valueOf throw NumberFormatException. Only the single-question branch also
	 * copies stage, subject and answer onto the note. When the note has no data, that branch
	 * stores the question as JSON with difficultyid fixed at 3 and the type under both type and
	 * codetype. Anything that is not a MultiQuestion is cast to SingleQuestion.
	 */
	public static void getQuestionInfo( QuestionActivity qa, QuestionAndUserInfo info, NoteItemData ni, int defaultLevel){
		if (info.question instanceof PaperContent.MultiQuestion) {
			PaperContent.MultiQuestion question = (PaperContent.MultiQuestion) info.question;
			question.subjectId = getSubjectId(question.subjectId, qa, ni);
			question.eduStageId = getStageId(question.eduStageId, qa, ni);
			KnowledgeNameUtil.setName(ni, question);
			ni.key = question.ID;
			if (question.level == null || question.level.isEmpty()) {
				info.level = defaultLevel;
			} else {
				info.level = Integer.valueOf(question.level);
			}
		} else {
			PaperContent.SingleQuestion question= (PaperContent.SingleQuestion) info.question;
			question.subjectId = getSubjectId(question.subjectId, qa, ni);
			question.eduStageId = getStageId(question.eduStageId, qa, ni);
			KnowledgeNameUtil.setName(ni, question);
			ni.key = question .ID;
			if (question.level == null || question.level.isEmpty()) {
				info.level = defaultLevel;
			} else {
				info.level = Integer.valueOf(question.level);
			}
			
			ni.phaseid = question.eduStageId;
			ni.subjectid = Utils.getInt(question.subjectId);
			ni.answer = question.answer;
			if (Utils.isNullOrNil(ni.data)) {
				com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
				jsonObject.put("analyse", question.analyse);
				jsonObject.put("answer", question.answer);
				jsonObject.put("difficultyid", 3);
				jsonObject.put("dispAnswer", question.dispAnswer);
				jsonObject.put("intro", question.intro);
				jsonObject.put("kpids", question.knowledgeNameID);
				jsonObject.put("kpnames", question.kws);
				jsonObject.put("options", question.options);
				jsonObject.put("question", question.question);
				jsonObject.put("subjectid", question.subjectId);
				jsonObject.put("type", question.type);
				jsonObject.put("codetype", question.type);
				ni.data = jsonObject.toJSONString();
			}
		}
		if (qa instanceof ExtendQuestionActivity) {
			ExtendQuestionActivity eqa = (ExtendQuestionActivity)qa;
			//旧知识点名称与传入的旧名称相同时，改用新知识点名称
			if (ni.kpointnameOld != null && ni.kpointnameOld.equals(eqa.knowledgeNameOld) && !TextUtils.isEmpty(eqa.knowlegeName)) {
				ni.setKPointName(eqa.knowlegeName);
			}
		}
	}
	/**
	 * Falls back from the question's own id to the note's nonzero subjectid, then to the
	 * activity's mSubject mapped through SubjectUtils.
	 */
	private static String getSubjectId(String subjectId, QuestionActivity qa, NoteItemData ni) {
		if (!TextUtils.isEmpty(subjectId)) {
			return subjectId;
		}
		
		if (ni.subjectid != 0) {
			return String.valueOf(ni.subjectid);
		}
		
		return String.valueOf(SubjectUtils.chineseSubjecToId(qa.mSubject));
	}
	
	/**
	 * Falls back from the question's own stage id to the note's stage, then to the activity's
	 * mGrade.
	 */
	private static String getStageId(String stageId, QuestionActivity qa, NoteItemData ni) {
		if (!TextUtils.isEmpty(stageId)) {
			return stageId;
		}
		if(!TextUtils.isEmpty(ni.stage)) {
			return ni.stage;
		}
		return qa.mGrade;
	}
	/**
	 * Rebuilds hashMap from the full list, so ids drawn in earlier rounds become available again.
	 */
	private void questionToGrade() {
		hashMap.clear();
		for (int i = 0; i < questionInfoList.size(); i++) {
			QuestionInfo qi = questionInfoList.get(i);
			List<QuestionInfo> list = hashMap.get(qi.difficultyid);
			if (list == null) {
				list = new ArrayList<QuestionInfo>();
				hashMap.put(qi.difficultyid, list);
			}
			list.add(qi);
		}
	}
	@Override
	public void onBackPressed() {
		if (isLookAnswer) {
			rl_question.setVisibility(View.GONE);
			rl_result.setVisibility(View.VISIBLE);
			isLookAnswer = false;
			tv_title.setText("");
		} else {
			super.onBackPressed();
		}
		// The adapter hears about the back press after either branch, even when
		// super.onBackPressed has begun finishing.
		if (mAdapter != null) {
			mAdapter.onBackPress();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Once set, the guards in onResponse and showQuestion skip work for the closing activity.
		isFinish = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public class QuestionInfo {
		public long id;//题目id
		public int difficultyid;//难度等级
	}
	/**
	 * Created with the no-argument constructor while the activity is built, so it delivers on the
	 * main thread's looper; any message runs showQuestion.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			showQuestion();
		};
	};
}
