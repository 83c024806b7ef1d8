/*
 * Shows pushed exam questions that arrive as NetPaperContent from the network rather than from the
 * knowledge engine. createUI marks the view created and runs init, which adds one workspace screen
 * per question: a NetPushExamView for each SingleQuestion and a NetPushExamTtView for each
 * MultiQuestion. Only the first screen added is built at once; the others are built when the
 * workspace first switches to them. The inherited media handler is queried by isPlaying and
 * released on screen changes and by releasePlayer.
 */
package com.dortevio.knowledge.push;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.customwidget.ScreenIndicator;
import com.dortevio.knowledge.customwidget.WorkSpace;
import com.dortevio.movement.sync.NoahMovement_Sync;
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.method.WordMovementMethod;
import com.dortevio.textpage.text.style.URLSpan;

public class KnowNetExamPushView extends NetPushExambp {
	private static final String TAG = KnowNetExamPushView.class.getSimpleName();
	private WorkSpace mYztWorkSpace = null;
	private ScreenIndicator mScreenIndicator = null;
	private LinearLayout mIndicatorLy = null;

	private boolean mIsCreate = false;

	private int mCurrentPageNo = 0;

	/**
	 * Paper passed in by the activity; when it is null, init adds no screens.
	 */
	private NetPaperContent mPaperContent = null;

	/**
	 * sub is kept in the inherited mStrSub. Word selection opens a NoahMovement_Sync display view
	 * over the workspace, and link clicks are ignored.
	 */
	public KnowNetExamPushView(Context context, NetPaperContent pc,String sub) {
		super(context);
		mPaperContent = pc;
		mStrSub = sub;
		setCallBack(new WordMovementMethod.Callback() {

			@Override
			public void onSelectWord(CharSequence text, CharSequence srcText,
					int start, int end) {
				NoahMovement_Sync nmm = new NoahMovement_Sync(mCtx);
				nmm.CreateDispView(mCtx, mYztWorkSpace, text.toString(),
						srcText, start, end);
			}

			@Override
			public void onLinkClicked(TextPage view, URLSpan url) {
			}

		});
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.tab_page_yzt, this);
		mYztWorkSpace = (WorkSpace) findViewById(R.id.yzt_workspace);
		mScreenIndicator = (ScreenIndicator) findViewById(R.id.yzt_indicator);
		mIndicatorLy = (LinearLayout) findViewById(R.id.indicatorly);
		mScreenIndicator.setOnChangeButton(new ScreenIndicator.OnChangeButton() {

			@Override
			public void changeBt(int index) {
				mYztWorkSpace.snapToScreen(index);
			}
		});

		int size = 0;
		// size stays 0 unless the paper, its quiz and its questions array all exist.
		if(mPaperContent != null && mPaperContent.quiz != null && mPaperContent.quiz.questions != null){
			size = mPaperContent.quiz.questions.length;
			Log.v("devlog", "size : " + size);
		}
		
		if (size > 0) {
			
			for (int i = 0; i < size; i++) {
				NetPaperContent.Question qs = mPaperContent.quiz.questions[i];
				// Entries that are null or of neither question type add no screen.
				if (qs != null && qs instanceof NetPaperContent.SingleQuestion) {
					Log.v("devlog", "SingleQuestion data : " + ((NetPaperContent.SingleQuestion)qs).toString());
					NetPushExamView npev = new NetPushExamView(getContext(), qs);
					npev.setMovementMethod(mKnowStudyMovementMethod);
					npev.setTagImgHandler(this, this);
					// Only the view that becomes the first child is built now; later ones wait for
					// OnScreenChange. Example: for questions [Single, Multi], the single view is
					// created at once and the multi view only when screen 1 is shown.
					if (mYztWorkSpace.getChildCount() == 0) {
						npev.createUI();
					}
					mYztWorkSpace.addView(npev);
				} else if(qs != null && qs instanceof NetPaperContent.MultiQuestion) {

					NetPushExamTtView npetv = new NetPushExamTtView(getContext(), qs);
					npetv.setMovementMethod(mKnowStudyMovementMethod);
					npetv.setTagImgHandler(this, this);
					if (mYztWorkSpace.getChildCount() == 0) {
						npetv.createUI();
					}
					mYztWorkSpace.addView(npetv);
				}
			}
		
		}
		
		// Fewer than two screens hide the indicator row; at least one screen gives the indicator
		// its count and level 0.
		if (size < 2) {
			mIndicatorLy.setVisibility(View.GONE);
		}
		if (size > 0) {
			mScreenIndicator.setMaxScreens(size);
			mYztWorkSpace.setIndicators(mScreenIndicator);
			mScreenIndicator.setLevel(0);
		}

		mYztWorkSpace.setOnChangeScreenLsn(new WorkSpace.OnChangeScreenListener() {

			@Override
			public void startScrollScreen() {
			}

			@Override
			public void OnScreenChange(int screen) {
				// Media is released only on a real change of screen.
				if (mCurrentPageNo != screen && mMediaHandler != null) {

					mMediaHandler.releaseMedia();
				}

				mCurrentPageNo = screen;
				View v = mYztWorkSpace.getChildAt(screen);
				if (v instanceof NetPushExamView) {
					if (!((NetPushExamView) v).hasCreated()) {
						((NetPushExamView) v).createUI();
					}
				} else if (v instanceof NetPushExamTtView) {
					if (!((NetPushExamTtView) v).hasCreated()) {
						((NetPushExamTtView) v).createUI();
					}
				}

				stopQustSound();
			}
		});

		// 22 or more screens align the indicator left, and fewer center it.
		if (size >= 22) {
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT);
			mScreenIndicator.setLayoutParams(fl);
		} else {
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
			mScreenIndicator.setLayoutParams(fl);
		}

	}

	/**
	 * 手动翻页
	 */
	public void turnToPos(int nExamQuesNo, int nTaotiNo) {
		// nTaotiNo is ignored here; the index only has to be below the child count for the snap to
		// happen.
		if (mYztWorkSpace != null && nExamQuesNo < mYztWorkSpace.getChildCount()) {
			mYztWorkSpace.snapToScreen(nExamQuesNo);
		}
	}

	@Override
	public void createUI() {
		// The flag is set before init runs.
		mIsCreate = true;
		init();

	}

	@Override
	public boolean hasCreated() {
		return mIsCreate;
	}

	/**
	 * 跳页停止播放声音
	 */
	protected void stopQustSound() {
		// Before createUI the workspace is still null, so nothing is stopped.
		if (!mIsCreate) {
			return;
		}
		stopTmSound();

		int count = mYztWorkSpace.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mYztWorkSpace.getChildAt(i);
			if (child instanceof PushExamView) {
				((PushExamView) child).closeVoice();
			}
		}

	}

	public boolean isPlaying() {
		boolean isP = false;
		if (mMediaHandler != null) {
			isP = mMediaHandler.isPlayerPlaying();
		}
		return isP;
	}

	public void releasePlayer() {
		if (mMediaHandler != null) {
			mMediaHandler.releaseMedia();
		}
	}

	/**
	 * 知识库页面onStop时调用
	 */
	public void onKnowPushViewStop() {

		stopQustSound();

	}

	/**
	 * Holds no engine handle; the media engine is freed by KnowNetPushExamActivity.
	 */
	public void destoryEngine() {
	}

}
