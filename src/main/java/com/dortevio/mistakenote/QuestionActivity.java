/*
 * Abstract base for screens that page through questions. onCreate sets up a Volley request queue,
 * a loading dialog, a creation timestamp and two maps keyed by question position, and registers a
 * receiver for three user-change broadcasts. Subclasses supply paging, loading and result handling
 * through the abstract methods. Fragments and adapters reach the shared queue, the lazily created
 * sound controller and the per-position state through the public getters and setters. onDestroy
 * dismisses the dialog, stops the queue, unregisters the receiver and sets a flag that blocks
 * later adapter refreshes.
 */
package com.dortevio.mistakenote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.SoundPlayControler;
import com.dortevio.mistakenote.dialog.LoadingDialog;
import com.dortevio.mistakenote.fragment.MyQuestionAdapter;
import com.dortevio.tool.UserInfos;
import com.dortevio.usercenter.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QuestionActivity extends BaseActivity {
    /**
     * Values a subclass returns from getDoQuestionType; RedoWrongQuestionActivity returns
     * TYPE_RESULT_ENTRY.
     */
    public static final int TYPE_LOOK = 0;
    public static final int TYPE_EXTEND = 1;
    public static final int TYPE_REVIEW = 2;
    public static final int TYPE_RESULT_ENTRY = 3;
    public ViewPager viewPager;
    public LoadingDialog loadingDialog;
    public List<QuestionAndUserInfo> questionList;
    public MyQuestionAdapter mAdapter;
    public UserInfo userInfo;
    public RequestQueue mRequestQueue;
    /**
     * Set in onCreate to the creation time in milliseconds as decimal digits; empty before that.
     */
    public String time = "";
    /**
     * Set true in onDestroy so reflash stops notifying the adapter of a finished screen.
     */
    private boolean isDestroy;
    /**
     * Per-question record held in questionList. It is a non-static inner class, so each instance
     * keeps a reference to the enclosing activity and must be created from instance code.
     */
    public class  QuestionAndUserInfo{
        public boolean isExtendAnswer;
        public NoteItemData noteItemData;
        public PaperContent.Question question;
        public int tag;
        public int result;
        public String key;
        public boolean shownBefore;
        public String uid;
        public String yourAns;
        public int mistakType;
        public int level;
        public String doQuestionInfo;
        public boolean isSubmit;
        public boolean isShowAnswer;
    }

    /**
     * Assigned only by the user-change receiver, from a fresh lookup on each broadcast.
     */
    private UserInfos.UserInfo mUserInfo;
    // Whether the analysis area is shown, keyed by question index
    protected Map<Integer, Boolean> mAnalyseAreaVisibleMap;
	// Right/wrong result, keyed by question index
	protected Map<Integer, Integer> mRightOrWrongResultMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A separate queue for each screen, stopped again in onDestroy.
		mRequestQueue = Volley.newRequestQueue(this);
		userInfo = new UserInfo(this);
		isDestroy = false;
		loadingDialog=new LoadingDialog();
		time=String.valueOf(System.currentTimeMillis());
		mAnalyseAreaVisibleMap = new HashMap<Integer, Boolean>();
		mRightOrWrongResultMap = new HashMap<Integer, Integer>();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dortevio.pinfo.action.USER_ID_UPDATED");
		filter.addAction("com.dortevio.pinfo.action.USER_INFO_UPDATED");
		filter.addAction("com.dortevio.pinfo.action.USER_SWITCHED");
		// The receiver field is initialized at construction, so it is already non-null here; it is
		// unregistered in onDestroy.
		registerReceiver(mUserChangedReceiver, filter);
	}

	abstract public void showQuestion();

	abstract public void lookAnswer();

	abstract public void nextQuestion();

	abstract public void previousQuestion();

	abstract public void setQuestionResult(int i, int position);

	abstract public QuestionAndUserInfo getQuestion(int position);

	abstract public void doQuestionComplete();

	abstract public int getQuestionCount();

	abstract public int getDoQuestionType();

	/**
	 * Does nothing before a subclass creates mAdapter, or once onDestroy has run.
	 */
	public void reflash() {
		if (mAdapter != null && !isDestroy) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private SoundPlayControler soundPlay;

	/**
	 * Created on first use; onPause and stopSound only act once it exists, so screens that never
	 * play sound never create one.
	 */
	public SoundPlayControler getSoundPlayControler() {
		if (null == soundPlay)
			soundPlay = new SoundPlayControler();
		return soundPlay;
	}
	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
	public String getTime(){
		return time;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the screen leaves the foreground; the controller itself is kept
		// for reuse.
		if(soundPlay!= null){
			soundPlay.stop();
		}
	}

	/**
	 * Stops any sound that is playing.
	 */
	public void stopSound() {
		if(soundPlay!= null){
			soundPlay.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
		if(loadingDialog!=null){
			loadingDialog.dismissLoading();
		}
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		if (null != mUserChangedReceiver) {
			unregisterReceiver(mUserChangedReceiver);
		}
	}

	/**
	 * Whether the analysis area of a question is visible.
	 * @param position
	 */
	public boolean isAnalyseAreaVisible(int position) {
		// Positions that were never set read as false, so the analysis area starts hidden.
		if (mAnalyseAreaVisibleMap.containsKey(position))
			return mAnalyseAreaVisibleMap.get(position);
		return false;
	}

	/**
	 * Sets whether the analysis area of a question is visible.
	 * @param position
	 * @param isAnalyseAreaVisible
	 */
	public void setAnalyseAreaVisibleValue(int position, boolean isAnalyseAreaVisible) {
		mAnalyseAreaVisibleMap.put(position, isAnalyseAreaVisible);
	}

	/**
	 * Returns the right/wrong result of a question, or -1 if none is set.
	 * @param position
	 * @return
	 */
	public int getRightOrWrongResult(int position) {
		if (mRightOrWrongResultMap.containsKey(position)) {
			return mRightOrWrongResultMap.get(position);
		}
		return -1;
	}

	/**
	 * Sets the right/wrong result of a question.
	 * @param position
	 * @param rightOrWrongResult
	 */
	public void setRightOrWrongResult(int position, int rightOrWrongResult) {
		mRightOrWrongResultMap.put(position, rightOrWrongResult);
	}

    private BroadcastReceiver mUserChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent arg1) {
            // Any of the three registered actions triggers a fresh user lookup; when the stage id
            // is 1 the screen closes.
            mUserInfo = UserInfos.getUserInfo(QuestionActivity.this);
			if (mUserInfo.getStageId() == 1){
				finish();
			}
		}
    };

}
