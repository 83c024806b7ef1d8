/*
 * Reads aloud the part of a TextPage that shows in its ScrollView, one screenful at a time, and
 * scrolls the view forward as each screen is spoken. TtsOpen must succeed first: it opens the
 * engine, sets mSpeakFlag and builds the touch listeners that TtsSpeak installs. TtsSpeak finds
 * the first fully visible line on the calling thread. It then starts a worker that finds the last
 * fully visible line, speaks the text between the two, scrolls the next line to the top and
 * repeats until the text or the window runs out. TtsStop puts back the caller's listeners and ends
 * playback, and TtsClose also closes the engine.
 */
package com.dortevio.widget;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dortevio.textpage.TextPage;
import android.text.Layout;

public class NoahSpeakScreen_Dict
{ 
	private ScrollView mScrollView = null;
	private TextPage mTextView; 
	
	/**
	 * Identifies the current worker: a worker keeps looping, and postStop acts, only while this
	 * field still refers to it.
	 */
	private volatile Thread mThread = null; 
	private Layout mLayout = null; 
	/**
	 * Reads mScrollPos when it runs on the UI thread, so the worker can set the field and post
	 * this same runnable again.
	 */
	private Runnable mScrollRun = null; 
	private NoahTts mNoahTts = null;
	private Context mContext = null;
	
	
	private String mSpearData = null; // 正在说的全部文本数据
	private volatile boolean mSpeakFlag = false; // 打开标志
	private volatile boolean mSpeakTTS = false; // false：停止；true：播放
	
	private int mScrollPos = 0;  // 屏幕的数据的起始位置
	private int mStartPos = 0;   // passage_c中 要读的部分 的起始坐标
	private int mEndPos = 0;     // passage_c中 要读的部分 的结束坐标
	private int mTextLen = 0;    // 全部文本的总长度
	private int mLineNum = 0;    // 全部数据的行数
	
	private OnTouchListener mTVTouchListener = null;
	private OnTouchListener mSVTouchListener = null;
	
	/**
	 * Listeners the caller passed to TtsSpeak; TtsStop puts them back on the views.
	 */
	private OnTouchListener mTmpTVTouchListener = null;
	private OnTouchListener mTmpSVTouchListener = null;
	
	
	/**
	 * Action code of the synthetic MotionEvent that TtsStop sends to the text view, so the
	 * caller's restored listener can tell that reading has ended.
	 */
	public final static int TOUCH_SPEAK_END = 6215;
	
	public NoahSpeakScreen_Dict(Context context)
	{
		mContext = context;
	}

	/**
	 * Returns the child's top relative to the ancestor, searching every ViewGroup met before the
	 * child. If the child is not found, the result is MIN_VALUE.
	 */
	private int getTopToAncestor(TextPage child, ViewGroup ancestor)
	{
		int topMargin = Integer.MIN_VALUE;
		int n = ancestor.getChildCount();
		for (int i = 0; i < n; i++) {
			View sibling = ancestor.getChildAt(i);
			if (sibling == child)
				return sibling.getTop();
			else if (sibling instanceof ViewGroup) {
				topMargin = getTopToAncestor(child, (ViewGroup) sibling);
				if (topMargin != Integer.MIN_VALUE)
					return sibling.getTop() + topMargin;
			}
		}
		return topMargin;
	}
	
	public synchronized boolean TtsSpeak(final ScrollView scrollView, final OnTouchListener userScrollViewOnTouchListener,
			final TextPage textView, final OnTouchListener userTextViewOnTouchListener)
	{
		Log.i("xht", "----0----" + mSpeakFlag + " = " + mSpeakTTS);
		if (mSpeakFlag == false)
		{
			return false;
		}
		
		// A reading is already running, so it is left as it is and true is returned.
		if (mSpeakTTS == true)
		{
			return mSpeakFlag;
		}
		
		mScrollView = scrollView;
		mTextView = textView; 
		
		int viewTop = mScrollView != null ? getTopToAncestor(mTextView, mScrollView) : 0;
		// A negative result includes the MIN_VALUE returned when the text view is not inside the
		// ScrollView.
		if (viewTop < 0) {
			viewTop = 0;
			Log.e("", "INVALID USE OF TTSSPEAK!!! ScrollView must contain TextView!");
		}
		
		final int topToScrollView = viewTop;
		// 获取一屏展示在ScrollView区域的上下坐标
		int nTextYtop = topToScrollView + mTextView.getPaddingTop();
		int nTextButtom = nTextYtop + mTextView.getHeight(); 
		
		int nYtop = nTextYtop;
		int nYbuttom = nTextButtom;
		
		Log.i("xht", "--------- 1");
		if (mScrollView != null)
		{
			// The visible window, in the same content coordinates as nTextYtop, starts at the
			// scroll offset plus top padding and is one ScrollView height tall.
			nYtop = mScrollView.getScrollY() + mScrollView.getPaddingTop();
			nYbuttom = nYtop + mScrollView.getHeight();
		}
		Log.i("xht", "--------- 2");
		
		Log.i("xht", nTextYtop + "--" + nYbuttom + "--" + nTextButtom + "--" + nYtop);
		int nSpeakLine = 0; // 当前将要说话的行
		// Only when the text overlaps the window; otherwise nothing starts and the current
		// mSpeakFlag, true here, is returned.
		if (nTextYtop < nYbuttom && nTextButtom > nYtop)
		{
			mLayout = mTextView.getLayout();
			Log.i("xht", "--------- 3");
			if (mLayout == null)
			{
				return false;
			}
			Log.i("xht", "--------- 4");
			mLineNum = mLayout.getLineCount(); 
			// 找到一屏展示在ScrollView区域的下一行开始的位置
			if (nTextYtop < nYtop || nTextYtop >= nYbuttom-2)
			{
				nSpeakLine = mLayout.getLineForVertical(nYtop - nTextYtop + 2);
				if (mLayout.getLineTop(nSpeakLine) < nYtop - nTextYtop + 2
						&& nSpeakLine >= mLineNum)
				{
					return false;
				}
			}
			
			mStartPos = mLayout.getLineStart(nSpeakLine); // 该行的 起始字符 在整篇passage_c中的位置
			
			// 此处添加判断，防止出现 nSpeakLine 不在(0-mLineNum)范围内的情况
			if(nSpeakLine >= 0 && nSpeakLine < mLineNum)
			{
				if (mScrollView != null)
				{
					mScrollRun = new Runnable()
					{
						@Override
						public void run()
						{
							mScrollView.scrollTo(mScrollView.getScrollX(), mScrollPos);  
						}
					};
					
					// 说明界面需要 向下滚动
					if (mLayout.getLineBottom(nSpeakLine) + nTextYtop > nYbuttom)
					{ 
						mScrollPos = mLayout.getLineTop(nSpeakLine) + nTextYtop - mScrollView.getPaddingTop(); // 防止出现 nTextButtom=440, 而nYbuttom＝430时，滚动不了
						mScrollView.post(mScrollRun);
					}
				}
				
				// Each pass handles one screen; the worker quits at once if TtsStop or TtsClose
				// cleared the flags.
				mThread = new Thread(new Runnable()
				{
					@Override
					public void run() 
					{
						if (mSpeakFlag == false)
						{
							return;
						}
						
						if (mSpeakTTS == false)
						{
							return;
						}
						
						// 获取一屏展示在ScrollView区域的上下坐标
						int nTextYtop = topToScrollView + mTextView.getPaddingTop();
						int nTextButtom = nTextYtop + mTextView.getHeight();
						
						int nYtop = nTextYtop;
						int nYbuttom = nTextButtom;
						if (mScrollView != null)
						{
							nYtop = mScrollView.getScrollY() + mScrollView.getPaddingTop();
							nYbuttom = nYtop + mScrollView.getHeight();
						}
						
						int nSpeakLine = -1; // 当前行号
						{
							// When the text ends inside the window, or there is no ScrollView,
							// everything up to the end of the text is read.
							if (nTextButtom <= nYbuttom || mScrollView == null)
							{ 
								mEndPos = mTextLen;
							}
							else
							{
								nSpeakLine = mLayout.getLineForVertical(nYbuttom - nTextYtop - 2);
								if (mLayout.getLineBottom(nSpeakLine) > nYbuttom - nTextYtop - 2)
								{
									--nSpeakLine;
									
									if (nSpeakLine < 0)
									{
										return;
									}
								}
								mEndPos = mLayout.getLineEnd(nSpeakLine);
							}
							
							// Speaks only a non-empty range inside the text; a failing speak posts
							// a stop and ends the worker.
							if (mStartPos >= 0 && mStartPos < mTextLen 
									&& mStartPos < mEndPos && mEndPos <= mTextLen)
								{
								try
								{
									mNoahTts.speak(mSpearData.substring(mStartPos, mEndPos));
								} 
								catch(Exception e)
								{
									postStop();
									Log.e("NoahSpeakScreen", "JniSpeak is error!");
									return;
								}
							}
							
							
							/* 
							 * 说新的屏 
							 */
							if (mEndPos + 1 < mTextLen && mSpeakFlag == true
									&& mSpeakTTS == true && mScrollView != null 
									&& nSpeakLine != -1 && nSpeakLine + 1 < mLineNum)
							{
								// The next screen starts where this one ended, with the first
								// unread line scrolled to the top.
								Log.i("NoahSpeakScreen", "Speak Next Screen!");
								mStartPos = mEndPos;
								
								
								mScrollPos = mLayout.getLineTop(nSpeakLine + 1) + nTextYtop - mScrollView.getPaddingTop();
								mScrollView.post(mScrollRun);
								try 
								{
									// After a 100 ms pause, the next screen runs as a recursive
									// call on the same thread, but only if this worker is still
									// current.
									Thread.sleep(100);
									if (mThread == Thread.currentThread())
									{
										run();
									}
								}
								catch (InterruptedException e)
								{
									TtsStop();
									e.printStackTrace();
								}
							}
							else
							{
								/*
								 * 说最后的屏 
								 */
								Log.i("NoahSpeakScreen", "Speak end!");
								postStop();
							}
						}
					}
				});
				
				// The caller's listeners are saved before the blocking ones replace them: every
				// text-view touch is consumed, and ScrollView moves are swallowed.
				mTmpSVTouchListener = userScrollViewOnTouchListener;
				mTmpTVTouchListener = userTextViewOnTouchListener;
				
				mTextView.setOnTouchListener(mTVTouchListener);
				if (mScrollView != null)
				{
					mScrollView.setOnTouchListener(mSVTouchListener);
				}
				
				// Flags and text are set before start so the worker sees a running state and the
				// full text.
				mSpeakTTS = true;
				mSpearData = mTextView.getText().toString();
				mTextLen = mSpearData.length();
				mThread.start();
			}
		
		}
		return mSpeakFlag;
	}
	
	public boolean TtsOpen()
	{
		boolean bSucess = false;
		
		
		Log.i("xht","TtsOpen-2---" + mSpeakFlag);
		// Calling this while already open does nothing here and returns false.
		if (mSpeakFlag != true)
		{
			if(mNoahTts == null)
			{
				mNoahTts = new NoahTts(mContext, mContext.toString() + "-NoahSpeakScreen");
			}
			Log.i("xht", "TtsOpen-2---"+mSpeakFlag);
		 	if(mNoahTts.open() == true)
		 	{
			  	mThread = null;
			   	mSpeakFlag = true;
			   	mSpeakTTS = false;
			   	
			 	bSucess = true;
		 	}
		}
		
		if (mTVTouchListener == null)
		{
			mTVTouchListener = new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					return true;
				}
			};
		}
		
		if (mSVTouchListener == null)
		{
			mSVTouchListener = new OnTouchListener()
	        {
	        	@Override  
	        	public boolean onTouch(View v, MotionEvent event)
	        	{
        			// Consumes only moves, so other ScrollView events still go to the view.
        			return ((event.getAction() == MotionEvent.ACTION_MOVE));
	        	}
	        };
		}
		
		return bSucess;
	}
	
	/**
	 * Called on the worker thread: TtsStop runs on the UI thread, and only if no new reading has
	 * started meanwhile.
	 */
	private void postStop()
	{
		// Captured so the UI-thread task can check whether this worker is still current.
		final Thread worker = Thread.currentThread();
		mTextView.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mThread == worker)
				{
					TtsStop();
				}
			}
		});
	}
	
	public synchronized void TtsStop()
	{
		if (mSpeakFlag == true)
		{
			if (mSpeakTTS == true)
			{
				mSpeakTTS = false;
				
				// The caller's listeners go back before the end event below, so that event reaches
				// them.
				mTextView.setOnTouchListener(mTmpTVTouchListener);
				if (mScrollView != null)
				{
					mScrollView.setOnTouchListener(mTmpSVTouchListener);
				}
				
				mNoahTts.stop();
				MotionEvent motionEvent = MotionEvent.obtain(0, 0, TOUCH_SPEAK_END, 0, 0, 0);
				if(mTextView != null && motionEvent != null){
					mTextView.dispatchTouchEvent(motionEvent);
				}
			}
		}
	}
	
	public void TtsClose()
	{
		// After this, TtsSpeak returns false until TtsOpen succeeds again.
		if (mSpeakFlag == true)
		{
			TtsStop();
			mNoahTts.close();
			mSpeakFlag = false;
		}
	}

}
