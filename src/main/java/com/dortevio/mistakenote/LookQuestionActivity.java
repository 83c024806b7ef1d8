/*
 * Shows a user's wrong questions one per page, with an edit button for entries of type 0. onCreate
 * shows a loading dialog and builds questionList on a background thread, from the "keys" extra or
 * else from the cached list for the user id. The handler then builds the pager on the main thread,
 * or toasts and finishes when the list is empty. getQuestion builds each question once and toggles
 * the edit button for the current page. Edit results return through onActivityResult to the
 * fragment at the returned index. A broadcast receiver patches originalQuestionid on the entry
 * whose recordId matches.
 */
package com.dortevio.mistakenote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.dbrelated.mistakenote.StructureQuestion;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.mistakenote.fragment.MyQuestionAdapter;
import com.dortevio.mistakenote.fragment.QuestionFragment;
import com.dortevio.mistakenote.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LookQuestionActivity extends QuestionActivity {

	private static final String				TAG					= "dortevio." + LookQuestionActivity.class.getSimpleName();

	/**
	 * Position of the current page. It is set from the extras and then by page selection, and the
	 * edit button and back handling read it.
	 */
	private int								index;
	private ImageButton						mEditBtn;
	private boolean							mIsEditable;

	private ReplaceQuestionReceiver			mReplaceQuestionReceiver;
	private static final int				REQUEST_CODE_EDIT	= 100;

	private android.content.Context			mContext;
	
	private static final int				SHOWQUESTIONS		= 0;
	private static final int				SHOWTIP				= 1;

	/**
	 * Created on the main thread, so messages posted from the loader thread are handled there and
	 * may touch views.
	 */
	private Handler							handler				= new Handler() {
																public void handleMessage(Message msg) {

																	switch (msg.what) {
																		case SHOWQUESTIONS:
																			showQuestion();
																			break;

																		case SHOWTIP:
																			String str = getResources().getString(R.string.please_sync_question);
																			Toast.makeText(LookQuestionActivity.this, str, Toast.LENGTH_SHORT).show();
																			finish();
																			break;

																		default:
																			break;
																	}
																};
															};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_question);
		mContext = this;
		findView();
		setClickListener();
		loadingDialog.showLoading(this, 0);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread, and only the handler messages reach the UI.
				getAllQuestions();
				handler.sendEmptyMessage(SHOWQUESTIONS);
			}
		}).start();

		mReplaceQuestionReceiver = new ReplaceQuestionReceiver();
		IntentFilter intentFilter1 = new IntentFilter("com.dortevio.ask.replacequestion");
		registerReceiver(mReplaceQuestionReceiver, intentFilter1);
	}

	private void findView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		mEditBtn = (ImageButton) findViewById(R.id.look_question_edit_btn);
	}

	private void setClickListener() {
		mEditBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bounds check covers a click before the questions load. The index is sent
				// along so the edit result can name its page.
				if (index >= 0 && index < questionList.size()) {
					Intent intent = new Intent(mContext, WrongQuestionDetailEditActivity.class);
					intent.putExtra("item", questionList.get(index).noteItemData);
					intent.putExtra("index", index);
					startActivityForResult(intent, REQUEST_CODE_EDIT);
				}
			}

		});

		findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}



	/**
	 * 获取全部的错题和关联题目集
	 */
	private void getAllQuestions() {
		questionList = new ArrayList<QuestionAndUserInfo>();
		if (getIntent() != null && getIntent().getExtras() != null) {

			List<NoteItemData> keys = null;
			if (getIntent().hasExtra("keys")) {
				// Keys from the intent take precedence. Without them, the list cached under
				// "wrong_list_" plus the user id is used.
				keys = (List<NoteItemData>) getIntent().getExtras().getSerializable("keys");
			} else {
				keys = (ArrayList<NoteItemData>) ApplicationHolder.getInstance().getCache().getAsObject("wrong_list_" + Utils.getUserId(this));
			}
			index = getIntent().getExtras().getInt("index", 0);

			// Every entry gets this same uid.
			String uid = "12312323";

			if (keys != null) {
				// 获取全部的错题和关联题目集
				for (int i = 0; i < keys.size(); i++) {
					QuestionAndUserInfo questionAndUserInfo = new QuestionAndUserInfo();
					questionAndUserInfo.isShowAnswer = true;
					questionAndUserInfo.isExtendAnswer = false;
					Log.v(TAG, "keys = " + keys.size() + "; uid = " + uid + "; item = " + String.valueOf(keys.get(i)));

					// Null entries are skipped, so questionList may be shorter than keys and its
					// positions can differ from the caller's index.
					if (keys.get(i) != null) {
						questionAndUserInfo.mistakType = keys.get(i).mistakeType;
						questionAndUserInfo.noteItemData = keys.get(i);

						// Only type 0 entries carry a key, and other types keep the default.
						if (questionAndUserInfo.mistakType == 0) {
							questionAndUserInfo.key = keys.get(i).key;
						}

						questionAndUserInfo.uid = uid;

						questionList.add(questionAndUserInfo);
					}
				}
			}
		}

		// An empty list queues SHOWTIP before the SHOWQUESTIONS that run() sends next, so the
		// toast and finish are handled first.
		if (questionList.size() < 1) {
			handler.sendEmptyMessage(SHOWTIP);
			return;
		}
	}

	@Override
	public QuestionAndUserInfo getQuestion(int index) {

		// Returns null for an empty list or an out-of-range index.
		if (!Utils.isEmpty(questionList) && index >= 0 && index < questionList.size()) {

			QuestionAndUserInfo info = questionList.get(index);
			if (info.mistakType == 0) {
				// The question is built once and cached on info, so later calls go straight to the
				// button update.
				if (info.noteItemData != null && info.question == null) {
					info.question = StructureQuestion.getQuestion(this, info.noteItemData.getContentData());
					// 本地无数据填充base中的数据
					if (info.question instanceof PaperContent.SingleQuestion) {
						PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) info.question;
						// Fields from the note item fill intro and question only when the built
						// question lacks them.
						if (Utils.isNullOrNil(singleQuestion.intro) && !Utils.isNullOrNil(info.noteItemData.intro)) {
							singleQuestion.intro = info.noteItemData.intro;
						}

						if (Utils.isNullOrNil(singleQuestion.question) && !Utils.isNullOrNil(info.noteItemData.question)) {
							singleQuestion.question = info.noteItemData.question;
						}

						if(!Utils.isNullOrNil(info.noteItemData.data)){
							String java = info.noteItemData.data;


							try {
								// data holds a JSON object whose "content" value is itself a JSON
								// string, which is why it is parsed a second time. answer,
								// dispAnswer, options and analyse are filled only when empty,
								// while a present type always overrides.
								JSONObject datajson = new JSONObject(java);
								if(datajson.has("content")){
									String content =datajson.getString("content");
									JSONObject jsonObject = new JSONObject(content);
									if (Utils.isNullOrNil(singleQuestion.answer) && jsonObject.has("answer")) {
										singleQuestion.answer = jsonObject.optString("answer");
									}

									if (Utils.isNullOrNil(singleQuestion.dispAnswer) && jsonObject.has("dispAnswer")) {
										singleQuestion.dispAnswer = jsonObject.optString("dispAnswer");
									}

									if (Utils.isNullOrNil(singleQuestion.options) && jsonObject.has("options")) {
										singleQuestion.options = jsonObject.optString("options");
									}

									if (Utils.isNullOrNil(singleQuestion.analyse) && jsonObject.has("analyse")) {
										singleQuestion.analyse = jsonObject.optString("analyse");
									}

									if (jsonObject.has("type")) {
										singleQuestion.type = jsonObject.optInt("type");
									}
								}


							} catch (Exception e) {
								// A malformed string stops the filling at that point, and fields
								// set before the failure stay.
								e.printStackTrace();
							}
						}

					}
				}

				// Only the current page toggles the edit button: it is shown for type 0, hidden
				// for type 1 and left alone for other types.
				if (this.index == index) {
					mEditBtn.setVisibility(View.VISIBLE);
					Log.v(TAG, "info.noteItemData.source = " + info.noteItemData.source);
					Utils.getNullOrNil(info.noteItemData.source);
				}

			} else if (info.mistakType == 1) {
				if (this.index == index) {
					mEditBtn.setVisibility(View.GONE);
				}
			}

			Log.v(TAG, "data = " + info.noteItemData);
			// Every successful lookup resets the editable flag to false.
			setIsEditable(false);
			return info;
		}

		return null;
	}

	public void setIsEditable(boolean isEditable) {
		mIsEditable = isEditable;
		updateEditBtnUI(isEditable);
	}

	public void updateEditBtnUI(boolean isEditable) {
	}

	@Override
	public void lookAnswer() {

	}

	@Override
	public void nextQuestion() {
		int i = viewPager.getCurrentItem();
		// Stops at the last page instead of wrapping, and previousQuestion likewise stops at the
		// first.
		if ((i + 1) < mAdapter.getCount()) {
			viewPager.setCurrentItem(i + 1);
		}
	}

	@Override
	public void previousQuestion() {
		int i = viewPager.getCurrentItem();
		if ((i - 1) >= 0) {
			viewPager.setCurrentItem(i - 1);
		}
	}

	@Override
	public void setQuestionResult(int position, int state) {

	}

	@Override
	public void doQuestionComplete() {
	}

	@Override
	public int getQuestionCount() {
		// Reports 0 while the loader thread has not yet built the list.
		return questionList == null ? 0 : questionList.size();
	}

	@Override
	public int getDoQuestionType() {
		return 0;
	}

	@Override
	public void showQuestion() {

		loadingDialog.dismissLoading();
		// The adapter is built only here, after loading, and the pager then opens at the index
		// from the extras.
		mAdapter = new MyQuestionAdapter(getSupportFragmentManager(), questionList);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(index);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				index = position;
				// Updating index before calling getQuestion makes the edit button follow the newly
				// selected page.
				getQuestion(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				stopSound();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		if (data == null) {
			return;
		}

		if (resultCode != RESULT_OK) {
			return;
		}

		// This local index comes from the edit result, not from the current page, and routes the
		// result to that page's fragment.
		int index = data.getIntExtra("index", -1);

		if (mAdapter != null && index >= 0 && index < mAdapter.getCount()) {
			mAdapter.getItem(index).onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onBackPressed() {
		QuestionFragment curMyModule = (QuestionFragment) mAdapter.getItem(index);
		// The current fragment decides whether back leaves the activity.
		if (curMyModule.isBackPress()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops sound before teardown, then unregisters the receiver registered in onCreate.
		Util.stopSound();
		super.onDestroy();
		if (mReplaceQuestionReceiver != null)
			unregisterReceiver(mReplaceQuestionReceiver);
	}

	private class ReplaceQuestionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			long originalQuestionId = intent.getLongExtra("originalQuestionid", 0);
			String recordId = intent.getStringExtra("recordId");
			Log.v(TAG, "onReceive originalQuestionId = " + originalQuestionId + "; recordId = " + recordId);

			// Broadcasts without a recordId are ignored.
			if (Utils.isNullOrNil(recordId)) {
				return;
			}

			for (int index = 0; index < questionList.size(); index++) {// 修改关联互动提问的题目数据
				NoteItemData item = questionList.get(index).noteItemData;
				if (item != null) {
					// Only the first entry with this recordId is updated. An update broadcast is
					// sent, the in-memory item changes, and its page's fragment receives the new
					// id.
					if (Utils.getNullOrNil(item.recordId).equals(recordId)) {
						Intent requestUpdateIntent = new Intent("com.dortevio.mistakenote.update_data");
						sendBroadcast(requestUpdateIntent);
						item.originalQuestionid = originalQuestionId;// 更新内存数据
						// 更新UI数据
						if (index >= 0 && index < mAdapter.getCount()) {
							QuestionFragment fragment = (QuestionFragment) mAdapter.getItem(index);
							fragment.updateOriginalQuestionid(originalQuestionId);
						}

						break;
					}
				}
			}
		}
	}
}
