/*
 * Shows one pushed exam question inside a tab page, reading it from the knowledge engines by the
 * page's knowledge name. createUI marks the page created and runs init. init looks up or opens the
 * text and media engine packages, picks the question at index mNo and adds a single question view
 * to the workspace. Flag 83 pages get a PushExamNormalView built from PushExamUtils data, and flag
 * 256 pages get a PushExamView or PushExamTtView depending on the entry's mark. Screen changes
 * release media, build the shown view if needed and stop question sound, and destoryEngine frees
 * whatever engine handles init obtained.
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
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.BaseTabPage;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.movement.sync.NoahMovement_Sync;
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.method.WordMovementMethod;
import com.dortevio.textpage.text.style.URLSpan;

import java.util.ArrayList;

public class KnowExamPushView extends BaseTabPage {
	private static final String TAG = KnowExamPushView.class.getSimpleName();
	private WorkSpace mYztWorkSpace = null;
	private ScreenIndicator mScreenIndicator = null;
	private LinearLayout mIndicatorLy = null;

	private PageAllInfo mPageAllInfo = null;

	private boolean mIsCreate = false;

	/**
	 * Text engine handle; stays -1 until init finds or opens the package, and destoryEngine only
	 * frees it when it is 0 or more.
	 */
	private int mHandle = -1;
	/**
	 * Media engine handle, kept by the same rule as mHandle.
	 */
	private int mMediaHandle = -1;
	// 套题编号
	private int mTaotiNo = 0;
	private KnowledgeEngine.Knowledge_PageInfo_60 mKpi = null;
	private long mStartTime = 0;
	/**
	 * Screen last reported by the workspace; a change away from it triggers a media release.
	 */
	private int mCurrentPageNo = 0;
	private int mVideoMark = -1;

	/**
	 * Index of the question to show; set from examno or yztno and reset to 0 by init when out of
	 * range.
	 */
	private int mNo = 0;

	/**
	 * type 0 takes examno and type 1 takes yztno; any other type leaves mNo at 0. Selecting a word
	 * opens a NoahMovement_Sync display view over the workspace, while link clicks are ignored.
	 */
	public KnowExamPushView(Context context, PageInfo pinfo, String stage, int type,
			int examno, int yztno) {
		super(context, pinfo, stage);
		mPageAllInfo = (PageAllInfo) pinfo;
		mVideoMark = 0;
		if (type == 0) {
			mNo = examno;
		} else if (type == 1) {
			mNo = yztno;
		}
		Log.v("devlog", "KnowExamPushView no : " + mNo);

		setCallBack(new WordMovementMethod.Callback() {

			@Override
			public void onSelectWord(CharSequence text, CharSequence srcText, int start, int end) {
				NoahMovement_Sync nmm = new NoahMovement_Sync(mCtx);
				nmm.CreateDispView(mCtx, mYztWorkSpace, text.toString(), srcText, start, end);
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

		// The handle is keyed by mPublicVariateArray[0]; when none exists, the package at index 1
		// is opened and the lookup repeated. If opening fails, init returns here, so no question
		// view, indicator setup or screen listener is installed, while hasCreated already reports
		// true.
		if ((mHandle = KnowledgeEngine.getHandleIndex(mPageAllInfo.mPublicVariateArray[0])) < 0) {

			int val = KnowledgeEngine
					.initPackage(mPageAllInfo.mPublicVariateArray[1]);
			if (val < 0) {
				return;
			} else {
				mHandle = KnowledgeEngine
						.getHandleIndex(mPageAllInfo.mPublicVariateArray[0]);
			}
		}
		// The media engine is keyed the same way and opened from index 2; if that fails,
		// mMediaHandle stays -1 and the page is still built.
		if((mMediaHandle = KnowledgeMediaEngine
				.getHandleIndex(mPageAllInfo.mPublicVariateArray[0])) < 0){
			
			int val = KnowledgeMediaEngine
					.initPackage(mPageAllInfo.mPublicVariateArray[2]);
			if (val >= 0) {
				mMediaHandle = KnowledgeMediaEngine
						.getHandleIndex(mPageAllInfo.mPublicVariateArray[0]);
			}
		}

		int size = 0;
		int flag = mPageAllInfo.getPageFlag();
		if (flag == 83) {
			
			ArrayList<KnowledgeEngine.NormalQuestion> normalexamlist = PushExamUtils.getExamData(
					getContext(), mHandle, mMediaHandle, mPageAllInfo.mStrKnowName);
			if (normalexamlist != null) {
				// Clamp example: with 3 questions, an mNo of 5 or -1 becomes 0.
				if (mNo >= normalexamlist.size() || mNo < 0) {
					mNo = 0;
				}

				// Only the question at mNo is shown, so size is 1 for a non-empty list and 0
				// otherwise; an empty list still adds a view built with a null question.
				size = normalexamlist.size() > 0 ? 1 : 0;
				PushExamNormalView yev = new PushExamNormalView(getContext(), mPageAllInfo,
						normalexamlist.size() > 0 ? normalexamlist.get(mNo) : null);
			yev.setMovementMethod(mKnowStudyMovementMethod);
			yev.setTagImgHandler(this, this);
			mYztWorkSpace.addView(yev);
			yev.createUI();
			}
			
		} else if (flag == 256) {
			
			ArrayList<KnowledgeEngine.TtExamInfo> telist = KnowledgeEngine
					.getYztExamInfoListByName(mHandle, mPageAllInfo.mStrKnowName);
			if (telist != null && telist.size() > 0) {

				if (mNo >= telist.size() || mNo < 0) {
					mNo = 0;
				}

				// mark 1 is a plain question and mark 2 a question set; any other mark adds
				// nothing. This branch leaves size at 0.
				if (telist.get(mNo).mark == 1) {// 普通小题

					PushExamView yev = new PushExamView(getContext(), mPageAllInfo,
							telist.get(mNo).nExamContentInfoAddr);
					yev.setMovementMethod(mKnowStudyMovementMethod);
					yev.setTagImgHandler(this, this);
					mYztWorkSpace.addView(yev);
					yev.createUI();
				} else if (telist.get(mNo).mark == 2) {// 套题

					PushExamTtView yetv = new PushExamTtView(getContext(), mPageAllInfo,
							telist.get(mNo).nExamContentInfoAddr);
					yetv.setMovementMethod(mKnowStudyMovementMethod);
					yetv.setTagImgHandler(this, this);
					mYztWorkSpace.addView(yetv);
					yetv.createUI();
				}
			}
		}
		// With fewer than two screens the indicator row is hidden; the indicator gets a screen
		// count and level only when there is at least one screen.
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
				// Media is released only when the screen actually changes, not when the same
				// screen is reported again.
				if (mCurrentPageNo != screen && mMediaHandler != null) {

					mMediaHandler.releaseMedia();
				}

				mCurrentPageNo = screen;
				// Views not yet built are created when first shown.
				View v = mYztWorkSpace.getChildAt(screen);
				if (v instanceof PushExamView) {
					if (!((PushExamView) v).hasCreated()) {
						((PushExamView) v).createUI();
					}
				} else if (v instanceof PushExamTtView) {
					if (!((PushExamTtView) v).hasCreated()) {
						((PushExamTtView) v).createUI();
					}
				}

				stopQustSound();
			}
		});

		// Indicators for 22 or more screens align left and fewer are centered; here size is at
		// most 1, so the centered branch is taken.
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

	public int getCurrentQuestionNo() {
		return mNo;
	}

	/**
	 * 手动翻页
	 */
	public void turnToPos(int nExamQuesNo, int nTaotiNo) {
		// Snaps only when the index is below the child count; nTaotiNo is stored either way.
		if (mYztWorkSpace != null && nExamQuesNo < mYztWorkSpace.getChildCount()) {
			mYztWorkSpace.snapToScreen(nExamQuesNo);
		}
		mTaotiNo = nTaotiNo;
	}

	public boolean isPlaying() {
		boolean isP = false;
		// Reports false when no media handler has been set.
		if (mMediaHandler != null) {
			isP = mMediaHandler.isPlayerPlaying();
		}
		return isP;
	}

	@Override
	public void createUI() {
		// The flag is set before init, so it is true even if init returned early.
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
		// Before createUI the workspace is still null, so there is nothing to stop.
		if (!mIsCreate) {
			return;
		}
		// Stops the page-level sound first, then closes the voice of every PushExamView child.
		stopTmSound();

		int count = mYztWorkSpace.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mYztWorkSpace.getChildAt(i);
			if (child instanceof PushExamView) {
				((PushExamView) child).closeVoice();
			}
		}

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

	public void destoryEngine() {
		// Each engine is freed only if init obtained a handle for it.
		if (mHandle >= 0) {
			KnowledgeEngine.destoryEngine(mHandle);
		}
		if(mMediaHandle >= 0){
			KnowledgeMediaEngine.destoryEngine(mMediaHandle);
		}
	}

}
