package com.dortevio.midtesting_widget.subview;

import android.view.View;

import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.subview.track.Track;

/**
 * Contract every question sub-view implements so the paper screen can drive it: display, locking,
 * hand-in, scoring, and saving or restoring the user's track.
 */
public interface BaseSubViewInf 
{
	public int getSubID();
	/** Gets the content view. */
	public View getContentView();
	
	/** Setting cando. */
	public void setCando(boolean estate);
	/** Handsubject. */
	public void handSubject();
	
	/** Submit. */
	public void submit();
	
	/** Show score. */
	public void showScore();
	public void needShowScoreNum(boolean needShow);
	
	/**
	 * Compare BaseSubView.isZhuGuan, which treats a question without a stored answer as
	 * subjective.
	 */
	public boolean isZhuGuan();
	public void setIsChild(boolean isChild);
	public void setZhuGunaBarState(boolean state);

	/** Saves the user track. */
	public void saveUserTrack();
	
	/** Restores the user track. */
	public void restoreUserTrack();

	public void clearuserTrack();
	
	/** Gets the subdo info. */
	public SubDoInfo getSubDoExerInfo();
	
	/** Sets the subdo info. */
	public void setSubDoExerInfo(SubDoInfo subdoInfo);
	/** Gets the track. */
	public Track getTrack();
	/**
	 * Gets the user answer.
	 *
	 */
	public String getUserAnswer();
	
	/** Self-evaluation. */
	public  BaseSubView.EvaluateInfo pretendUserEvaluate();
	/** Gets the sub result. */
	public int getSubResult();
	/** Gets the user score. */
	public int getUserScore();
	
	public boolean isShowFillButton();
	
	public void setFillButtonShow(boolean show,boolean isYes);
}
