/*
 * Reads aloud, through mNoahTts, the part of a TextView that is visible in a ScrollView, one
 * screen at a time, scrolling to the next screen after each. TtsOpen must run first: it opens the
 * engine, sets mSpeakFlag and creates touch-blocking listeners. TtsSpeak then finds the first
 * fully visible line, swaps in those listeners and starts a worker thread. TtsStop restores the
 * caller's listeners, and TtsClose also closes the engine. mSpeakFlag means the engine is open and
 * mSpeakTTS means a read is running; the worker checks both before each screen.
 */
package com.dortevio.widget;

import android.content.Context;
import android.os.Looper;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

public class NoahSpeakScreen {
	private ScrollView mScrollView = null;
	private TextView mTextView = null;
	private volatile Thread mThread = null;
	private Layout mLayout = null;
	private Runnable mScrollRun = null;
	
	private NoahTts mNoahTts = null;
	private Context mContext = null;
	private String mSpearData = null;
	
	private volatile boolean mSpeakFlag = false;
	private volatile boolean mSpeakTTS = false; 
	private int mScrollPos = 0;
	private int mStartPos = 0;
	private int mEndPos = 0;
	private int mTextLen = 0;
	private int mLineNum = 0;
	
	private OnTouchListener mTVTouchListener = null;
	private OnTouchListener mSVTouchListener = null;
	private OnTouchListener mTmpTVTouchListener = null;

	private OnTouchListener mTmpSVTouchListener = null;
	
	public NoahSpeakScreen(Context context){
		mContext = context;
	}
	public static final int TOUCH_SPEAK_END = 6215;
	
	/**
	 * Searches depth-first and sums getTop() along the path from ancestor down to tp. For example,
	 * ScrollView > LinearLayout at top 0 > TextView at top 40 gives 40. Returns Integer.MIN_VALUE
	 * when tp is not a descendant.
	 */
	private int  getTopToAncestor(TextView tp, ViewGroup ancestor) {
		final int count = ancestor.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = ancestor.getChildAt(i);
			if (child == tp) {
				return  tp.getTop();
			} else if (child instanceof ViewGroup) {
				final int top = getTopToAncestor(tp, (ViewGroup) child);
				if (top != Integer.MIN_VALUE)
					return top + child.getTop();
			}
		}
		
		return Integer.MIN_VALUE;
	}
	
	public synchronized boolean TtsSpeak(ScrollView sv, OnTouchListener userScrollViewOnTouchListener,
			  TextView tv, OnTouchListener userTextViewOnTouchListener) {
		// Returns mSpeakFlag without starting when the engine is closed or a read is already
		// running, and also when the text lies wholly outside the viewport.
		int nStartY = 0;
		
		//响应主界面的标识
		if (!mSpeakFlag || mSpeakTTS)
			return mSpeakFlag;
		
		mScrollView = sv;
		mTextView = tv;
		if (mScrollView != null) {
			nStartY = getTopToAncestor(mTextView, mScrollView);
			if (nStartY < 0) {
				nStartY = 0;
				Log.e("", "INVALID USE OF TTSSPEAK!!! ScrollView must contain TextView!");
			}
		}
		final int nTopToScrollView = nStartY;
		
		int nTextYtop = nStartY + mTextView.getPaddingTop();
		int nTextButtom = nTextYtop + mTextView.getHeight();
		int nYtop = nTextYtop;
		int nYbuttom = nTextButtom;
		if (mScrollView != null) {
			nYtop = mScrollView.getScrollY() + mScrollView.getPaddingTop();
			nYbuttom = nYtop + mScrollView.getHeight();
		}
		// The text spans nTextYtop to nTextButtom and the viewport spans nYtop to nYbuttom, both
		// in ScrollView content coordinates. With no overlap, nothing is read.
		if ((nTextYtop >= nYbuttom) || (nTextButtom <= nYtop))
			return mSpeakFlag;
		
		//初始化朗读的第一行
		mLayout = mTextView.getLayout();
		int nSpeakLine = 0;
		if(mLayout == null)
		{
			return false;
		}
		mLineNum = mLayout.getLineCount();		
		// When the text top is above the viewport, or within 2 px of its bottom, reading starts at
		// the first line whose top is at least 2 px below the viewport top. For example, nYtop 300
		// and nTextYtop 40 probe offset 262, and a line starting at 250 is skipped as partly
		// hidden.
		if (nTextYtop < nYtop || nTextYtop >= nYbuttom - 2) 
		{
			nSpeakLine = mLayout.getLineForVertical(nYtop - nTextYtop + 2);
			if (mLayout.getLineTop(nSpeakLine) < nYtop - nTextYtop + 2)
			{
				nSpeakLine++;
				if (nSpeakLine >= mLineNum)
				{
					return false;
				}
			}
		}
		mStartPos = mLayout.getLineStart(nSpeakLine);
		if (nSpeakLine < 0 || nSpeakLine >= mLineNum)
			return mSpeakFlag;
	
		//需要翻页，准备好翻页的相关参数
		if(mScrollView != null)
		{
			mScrollRun = new Runnable() {
				@Override
				public void run() {
					mScrollView.scrollTo(mScrollView.getScrollX(), mScrollPos);
				}		
			};
			// If the first line's bottom is below the viewport, the ScrollView is scrolled so that
			// line's top sits at the viewport top. scrollTo runs on the UI thread through post.
			if (mLayout.getLineBottom(nSpeakLine) + nTextYtop > nYbuttom) {
				mScrollPos = mLayout.getLineTop(nSpeakLine) + nTextYtop - mScrollView.getPaddingTop();
				mScrollView.post(mScrollRun);
			}
		}
		
		//生成朗读线程运行体
		mThread = new Thread(new Runnable(){
			@Override
			public void run() {
				// The worker returns when speech was stopped or when a newer TtsSpeak has replaced
				// mThread, so only the latest worker keeps reading.
				if (!mSpeakFlag || !mSpeakTTS || Thread.currentThread() != mThread)
					return;
				
				int nEndLine = -1;
				int nTextYtop = nTopToScrollView + mTextView.getPaddingTop();
				int nTextButtom = nTextYtop + mTextView.getHeight();
				int nYtop = nTextYtop;
				int nYbuttom = nTextButtom;
				if(mScrollView != null)
				{
					nYtop = mScrollView.getScrollY() + mScrollView.getPaddingTop();
					nYbuttom = nYtop + mScrollView.getHeight();
				}
				// If the whole text bottom is visible, or there is no ScrollView, it reads to the end.
				if (nTextButtom <= nYbuttom || mScrollView == null){
					mEndPos = mTextLen;
				} 
				else {
					nEndLine = mLayout.getLineForVertical(nYbuttom - nTextYtop - 2);
					if (mLayout.getLineBottom(nEndLine) > nYbuttom - nTextYtop - 2)
					{
						nEndLine--;
						if (nEndLine < 0)
						{
							return;
						}
					}
					mEndPos = mLayout.getLineEnd(nEndLine);
				}
				
				//朗读一屏
				if (mStartPos >= 0  
						&& mStartPos < mTextLen
						&& mStartPos < mEndPos
						&& mEndPos <= mTextLen) {
					try {
						mNoahTts.speak(mSpearData.substring(mStartPos, mEndPos));
					}
					catch(Exception e){
						TtsStop();
						Log.e("NoahSpeakScreen","JniSpeak is error!");
						return;  //退出
					}
				}
				// The read ends when at most one character remains after mEndPos.
				if (mEndPos + 1 >= mTextLen){
					Log.i("NoahSpeakScreen","Speak end!");
					TtsStop();	
					return;
				}
				else {
					if (mSpeakFlag == false 
							|| mSpeakTTS==false
							|| mScrollView == null 	
							|| nEndLine == -1
							|| (nEndLine + 1) >= mLineNum){
						Log.i("NoahSpeakScreen","Speak end!");
						TtsStop();	
						return;
					}
					Log.i("NoahSpeakScreen","Speak Next Screen!");
					// The next screen starts where this one ended. The view is scrolled so line
					// nEndLine+1 is at the top, and after 100 ms run() calls itself and re-reads
					// getScrollY() to size the new screen. Each screen adds a stack frame.
					mStartPos = mEndPos;
					mScrollPos = mLayout.getLineTop(nEndLine + 1) + nTextYtop - mScrollView.getPaddingTop();
					mScrollView.post(mScrollRun);
					try{
						Thread.sleep(100);
						run();
					}
					catch(InterruptedException e) {
						TtsStop();
						e.printStackTrace();
					}
				}
			}	
		});
		
		//保存用户TouchListener
		mTmpSVTouchListener = userScrollViewOnTouchListener;
		mTmpTVTouchListener = userTextViewOnTouchListener;
		// The caller's listeners are saved for TtsStop to restore. Meanwhile the TextView listener
		// consumes every touch and the ScrollView one consumes ACTION_MOVE, so dragging cannot
		// scroll during reading.
		mTextView.setOnTouchListener(mTVTouchListener);
		if(mScrollView != null)
			mScrollView.setOnTouchListener(mSVTouchListener);
		// These must be set before start(), because run() returns at once unless mSpeakTTS is
		// true, and it reads mSpearData and mTextLen.
		mSpeakTTS = true;	
		mSpearData = mTextView.getText().toString();
		mTextLen = mSpearData.length();
		mThread.start();
		return mSpeakFlag;
	}
	
	public boolean TtsOpen() {
		boolean bSucess = false;
		// Returns true only when this call opens the engine; if the engine is already open it
		// returns false. The mNoahTts instance is created once and reused after TtsClose.
		if (!mSpeakFlag) {
			if (mNoahTts == null)
				mNoahTts = new NoahTts(mContext, mContext.toString()+ "-NoahSpeakScreen");
			if(mNoahTts.open()){
				mThread = null;
				mSpeakFlag = true;
				mSpeakTTS = false;
				bSucess = true;
			}
		}
		
		//java程序监听处理逻辑，主要用于停顿屏幕
		if (mTVTouchListener == null){
			mTVTouchListener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			};
		}
		if (mSVTouchListener == null){
			mSVTouchListener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return event.getAction() == MotionEvent.ACTION_MOVE;
				}
			};
		}
		
		return bSucess;
	}
	
	public synchronized void TtsStop()
	{
		// Does nothing unless the engine is open and a read is running, so a second call returns
		// at once.
		if (!mSpeakFlag || !mSpeakTTS)
			return;
		
		mSpeakTTS = false;
		// The views and saved listeners are copied to finals so that a posted restore uses those
		// of this read even if the fields change before it runs.
		final TextView textView = mTextView;
		final ScrollView scrollView = mScrollView;
		final OnTouchListener tvListener = mTmpTVTouchListener;
		final OnTouchListener svListener = mTmpSVTouchListener;
		Runnable restore = new Runnable() {
			@Override
			public void run() {
				textView.setOnTouchListener(tvListener);
				if (scrollView != null){
					scrollView.setOnTouchListener(svListener);
				}
				// A synthetic event with action TOUCH_SPEAK_END is dispatched to the TextView, so
				// the restored user listener learns that speaking ended.
				MotionEvent motionEvent = MotionEvent.obtain(0, 0, TOUCH_SPEAK_END,  0f, 0f, 0);
				textView.dispatchTouchEvent(motionEvent);
			}
		};
		
		mNoahTts.stop();
		
		// Listeners are swapped on the UI thread: the restore runs directly when already there and
		// is otherwise posted to the TextView.
		if (Looper.myLooper() == Looper.getMainLooper())
			restore.run();
		else
			textView.post(restore);
	}
	
	public void TtsClose(){
		// Any running read is stopped before the engine closes. Once mSpeakFlag is false, TtsSpeak
		// returns at once until TtsOpen runs again.
		if(mSpeakFlag){
			TtsStop();
			mNoahTts.close();
			mSpeakFlag = false;
		}
	}
}
