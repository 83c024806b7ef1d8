/*
 * Shows the exam entries of one knowledge item as swipeable screens in a WorkSpace, with a
 * ScreenIndicator and a practice button. createUI sets the created flag and runs init, which
 * resolves the engine handle and adds one child per engine entry: YztExamView for mark 1,
 * YztExamTtView for mark 2; other marks get no screen. Children fill their content lazily when
 * first scrolled to. The practice button sends the paper number and question address from mKpi to
 * another activity through an intent; mKpi is filled by hasYztExercise during init.
 */
package com.dortevio.knowledge.yzt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.customwidget.ScreenIndicator;
import com.dortevio.knowledge.customwidget.WorkSpace;
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.BaseTabPage;
import com.dortevio.knowledge.engine.KnowledgeEngine;

import java.io.File;
import java.util.ArrayList;

@Deprecated
public class YztModuleView extends BaseTabPage{
	
	private static final String TAG = YztModuleView.class.getSimpleName();
	private WorkSpace mYztWorkSpace = null;
	private ScreenIndicator mScreenIndicator = null;
	private ImageButton mPracBtn = null;
	private PageAllInfo mPageAllInfo = null;
	private boolean mIsCreate = false; 
	private int mHandle = -1;
	private int mTaotiNo = 0;
	private KnowledgeEngine.Knowledge_PageInfo_60 mKpi = null;
	private long mStartTime = 0;
	/**
	 * Screen index from the last OnScreenChange; comparing against it decides whether media must
	 * be released.
	 */
	private int mCurrentPageNo = 0; // 当前显示的控件索引
	
	public YztModuleView(Context context, PageInfo pinfo, String cateName) {
		super(context, pinfo, cateName);
		mPageAllInfo = (PageAllInfo)pinfo;
		// Software layer rendering is applied unless the item name equals one of the three named
		// string resources.
		if(mPageAllInfo.mStrKnowName.equals(getResources().getString(R.string.meetquest))
				|| mPageAllInfo.mStrKnowName.equals(getResources().getString(R.string.demoquest))
				|| mPageAllInfo.mStrKnowName.equals(getResources().getString(R.string.zjquest))) {
		   //do nothing
		}else{
		  	this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.tab_page_yzt, this);
		mYztWorkSpace = (WorkSpace) this.findViewById(R.id.yzt_workspace);
		mScreenIndicator = (ScreenIndicator) this.findViewById(R.id.yzt_indicator);
		mPracBtn = (ImageButton) this.findViewById(R.id.yzt_pracbtn);
		mScreenIndicator.setOnChangeButton(new ScreenIndicator.OnChangeButton() {
			@Override
			public void changeBt(int index) {
				mYztWorkSpace.snapToScreen(index);
			}
		});
		mPracBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Clicks within 1000 ms of the last accepted click are ignored; mStartTime is
				// updated only for accepted clicks.
				if(System.currentTimeMillis() - mStartTime < 1000) {
					return;
				}

				mStartTime = System.currentTimeMillis();
				
				// mKpi is non-null only if hasYztExercise found page data, so otherwise the click
				// does nothing.
				if(null != mKpi) {
					File pack = new File(mPageAllInfo.mPublicVariateArray[1]);
					if(!pack.exists()) {
						Toast.makeText(mCtx, R.string.tip_no_resource_package, Toast.LENGTH_SHORT).show();
						return;
					}
					Intent it = new Intent("dortevio.action.diagnosis.finale.question");
			    	it.putExtra("packageID", KnowledgeEngine.getPackageId(mHandle));
			    	it.putExtra("subject", mPageAllInfo.mPublicVariateArray[0]);
			    	it.putExtra("paperno", mKpi.nPaperNo);
			    	it.putExtra("offset", mKpi.nQuesAddr);
			    	it.putExtra("package", mPageAllInfo.mPublicVariateArray[1]);
			    	try {
			    		getContext().startActivity(it);
			    	} catch (ActivityNotFoundException e) {
			    		e.printStackTrace();
			    		Toast.makeText(getContext(), R.string.activity_not_found, Toast.LENGTH_LONG).show();
			    	}
				}
				
			}
		});
		// Same lazy handle resolution as in YztExamView. If the package fails to load, init stops
		// here, leaving the workspace empty, the indicator unset and the practice button at its
		// layout default.
		if((mHandle = KnowledgeEngine.getHandleIndex(mPageAllInfo.mPublicVariateArray[0])) < 0) {
			int val = KnowledgeEngine.initPackage(mPageAllInfo.mPublicVariateArray[1]);
			if(val < 0) {
				return;
			} else {
				mHandle = KnowledgeEngine.getHandleIndex(mPageAllInfo.mPublicVariateArray[0]);
			}
		}
		
		ArrayList<KnowledgeEngine.TtExamInfo> telist = KnowledgeEngine.getYztExamInfoListByName(mHandle, mPageAllInfo.mStrKnowName);
		Log.v(TAG, "telist size : " + (telist == null ? 0 : telist.size()));
		int nNormalExamLoop = 0;
		int size = telist == null ? 0 : telist.size();
		for(int i = 0; i < size; i++) {
			Log.v(TAG, "mark : " + telist.get(i).mark + " addr : " + telist.get(i).nExamContentInfoAddr);
			if(telist.get(i).mark == 1) {
				// nNormalExamLoop counts only mark-1 entries, so each YztExamView gets its
				// position among normal exams, not its index in telist.
				YztExamView yev = new YztExamView(this.getContext(), mPageAllInfo, nNormalExamLoop, telist.get(i).nExamContentInfoAddr);
				yev.setMovementMethod(mKnowStudyMovementMethod);
				yev.setTagImgHandler(this, this);
				mYztWorkSpace.addView(yev);
				nNormalExamLoop++; 
			} else if(telist.get(i).mark == 2) {
				YztExamTtView yetv = new YztExamTtView(this.getContext(), mPageAllInfo, telist.get(i).nExamContentInfoAddr);
				yetv.setMovementMethod(mKnowStudyMovementMethod);
				yetv.setTagImgHandler(this, this);
				mYztWorkSpace.addView(yetv);
			}
		}
		// The indicator count uses the full list size, including entries that produced no screen.
		mScreenIndicator.setMaxScreens(size);
		mYztWorkSpace.setIndicators(mScreenIndicator);	
		mScreenIndicator.setLevel(0);
		mYztWorkSpace.setOnChangeScreenLsn(new WorkSpace.OnChangeScreenListener() {
			
			@Override
			public void startScrollScreen() {
			}
			
			@Override
			public void OnScreenChange(int screen) {
				
				// Media is released only when the screen actually changes, so re-reporting the
				// current screen keeps playback.
				if(mCurrentPageNo != screen && null != mMediaHandler) {
					mMediaHandler.releaseMedia();
				}
				
				mCurrentPageNo = screen;
				
				// Children build their content only on first arrival, guarded by hasCreated.
				View v =mYztWorkSpace.getChildAt(screen);
				if(v instanceof YztExamView){
					if(!((YztExamView) v).hasCreated()){
						((YztExamView) v).createUI();
					}
				}else if(v instanceof YztExamTtView) {
					if(!((YztExamTtView) v).hasCreated()){
						((YztExamTtView) v).createUI();
					}
				}
				stopQustSound();
			}
		});
		// The threshold is 12 when the practice button shows and 15 when it does not. For example,
		// 13 entries give a left-aligned indicator with the button and a centred one without it.
		int maxNum = 12;
		if(hasYztExercise()) {
			mPracBtn.setVisibility(View.VISIBLE);
			maxNum = 12;
		} else {
			mPracBtn.setVisibility(View.GONE);
			maxNum = 15;
		}
		
		if(size >= maxNum) {
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
			mScreenIndicator.setLayoutParams(fl);
		} else {
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
			mScreenIndicator.setLayoutParams(fl);
		}
	}
	
	/**
	 * Also stores the page data in mKpi as a side effect. The lookup is skipped when no handle was
	 * resolved, and nPaperNo must be at least 0 for an exercise to count.
	 */
	private boolean hasYztExercise() {
		if(mHandle >= 0){
			mKpi = KnowledgeEngine.getYztPageInfoDataByName(mHandle, mPageAllInfo.mStrKnowName.trim());
			
		}
		if(null != mKpi && mKpi.nPaperNo >= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public void turnToPos(int nExamQuesNo, int nTaotiNo) {		
		// Out-of-range indices leave the current screen unchanged, but mTaotiNo is still stored.
		if(null != mYztWorkSpace && nExamQuesNo < mYztWorkSpace.getChildCount()){		
			mYztWorkSpace.snapToScreen(nExamQuesNo);
		}
		mTaotiNo = nTaotiNo;
		
	}

	@Override
	public void createUI() {
		// The flag is set before init, so hasCreated reports true even when init returns early.
		mIsCreate = true;// 先把标识打开
		init();
	}

	@Override
	public boolean hasCreated() {
		return mIsCreate;
	}
	
	protected void stopQustSound() {
		// Before createUI, mYztWorkSpace is still null, so the flag guards the loop below.
		if(!mIsCreate) {
			return;
		}
		stopTmSound();
		int count = mYztWorkSpace.getChildCount();
		for(int i = 0; i < count; i++) {
			View child = mYztWorkSpace.getChildAt(i);
			// Only YztExamView children have their voice closed here.
			if(child instanceof YztExamView) {
				((YztExamView) child).closeVoice();
			}
		}
	}
	
	@Override
	public void resetOnInVisiable() {
		stopQustSound();
	}
}
