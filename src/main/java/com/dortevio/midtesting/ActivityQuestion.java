/*
 * Base activity that shows a loading or network-settings screen, downloads question data for a URL
 * a subclass supplies, and hands the result back through onNetFinished. onCreate lets preHandle
 * short-circuit, then fixes the URL and builds the views; onResume starts a single request when
 * online. The response comes either through the GetQuestionById singleton or from a QsTask on a
 * background thread. loadReslt parses it, QuestionContent fetches its resources into the cache
 * directory, and downloadEnd converts the questions into PaperContent JSON. The outcome is stored
 * in fields and delivered on the main thread through a Handler message, which calls onNetFinished
 * with the pause flag.
 */
package com.dortevio.midtesting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.selvotec.Response;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting.net.DiagnosisNetQuestion;
import com.dortevio.midtesting.net.HttpGetUtil;
import com.dortevio.network.GetQuestionById;
import com.dortevio.questionpush.data.Question;
import com.dortevio.questionpush.good.QuestionContent;
import com.dortevio.util.FileUtil;
import com.dortevio.util.NetUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActivityQuestion extends BaseActivity {
	private static final int MSG_START = 1;
	private static final int MSG_FINISHED = 4;
	
	private Button btnYes;
	private Button btnNo;
	private View downloadContainer;
	private View networkSettingContainer;
	/**
	 * Created in init, so it stays null when preHandle ends onCreate early, and sendMsg then posts
	 * nothing.
	 */
	private Handler handler;
	
	private String response;
	protected Question qs;
	private QuestionContent qc;
	/**
	 * Set on the first getQuestions call and never reset, so one activity instance makes at most
	 * one request even across repeated onResume calls.
	 */
	private boolean requestNetQuestion;
	
	/**
	 * True between onPause and onResume; it is passed to onNetFinished so a subclass can ignore
	 * results that arrive while it is in the background.
	 */
	private boolean isPaused;
	
	private boolean isFinish = false;
	private boolean isSuccess = false;
	private String msgFailed;
	private String url;
	private String questionJsonData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A subclass that redirects or finishes returns true, and then no URL, layout, views or
		// handler are set up.
		if (preHandle()) {
			return;
		}
		
		url = getUrl();
		log(" url = " + url);
		
		setContentView(getContentResID());
		findViews();
		setListener();
		init();
	}
	
	private void findViews() {
		View imageView = (View) findViewById(R.id.loading_img);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ce_loading_animation);
		imageView.startAnimation(animation);
		
		TextView tipView = (TextView) findViewById(R.id.loading_tip);
		tipView.setText(R.string.wait_getquestions_net);
		
		btnYes = (Button) findViewById(R.id.button_yes);
		btnNo = (Button) findViewById(R.id.button_no);
		downloadContainer = findViewById(R.id.loading_layout);
		networkSettingContainer = findViewById(R.id.network_setting_container);
	}
	
	private void setListener() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnYes == v) {
					pressButtonYes();
				} else if (btnNo == v) {
					pressButtonNo();
				}
			}
		};
		if (btnYes != null) {
			btnYes.setOnClickListener(clickListener);
		}
		
		if (btnNo != null) {
			btnNo.setOnClickListener(clickListener);
		}
	}
	
	private void init() {
		handler = new HandlerLocal(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		// Switches between the loading view and the Wi-Fi prompt by connectivity; the request
		// starts only when connected, so enabling Wi-Fi from the prompt and returning starts it
		// then.
		brush();
		if (NetUtil.isNetConnected(getActivity())) {
			getQuestions();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		log("onPause");
		isPaused = true;
		if (qc != null) {
			// Stops the resource download so it does not continue while paused.
			qc.stop();
		}
	}
	
	protected String getAction() {
		String action = null;
		Intent intent = getIntent();
		if (intent != null) {
			action = intent.getAction();
		}
		return action;
	}
	
	private void handleMessage(int what, Object obj) {
		if (MSG_FINISHED == what) {
			handleMsgFinished();
		}
	}
	
	private void handleMsgFinished() {
		FileUtil.setRXMode(Define.CACHE_PATH);
		onNetFinished(isPaused, isFinish, isSuccess, msgFailed, questionJsonData);
		log(" handleMsgFinished : questionJsonData isnull " + (questionJsonData == null));
	}
	
	private void sendMsg(int what) {
		if (handler != null) {
			// Dropping any queued message of the same kind first keeps at most one finish
			// notification pending.
			handler.removeMessages(what);
			handler.sendEmptyMessage(what);
		}
	}
	
	private void getQuestions() {
		if (requestNetQuestion) {
			return;
		}
		
		requestNetQuestion = true;
		
		// The flag is set before this check, so a null URL also blocks later attempts.
		if (url == null) {
			return;
		}
		// A fixed service URL prefix selects the GetQuestionById path, which sends qs's question
		// id and so needs qs to be set; any other URL is fetched with a plain GET in QsTask.
		if (url.startsWith("https://resource.example/ures/svc/famouseCource/getQuestionByIdsForNew?")) {
			GetQuestionById.getInstance(getApplicationContext()).setCallbackLisener(new GetQuestionById.CallbackListener() {
				@Override
				public void onKnowledgePackageUpdateResp(Response response) {
					loadReslt(response.getRespStr());
				}
			});
			GetQuestionById.getInstance(getApplicationContext()).setRequestParams(qs.getQuestionId());
			GetQuestionById.getInstance(getApplicationContext()).start();
		}else{
			new QsTask().execute(url);
		}
	}
	
	@Override
	public void setNetTask(Runnable task, Runnable callback) {
		NetTask netTask = new NetTask(task, callback);
		netTask.execute();
	}

	private static class NetTask extends AsyncTask<Void, Void, Void> {

		private Runnable mTask;
		private Runnable mCallback;

		public NetTask(Runnable task, Runnable callback) {
			this.mTask = task;
			this.mCallback = callback;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mCallback.run();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mTask.run();
			return null;
		}
	}
	
	private void showContainer(View view, boolean isVisiable) {
		if (view != null) {
			if (isVisiable) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	private void showDownloadContainer(boolean isVisiable) {
		showContainer(downloadContainer, isVisiable);
	}
	
	private void showNetworkSettingContainer(boolean isVisiable) {
		showContainer(networkSettingContainer, isVisiable);
	}
	
	/**
	 * A container can be null when its view was never found; showContainer then does nothing.
	 */
	private void brush() {
		if (NetUtil.isNetConnected(getActivity())) {
			showDownloadContainer(true);
			showNetworkSettingContainer(false);
		} else {
			showDownloadContainer(false);
			showNetworkSettingContainer(true);
		}
	}
	
	private void pressButtonYes() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	private void pressButtonNo() {
		quitSelf();
	}
	
	protected void quitSelf() {
		Activity a = getActivity();
		a.finish();
		a.overridePendingTransition(0, 0);
	}
	
	private Activity getActivity() {
		return this;
	}
	
	protected static void log(int level, String msg) {
		final String tag = ActivityQuestion.class.getSimpleName();
		PrintLog.printLog(tag, msg, level);
	}
	
	protected static void log(String msg) {
		log(1, msg);
	}
	
	/**
	 * Any parseable JSON counts as success, even without "value" or "obj". A null or empty
	 * response fails with a busy-network message, while a JSON error fails with no message.
	 */
	private void loadReslt(String response) {
		String content = null;
		String msg = null;
		boolean ok = false;
		if (response != null && !response.isEmpty()) {
			try {
				JSONObject obj = new JSONObject(response);
				if (obj.has("value")) {
					content = obj.getString("value");
				} else if (obj.has("obj")) {
					content = obj.getString("obj");
				}
				ok = true;
			} catch (JSONException e) {
				ok = false;
				e.printStackTrace();
			}
		} else {
			ok = false;
			msg = "网络忙,请稍候重试";
		}
		
		log("onPostExecute content success " + ok);
		
		if (ok) {
			String dir = Define.CACHE_PATH;
			FileUtil.createDir(dir);
			qc = new QuestionContent(dir, response);
			qc.setOnAllDownloadFinishedListener(new QuestionContent.OnAllDownloadFinishedListener() {
				
				@Override
				public void OnAllDownloadFinished(String content, boolean success) {
					log("OnAllDownloadFinished content " + content + " success " + success);
					downloadEnd(content, success);
				}
			});
			// A non-null return means the content is ready now, so downloadEnd runs at once;
			// otherwise the listener calls it when the downloads end.
			content = qc.start();
			if (content != null) {
				downloadEnd(content, true);
			}
		} else {
			doFailed(msg);
		}
	}
	
	private void doFailed(String msg) {
		// Marks the request as finished and failed, then delivers msg to onNetFinished through the
		// handler.
		isSuccess = false;
		isFinish = true;
		msgFailed = msg;
		
		sendMsg(MSG_FINISHED);
	}
	
	public abstract String getUrl();
	public abstract void onNetFinished(boolean isPaused, boolean isFinish, boolean isSuccess, String msgFailed, String content);
	public abstract int getContentResID();
	public abstract boolean preHandle();

	class QsTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			log(" url = " + url);
			String response = HttpGetUtil.sendGet(url);
			log(" response = " + response);
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);

			loadReslt(response);
		}
	}
	
	private static class HandlerLocal extends Handler {
		/**
		 * Holds the activity weakly so a queued message does not keep a destroyed activity
		 * reachable; messages that arrive after it is collected are dropped.
		 */
		WeakReference<ActivityQuestion> weakRef;
		
		HandlerLocal(ActivityQuestion fragment) {
			if (fragment != null) {
				weakRef = new WeakReference<ActivityQuestion>(fragment);
			}
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && weakRef != null) {
				ActivityQuestion fragment = weakRef.get();
				if (fragment != null) {
					fragment.handleMessage(msg.what, msg.obj);
				}
			}
		}
	}
	
	public String getJsonData(PaperContent.Question[] questions) {
		PaperContent.Quiz quiz = new PaperContent.Quiz();
		quiz.questions = questions;
		
		PaperContent paper = new PaperContent();
		paper.quiz = quiz;
		paper.type = 1;
		paper.score = -1;
		paper.time = -1;
		
		return paper.writeToJsonString();
	}
	
	private void downloadEnd(String data, boolean success) {
		if (success) {
			log(" downloadEnd " + success);
			DiagnosisNetQuestion q = new DiagnosisNetQuestion(data);
			int qscount = q.getCount();
			// A zero count still reports success but leaves questionJsonData unset, so
			// onNetFinished receives null content.
			if (qscount > 0) {
				PaperContent.Question[] questions = new PaperContent.Question[qscount];
				for (int index = 0; index < qscount; index++) {
					questions[index] = q.getQuestion(index);
				}
				questionJsonData = getJsonData(questions);
			}
			isSuccess = true;
			isFinish = true;
			msgFailed = null;
			
			sendMsg(MSG_FINISHED);
		} else {
			doFailed("网络忙,请稍候重试");
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the shared GetQuestionById instance on every destroy, even when this activity
		// never used it.
		GetQuestionById.getInstance(getApplicationContext()).release();
		super.onDestroy();
	}
}
