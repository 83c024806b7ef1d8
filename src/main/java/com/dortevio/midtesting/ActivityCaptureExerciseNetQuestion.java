/*
 * Handles the capture-exercise action: it fetches questions for chosen knowledge points and then
 * starts an exercise screen with them. preHandle first lets WholeClassToGetQues take over, then
 * builds CaptureExerciseIntentData from the intent, fills a missing stage from the user profile,
 * and goes straight to the local exercise in demo mode or when offline. Otherwise the base class
 * downloads from getUrl and calls onNetFinished, which launches the net exercise on success and
 * the local one otherwise. Result codes 100 and 101 from the exercise are passed back before this
 * activity finishes.
 */
package com.dortevio.midtesting;

import android.content.Intent;
import android.os.Bundle;

import com.dortevio.Config;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.midtesting.reciteword.WholeClassToGetQues;
import com.dortevio.midtesting.utils.LogUtil;
import com.dortevio.network.IUrl;
import com.dortevio.user.UserInfo;
import com.dortevio.util.NetUtil;

public class ActivityCaptureExerciseNetQuestion extends ActivityQuestion {
	private CaptureExerciseIntentData data;
	private final int requestCodeExercise = 255;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("~");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log(0, " requestCode: " + requestCode + " resultCode: " + resultCode);
		if (requestCode == requestCodeExercise) {
			// Only result codes 100 and 101 are forwarded to the caller, but any result for this
			// request closes the activity.
			if (resultCode == 100 || resultCode == 101) {
				setResult(resultCode);
			}
			finish();
		}
	}
	
	private String getExerciseAction() {
		// The stage picks the target action: the primary-school stage opens the diagnosis screen,
		// and the junior or senior stage opens the exercise screen. Any other stage, including
		// null, launches nothing.
		String action = null;
		String stage = data.getStage();
		if ("小学".equalsIgnoreCase(stage)) {
			action = "dortevio.action.diagnosis.primary.school";
		} else if ("初中".equalsIgnoreCase(stage) || "高中".equalsIgnoreCase(stage)) {
			action = "com.dortevio.midtesting.action.exercise";
		}
		return action;
	}
	
	private void enterExercise(Bundle extras, int requestCode) {
		String action = getExerciseAction();
		if (action != null) {
			Intent intent = new Intent(action);
			// Copies "stage" into "eduStage" on the same extras bundle before the bundle is
			// attached.
			extras.putString("eduStage", extras.getString("stage"));
			intent.putExtras(extras);
			try {
				startActivityForResult(intent, requestCode);
			} catch (Exception e) {
			}
		}
	}
	
	private void enterLocalExercise() {
		log(0, " enter local exercise!");
		Bundle extras = data.getExtras();
		String origin = "mid_know";
		extras.putString("origin", origin);
		// Code 5 marks local questions and 6 in enterNetExercise marks downloaded ones. By
		// AdapterByFromUtil, both codes show difficulty, but only 5 shows the favorite option.
		extras.putInt("from", 5);
		enterExercise(extras, requestCodeExercise);
	}
	
	private void enterNetExercise(String content) {
		log(0, " enter net exercise!");
		Bundle extras = data.getExtras();
		extras.putInt("from", 6);
		extras.putString("data", content);
		enterExercise(extras, requestCodeExercise);
	}
	
	protected static void log(int level, String msg) {
		final String tag = ActivityCaptureExerciseNetQuestion.class.getSimpleName();
		PrintLog.printLog(tag, msg, level);
	}
	
	protected static void log(String msg) {
		log(1, msg);
	}

	@Override
	public String getUrl() {
		IUrl u = new CaptureExerciseUrl(data.getSubject(), data.getKnowIdList());
		return u.getUrl();
	}

	@Override
	public void onNetFinished(boolean isPaused, boolean isFinish, boolean isSuccess, String msgFailed,
			String content) {
		log(0, " isPaused: " + isPaused + " isSuccess: " + isSuccess
				+ " isSuccess: " + isSuccess + " msgFailed: " + msgFailed);
		
		if (isPaused) {
			log(0, "=============== is paused, will do nothing");
			return;
		}
		
		// An unfinished download and a failed one both fall back to the local exercise.
		if (isFinish) {
			if (isSuccess) {
				enterNetExercise(content);
			} else {
				enterLocalExercise();
			}
		} else {
			enterLocalExercise();
		}
	}

	@Override
	public int getContentResID() {
		return R.layout.fragment_net_question;
	}

	@Override
	public boolean preHandle() {
		Intent intent = getIntent();
		String action = getAction();
		if ("dortevio.action.diagnosis.knowledge.capture.exercise".equalsIgnoreCase(action)) {
			Bundle bundle = intent.getExtras();
			int fOrigin = Config.debug ? 9 : 6;
			// Returning true tells the base onCreate to skip its layout and download.
			if (bundle != null && WholeClassToGetQues.handleToQues2(this, bundle, fOrigin, requestCodeExercise)) {
				return true;
			}
			
			data = CaptureExerciseIntentData.instanceFromJson(intent);
			log(0, "CaptureExerciseIntentData: " + data);
			
			if (data != null) {
				String stage = data.getStage();
				if (stage == null) {
					// getTextStage2 derives the stage from UserInfo here, and it can still return
					// null if no profile check matches.
					data.setStage(getTextStage2(stage));
				}
			}
			if (data == null) {
				finish();
				return true;
			}
			// Demo mode or a missing connection skips the network entirely.
			if (data.isDemoMode() || !NetUtil.isNetConnected(this)) {
				enterLocalExercise();
				return true;
			}
		}
		return false;
	}
	
	private String getTextStage2(String stage) {
		if (stage != null) {
			return stage;
		}
		
		UserInfo info = new UserInfo(this);
		if (info.isPreSchool()) {
			stage = "幼教";
		} else if (info.isPrimarySchool()) {
			stage = "小学";
		} else if (info.isSeniorSchool()) {
			stage = "高中";
		} else if (info.isJuniorSchool()){
			stage = "初中";
		}
		return stage;
	}
}
