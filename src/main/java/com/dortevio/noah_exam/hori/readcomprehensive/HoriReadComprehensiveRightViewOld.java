/*
 * Builds the vertical answer column for a reading-comprehension question from the owning sub
 * view's settings. The constructor draws the question stem at the top unless the owner uses the
 * left-right layout. It then has SingleQuestionManageOld build one view per child question, stacks
 * them, and keeps them in a list. An empty explanation holder goes last. Every public setter and
 * grading call is passed on to the children in that list. The owner's data, widths, scroll view
 * and handwriting panels must already be set, because the constructor reads them.
 */
package com.dortevio.noah_exam.hori.readcomprehensive;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.util.TagConvertFor53Read;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.primaryexam.IExerSubView;

import java.util.ArrayList;
import java.util.List;

public class HoriReadComprehensiveRightViewOld extends LinearLayout {
	
	/**
	 * Owning view that supplies the layout choice, content width, media listener, sound
	 * controller, handwriting panels and scroll view.
	 */
	private HoriReadcomprehensiveSubViewOld mSubView;
	private SingleQuestionManageOld mAssemblyManage;
	private PaperDoInfo.SubDoInfo subDoInfo;
	private Context mContext;
	private LinearLayout llSearchMoreExplain;
	/**
	 * Holds only the children the manager actually created. A child whose view came back null is
	 * skipped, so an index here can differ from its index in childSubDoInfos.
	 */
	List<IBaseSubView> mChildSubViews = new ArrayList<>();
	private boolean isSample;

	public HoriReadComprehensiveRightViewOld(Context context, HoriReadcomprehensiveSubViewOld readcomprehensiveView,
			PaperDoInfo.SubDoInfo subDoInfo, boolean isSample) {
		super(context);
		mContext = context;
		mSubView = readcomprehensiveView;
		this.subDoInfo = subDoInfo;
		this.isSample = isSample;
		intView();
	}

	private void intView() {
		setOrientation(LinearLayout.VERTICAL);
		// Created first but added last, so any explanation view always sits below every child
		// question.
		llSearchMoreExplain = new LinearLayout(mContext);
		// In the left-right layout the stem is not drawn in this column.
		if(!mSubView.isLeftRightLayout()){
			String stemStr = mSubView.dataSubInfo.stemStr;
			String mStemStr = TagConvertFor53Read.convert(stemStr);
			InstanceRichMediaComView mMediaView = new InstanceRichMediaComView(mContext, subDoInfo.subID +
					8000);
			mMediaView.draw(mStemStr,mSubView.getRightContentWidth());
			addView(mMediaView);
		}
		// The manager is set up once before the loop, so every child gets the same width and
		// layout flag.
		mAssemblyManage = new SingleQuestionManageOld(getContext());
		mAssemblyManage.setMediaListen(mSubView.getMediaListen());
		mAssemblyManage.setSoundPlayController(mSubView.getSoundCtrl());
		mAssemblyManage.seHandWrite(mSubView.rlWordLattice, mSubView.llWordLattice);
		mAssemblyManage.setWidth(mSubView.getRightContentWidth());
		mAssemblyManage.setIsLeftRightLayout(mSubView.isLeftRightLayout());
		for (PaperDoInfo.SubDoInfo childSubDoInfo : subDoInfo.childSubDoInfos) {
			long timeStart = System.currentTimeMillis();
			IBaseSubView subView = mAssemblyManage.createSubViewByInfo(childSubDoInfo, mSubView.isResDownloaded,isSample);
			if(subView != null){
				// Each child gets the owner's scroll view before its content view is added.
				subView.setMainScrollView(mSubView.getScrollView());
				addView(subView.getContentView());
				mChildSubViews.add(subView);
				// Timing is logged only for children that were created.
				long timeEnd = System.currentTimeMillis();
				Log.d("ExamDebug","subType: "+childSubDoInfo.subType+"     time: "+(timeEnd - timeStart));
			}
		}
		addView(llSearchMoreExplain);
	}

	
	public void setChooseAreaView(ClickChooseAreaView chooseAreaView) {
		for (IBaseSubView cView : mChildSubViews) {
			if(cView != null){
				cView.setChooseAreaView(chooseAreaView);
			}
		}
	}

	public void setSelfEvalResultChangeListener(IExerSubView.SelfEvalResultChangeListener onSelfEvalListener) {
		for (IBaseSubView cView : mChildSubViews) {
			if(cView != null){
				cView.setSelfEvalResultChangeListener(onSelfEvalListener);
			}
		}
	}

	/**
	 * Calls each child's self-evaluation in list order.
	 */
	public void handSelfEvaluate() {
		if(mChildSubViews == null){
			return;
		}
		for (IBaseSubView subViewInf : mChildSubViews) {
			subViewInf.handSelfEvaluate();
		}
	}

	public void setEditEnable(boolean b) {
		for (IBaseSubView subViewInf : mChildSubViews) {
			subViewInf.setEditEnable(b);
		}
	}

	public void setSelfEvaluateNoAns(boolean isSelfEvaluate) {
		for (IBaseSubView subViewInf : mChildSubViews) {
			subViewInf.setSelfEvaluateNoAns(isSelfEvaluate);
		}
	}

	/**
	 * Throws if childIndex is outside the list or the child is not a BaseSubView.
	 */
	public int getSelfEvaluateViewOffSet(int childIndex) {
		return ((BaseSubView) mChildSubViews.get(childIndex)).getSelfEvaluateViewOffset();
	}

	public void showSearchMoreExplainView(View view,boolean show) {
		// Clearing first keeps at most one explanation view here. A null view just leaves the
		// holder empty.
		llSearchMoreExplain.removeAllViews();
		if(view != null){
			// Android refuses to add a view that already has a parent, so the view is detached
			// from its old parent first.
			if(view.getParent() != null){
				ViewGroup vg = (ViewGroup) view.getParent();
				vg.removeView(view);
			}
			llSearchMoreExplain.addView(view);
			if(show){
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
		}
	}
}
