/*
 * An exam tab page that pages through a list of questions, one ExamView per question, inside a
 * WorkSpace paired with a ScreenIndicator. createUI loads the question page from the knowledge
 * pack once and builds the views; changeViewContent reloads and rebuilds them in place. Only the
 * first ExamView builds its UI right away, and the others build theirs the first time their screen
 * is shown. Changing screens releases the media handler and stops question sound, and release
 * empties the workspace. setKnowFace must be called before views are built, because each ExamView
 * uses it to find the subject for question sound.
 */
package com.dortevio.knowledge.domain.page.exam;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.customwidget.ScreenIndicator;
import com.dortevio.knowledge.customwidget.WorkSpace;
import com.dortevio.knowledge.domain.MathQuestionInfo;
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.BaseTabPage;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.ui.test.KnowFace;
import com.dortevio.knowledge.util.PackKnowHelp;

import java.util.List;

@Deprecated
public class ExamPageView extends BaseTabPage {
	private static final String TAG = "ExamPageView ";
    private WorkSpace mWorkSpace = null;
    private ScreenIndicator mScreenIndicator = null;
    private PageAllInfo mPageAllInfo = null;
    private PageInfo mPageInfo;
    private List<MathQuestionInfo> mMathList;
    private boolean hasCreate = false;
    private int mCurrentPageNo=0;
    private Context mtctx;
    private KnowFace mkf;
	/**
	 * pinfo must be a PageAllInfo, or the cast throws. Software rendering is switched on unless
	 * the knowledge name equals one of three string resources.
	 */
	public ExamPageView(PageInfo pinfo, Context ctx, MediaHandlerImpl handler, String stage) {
		super(ctx, pinfo, stage);
		mPageAllInfo = (PageAllInfo)pinfo;
		mtctx = ctx;
		this.setMediaHandler(handler);
		if(!mPageAllInfo.mStrKnowName.equals(getResources().getString(R.string.meetquest))
            && !mPageAllInfo.mStrKnowName.equals(getResources().getString(R.string.demoquest))
            && !mPageAllInfo.mStrKnowName.equals(getResources().getString(R.string.zjquest))){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	/**
	 * The pack comes from the first public variate and the page stage, and it is initialised if
	 * not yet valid. Of the pages matching the knowledge name and Utils.mMark, only the first is
	 * used, and no match gives null.
	 */
	private PageInfo getExamData(){
		PackKnowHelp ph=PackKnowHelp.getInstance(mPageAllInfo.mPublicVariateArray[0], mStage);
		if(ph == null) return null;
		if(!ph.isValid()){
            ph.intiPack();
		}
		Log.v(TAG,"Utils.mMark : " + Utils.mMark);
		List<PageInfo> pp=ph.getKnow(mPageAllInfo.mStrKnowName,Utils.mMark);
		if(pp.size() > 0){
			PageInfo pageInfo = pp.get(0);
			return pageInfo;
		}else{
			return null;
		}
	}
    
    private void inti() {	
           LayoutInflater.from(mtctx).inflate(R.layout.tab_page_example_u12, this);
           mWorkSpace = (WorkSpace)findViewById(R.id.workspace);
           mScreenIndicator = (ScreenIndicator) this.findViewById(R.id.indicator);
           // Tapping an indicator button jumps the workspace to that screen.
           mScreenIndicator.setOnChangeButton(new ScreenIndicator.OnChangeButton() {

            @Override
            public void changeBt(int index) {
                mWorkSpace.snapToScreen(index);
            }
        });
           mMathList = mPageInfo.getTMathQustionInfo();
           // With 25 or more questions the indicator is left-aligned, otherwise it is centred; for
           // example, 30 questions go left and 10 are centred.
           if(mMathList.size()>=25) {
        	   FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.LEFT); 
        	   mScreenIndicator.setLayoutParams(fl);
           } else {
        	   FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER_HORIZONTAL); 
        	   mScreenIndicator.setLayoutParams(fl);
           }

           mScreenIndicator.setMaxScreens(mMathList.size());
           mWorkSpace.setIndicators(mScreenIndicator);
           mScreenIndicator.setLevel(0);
           for(int i = 0;i < mMathList.size();i++) {
                  // Every question view shares the page's movement method and uses this page as
                  // both tag handler and image getter.
                  ExamView ev = new ExamView(mPageAllInfo, mPageInfo, getContext(), i, mMathList);
                  ev.setMovementMethod(mKnowStudyMovementMethod);
                  ev.setTagImgHandler(this, this);
                  ev.setknowf(mkf);
                  if(i == 0) {
                         ev.createUI();;
                  }
                  mWorkSpace.addView(ev);
           }
           
           mWorkSpace.setOnChangeScreenLsn( new WorkSpace.OnChangeScreenListener(){
                  @Override
                  public void OnScreenChange(int screen) {
                	 //停止上一页的语音
          			  if(mCurrentPageNo != screen){
          					if(mMediaHandler != null)
          						mMediaHandler.releaseMedia();
          			  }
          				
          			  // The new screen's ExamView builds its UI here if it has not yet done so,
          			  // which keeps unseen pages unbuilt until shown. Question sound is then
          			  // stopped on every report.
          			  mCurrentPageNo = screen;
          			 //点击的页上还没有创建ui
                      if(!((ExamView)mWorkSpace.getChildAt(screen)).hasCreated()){
                          ((ExamView)mWorkSpace.getChildAt(screen)).createUI();
                      }
                  	 //停止语音
                  	 stopQustSound();
                  }
				@Override
				public void startScrollScreen() {
					
				}
    	   });
     }
    /**
	 * 设置测试题显示页
	 * 
	 * @param no 页码
	 * @param tab
	 */
	public void setExampleTabNo(int no,int tab){
		// This only moves the workspace to screen no.
		mWorkSpace.snapToScreen(no);
	}
	
	@Override
	public void createUI() {
		// hasCreate is set before loading, so createUI will not try again if no data is found.
		// changeViewContent does try again, because mScreenIndicator is still null then.
		if(hasCreate){
			Log.v(TAG,"==hasCreate====");
			return;
		}
		hasCreate=true;
		mPageInfo = getExamData();
		if(mPageInfo == null)return;
		//创建页面
		inti();
	}
	
	/**
	 * When createUI has not built the views yet, they are built here from fresh data. Otherwise
	 * mScreenIndicator and mWorkSpace are reused. The listeners set in inti stay attached to the same objects.
	 */
	public void changeViewContent(){
		if(mScreenIndicator == null){
			mPageInfo = getExamData();
			if(mPageInfo != null) inti();
			return;
		}
		// Old views are cleared and the workspace is reset to screen 0 before the reload, so a
		// null reload leaves the page empty.
		mScreenIndicator.removeAllViews();
		mWorkSpace.removeAllViews();
		mWorkSpace.setCurrentScreen(0);
		mPageInfo = getExamData();
		if(mPageInfo == null)return;
		mMathList = mPageInfo.getTMathQustionInfo();
		if(mMathList.size() >= 25) {
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.LEFT);
			mScreenIndicator.setLayoutParams(fl);
		} else {
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER_HORIZONTAL);
			mScreenIndicator.setLayoutParams(fl);
		}
		// Indicator parameters are reset before the new count is set, because the indicator object
		// is reused from inti.
		mScreenIndicator.resetScreenIndicatorParam();
		mScreenIndicator.setMaxScreens(mMathList.size());
		mScreenIndicator.setLevel(0);
		for(int i = 0;i < mMathList.size();i++) {
            ExamView ev = new ExamView(mPageAllInfo, mPageInfo, getContext(), i, mMathList);
			ev.setMovementMethod(mKnowStudyMovementMethod);
			ev.setTagImgHandler(this, this);
			ev.setknowf(mkf);
			if(i == 0) {
				ev.createUI();;
			}
			mWorkSpace.addView(ev);
		}
	}
	
	@Override
	public boolean hasCreated() {
		return hasCreate;
	}
	
	@Override
	public void release(){
		super.release();
		int count=0;
		if(mWorkSpace==null){
		}else{
			count=mWorkSpace.getChildCount();
		}
		for(int i=0;i<count;i++){
			 ExamView v=(ExamView)mWorkSpace.getChildAt(i);
			 mWorkSpace.removeView(v);
		}
		// Any children the loop left are cleared and mWorkSpace is nulled, so later stopQustSound
		// calls find no children.
		if(mWorkSpace!=null){
			mWorkSpace.removeAllViews();
			mWorkSpace=null;
		}
	}

    public void setKnowFace(KnowFace ctx){
        mkf=ctx;
    }
    
    protected void stopQustSound() {
    	super.stopTmSound();
    	// Base sound stops first; then every ExamView child closes its three voices, and with no
    	// workspace there is nothing to close.
    	int count=0;
		if(mWorkSpace==null){
		}else{
			count=mWorkSpace.getChildCount();
		}
		for(int i=0;i<count;i++){
			 View temp = mWorkSpace.getChildAt(i);
			 if(temp instanceof ExamView){
				 ((ExamView)temp).closeVoice();
			 }
		}
	}

	@Override
	public void resetOnInVisiable() {
		// Hiding the page silences all question audio.
		stopQustSound();
	}
}
