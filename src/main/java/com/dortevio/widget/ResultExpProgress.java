/*
 * Shows a level number, experience text and a two-layer ProgressBar for an experience gain. The
 * primary layer holds experience before the gain and the secondary layer after it, both measured
 * from the start of the level range given by ExpUtil. setExpWithoutAnim draws the end state at
 * once. setExpWithAnim draws the start state and passes the range to MHandler, which after 500 ms
 * moves the secondary layer forward every 25 ms. When it passes a level's end, it recomputes
 * level, bar maximum and step for the next level until it reaches the target.
 */
package com.dortevio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.midtesting.ExpUtil;

public class ResultExpProgress extends FrameLayout {
	/**
	 * With ANIM_GAP_TIME this gives 1200 / 25 = 48 ticks to fill one level.
	 */
	private static final int ANIM_FULL_PROGRESS_TIME = 1200; // 进度条从0到满的动画时间
	private static final int ANIM_GAP_TIME = 25; // 进度条动画每次跳的间隔时间
	
	
	private ProgressBar mProgressBar;
	private TextView mLevelTV; // 等级数字textview
	private TextView mExpAddTV; // 增加经验的textview
	private TextView mExpTV; // 经验数text
	
	private MHandler mHandler;

	public ResultExpProgress(Context context) {
		super(context);
		init();

	}

	public ResultExpProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setExpWithAnim(int expOrigin, int expAdd){
		if(expAdd == 0){ //经验增加0，就不播动画了
			setExpWithoutAnim(expOrigin, expAdd);
			return;
		}
		// Draws the start point with no gain, which hides the gain labels; refreshShowExpAdd below
		// shows them again.
		setExpWithoutAnim(expOrigin, 0);
		int expNew = expOrigin + expAdd;
		refreshShowExpAdd(expAdd);
		mHandler.startAnim(expOrigin, expNew);
	}
	
	public void setExpWithoutAnim(int expOrigin, int expAdd){
		int expNew = expOrigin + expAdd;
		// The level comes from the final value, so the primary layer is empty when the gain
		// crosses into it. Example: for a level spanning 100 to 200, origin 120 and gain 50 give
		// max 100, progress 20, secondary 70 and the text 70/100.
		int level = ExpUtil.getLevel(expNew);
		int expStart = ExpUtil.getMinExpOfLevel(level);
		int expEnd = ExpUtil.getMaxExpOfLevel(level);
		mProgressBar.setMax(expEnd - expStart);
		int progress = Math.max(expOrigin - expStart, 0);
		int secondaryProgress = expNew - expStart;
		mProgressBar.setProgress(progress);
		mProgressBar.setSecondaryProgress(secondaryProgress);
		refreshLevel(level);
		refreshText(secondaryProgress, expAdd, expEnd - expStart);
		refreshShowExpAdd(expAdd);
	}
	
	private void refreshText(int expInThisLevel, int totalAdd, int maxExpThisLevel){
		String text = expInThisLevel + "/" + maxExpThisLevel;
		mExpTV.setText(text);
		mExpAddTV.setText("+" + totalAdd);
	}
	
	private void refreshLevel(int level){
		mLevelTV.setText(String.valueOf(level));
	}
	
	private void init() {
		// Created on the thread that constructs the view, so its messages run on that thread's
		// Looper.
		mHandler = new MHandler();
		LayoutInflater.from(getContext()).inflate(
				R.layout.result_exp_progress, this);
		mProgressBar = (ProgressBar) findViewById(R.id.result_exp_progress_bar);
		mLevelTV = (TextView) findViewById(R.id.result_exp_progress_level);
		mExpTV = (TextView) findViewById(R.id.result_exp_tv);
		mExpAddTV = (TextView) findViewById(R.id.result_exp_add_tv);
	}
	
	private void refreshShowExpAdd(int expAdd){
		if(expAdd == 0){
			findViewById(R.id.result_exp_add_pre_tv).setVisibility(View.GONE);
			mExpAddTV.setVisibility(View.GONE);
		}else{
			findViewById(R.id.result_exp_add_pre_tv).setVisibility(View.VISIBLE);
			mExpAddTV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Drives the animation by sending ANIM_WHAT messages to itself; its fields hold the current
	 * level's part of the run.
	 */
	private class MHandler extends Handler{
		private final int ANIM_WHAT = 100;
		
		private boolean mRunning; // 是否正在播放动画
		private int mProgress;   // 最底下的进度条开始动画滚动前的值
		private int m2ndProgress; // 上层的ProgressBar的从动画起点到终点之间，当前应该显示的位置。
		private int mExpLevelStart;  // 等级从第几经验开始
		private int mExpFrom;  // 起点
		private int mExpTo;  // 终点
		private int mExpEndInLevel; // 当前等级内动画应到达的位置（等级上限与mExpTo中较小的那个）
		private int mExpTotalInLevel; // 当前等级总共有多少经验
		private int mExpStep;    // 每次跳动几个点。
		
		private int mLevel;
		
		
		public void startAnim(int expFrom, int expTo){
			// A restart drops any pending tick so that only one chain of messages runs.
			if(mRunning){
				removeMessages(ANIM_WHAT);
			}
			mExpFrom = expFrom;
			mExpTo = expTo;
			calcData(expFrom, expTo);
			mRunning = true;
			mHandler.sendEmptyMessageDelayed(ANIM_WHAT, 500);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ANIM_WHAT: // 动画消息
				int secProgress = m2ndProgress;
				mProgressBar.setProgress(mProgress);
				mProgressBar.setSecondaryProgress(secProgress);
				// The gain text counts from mExpFrom to the absolute value shown now, even across
				// levels.
				refreshText(secProgress, mExpLevelStart + secProgress - mExpFrom, mExpTotalInLevel);
				if(m2ndProgress >= mExpEndInLevel){ //如果动画已经放完了，不用再发消息了。
					mRunning = false;
					break;
				}
				m2ndProgress += mExpStep;
				if(m2ndProgress >= mExpEndInLevel){ //超出了，需要算下一等级的相关数据了
					// The absolute value mExpLevelStart + m2ndProgress picks the next level, and
					// calcData rebases every field on it.
					calcData(mExpLevelStart + m2ndProgress, mExpTo);
				}
				// Clamped so that the last tick lands exactly on the level end or the target.
				m2ndProgress = Math.min(m2ndProgress, mExpEndInLevel);
				mHandler.sendEmptyMessageDelayed(ANIM_WHAT, ANIM_GAP_TIME);
				break;
			}
		}
		
		private void calcData(int expNow, int expTo){
			mLevel = ExpUtil.getLevel(expNow);
			int expLevelStart = ExpUtil.getMinExpOfLevel(mLevel);
			int expLevelEnd = ExpUtil.getMaxExpOfLevel(mLevel);
			mExpLevelStart = expLevelStart;
			mExpTotalInLevel = expLevelEnd - expLevelStart;
			// The run stops at the level's end or at expTo, whichever comes first, stored as an
			// offset inside the level.
			mExpEndInLevel = expLevelEnd < expTo ? expLevelEnd - expLevelStart : expTo - expLevelStart;
			// The primary layer shows the pre-gain value only in the starting level and is empty
			// in later ones.
			mProgress = mExpFrom < expLevelStart ? 0 : mExpFrom - expLevelStart;
			mProgress = Math.max(mProgress, 0);
			m2ndProgress = expNow - expLevelStart;
			// Integer step: a level 480 wide moves 480 / 48 = 10 per tick.
			mExpStep = (expLevelEnd - expLevelStart)/ (ANIM_FULL_PROGRESS_TIME / ANIM_GAP_TIME);
			refreshLevel(mLevel);
			mProgressBar.setMax(expLevelEnd - expLevelStart);
		}
	}
}
