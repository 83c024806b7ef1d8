/*
 * Shows a fill-in-the-blanks question drawn over a picture: text boxes sit at the stored positions
 * on top of the image, and the view scores what the user types. init(width) parses the question
 * into mSubInfo and then builds the description, the picture with one EditText per blank, the
 * answer part and the analysis part. Each blank's EditText id is its index in getFillPosInfos(),
 * so getInputEdit(i) finds blank i; scoring, saving and restoring all depend on that order. submit
 * and handSubject lock the boxes, score through pretendUserEvaluate and write the result code into
 * mSubDoInfo.subCtrlInfo.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.PicFillSubInfo;
import com.dortevio.midtesting_widget.PicFillSubInfo.PicFillPosInfo;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;

import java.util.ArrayList;

public class PicFillStringSubView extends SingleBaseView {

	private static final String TAG = PicFillStringSubView.class.getName();
	protected static final boolean opt = true;
	private PicFillSubInfo mSubInfo = null;
	/**
	 * Holds the picture as its background, with each blank's EditText placed by absolute
	 * coordinates on top of it.
	 */
	private AbsoluteLayout mPic2FillAbsolute = null;
	private static final String KEY_PFS_INPUT = "pfs_input";
	private SharedPreferences mPreferences = null;
	
    /**
     * The picture container is added centred under a 10 px top margin. The subclass-level fields
     * mContext and mSubDoInfo must be set here before init() runs, because init returns early when
     * mSubDoInfo is null.
     */
    public PicFillStringSubView(Context context,SubDoInfo subDoInfo) {
		super(context);
		mContext = context;
		mSubDoInfo = subDoInfo;
		mPic2FillAbsolute = new AbsoluteLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin =10; lp.gravity=Gravity.CENTER_HORIZONTAL;
		mDoExerViewLinear.addView(mPic2FillAbsolute,lp);
		mPreferences = mContext.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE);
	}
    /**
     * Uses 1380 as the layout width when the caller gives none.
     */
    public void init(){
    	init(1380);
    }

    /**
     * Builds the same layout as initUI(int) but places the picture and blanks at their raw stored
     * sizes, with no density scaling.
     */
    private void initUI() {
		if(mSubInfo == null)
			return;
		initDescribePart(mSubInfo.describeStr);
		if(mSubInfo.getFillPicPath() != null)
		{
			// 加载待填充的图片
			Bitmap bmp =BitmapFactory.decodeFile(mSubInfo.getFillPicPath()); 
			if(bmp != null)
			{
				AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(bmp.getWidth(), bmp.getHeight(),0,0);
				mPic2FillAbsolute.setLayoutParams(alp);				
				mPic2FillAbsolute.setBackgroundDrawable(Drawable.createFromPath(mSubInfo.getFillPicPath()));
			}
				
			// Blanks are added in list order and each gets its list index as its view id.
			ArrayList<PicFillPosInfo> posInfos = mSubInfo.getFillPosInfos();
			if(posInfos != null)
			{
				int size = posInfos.size();
				for(int i=0;i<size;i++)
				{
					PicFillPosInfo info = posInfos.get(i);
					AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(info.width,info.height,info.x,info.y);
					EditText editText = new EditText(mContext);
					editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22.0f);
					editText.setBackgroundDrawable(null);
					editText.setPadding(0,0,0,0);
					editText.setSingleLine(true);
					editText.setLayoutParams(alp);
					editText.setId(i);
					editText.setGravity(Gravity.CENTER);
					editText.setBackgroundColor(Color.rgb(249, 125, 37));
					mPic2FillAbsolute.addView(editText);
				}
			}

		}

    	initAnswerPart(mSubInfo.dispAnswers);
  		initAnalysisPart(mSubInfo.analysisStr);    
	}
			    
    
	@Override
	public View getContentView() {
		return mContentView;
	}

    private void showAnswer() {  	
    	mAnswerLinear.setVisibility(View.VISIBLE);
    }
   
    private void showAnalysisPart() {
		mAnalysisLinear.setVisibility(View.VISIBLE);	
    }

    /**
     * A blank counts as right when its text, after Util.replaceSymbol on both sides, equals any
     * one entry of its answerList. The break stops a blank from counting twice. Blanks with a null
     * answerList or no matching EditText count as wrong.
     */
    private int getRightItemNum() {
    	ArrayList<PicFillPosInfo> fillPosInfos = mSubInfo.getFillPosInfos();
    	if(fillPosInfos == null) return 0;
    	
    	int cnt = fillPosInfos.size();
    	if(cnt == 0) return 0;
    	int itemCount = 0;
    	for(int id=0;id<cnt;id++)
    	{
    		PicFillPosInfo info = fillPosInfos.get(id);
    		if(info.answerList != null)
    		{
    			EditText editText = getInputEdit(id);
    	
    			if(editText != null)
    			{
    				String str = editText.getText().toString();
    				for(int i=0;i<info.answerList.size();i++)
    				{
    					if(Util.replaceSymbol(str).equals(Util.replaceSymbol(info.answerList.get(i))))
    					{
    						itemCount++;
    						break;
    					}
    				}
    			}
    		}	
    	}
    	
    	return itemCount;
    }

    /**
     * Scores from the typed input without changing any state. In isZhuGuan mode it reuses
     * mUserScore, and evaluateResult turns that into a result code.
     */
    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
    	BaseSubView.EvaluateInfo evalInfo = new BaseSubView.EvaluateInfo();
    	evalInfo.input = getInput();
    	if(isZhuGuan())
		{
    		evalInfo.userScore = mUserScore;
    		evalInfo.result = evaluateResult(evalInfo.userScore, this.mTotalScore);
		}
		else
		{
			int cnt = getRightItemNum();
	    	
			ArrayList<PicFillPosInfo> fillPosInfos = mSubInfo.getFillPosInfos();
			
			if(fillPosInfos != null)
			{
				int size = mSubInfo.getFillPosInfos().size();
				
				// Score is the share of right blanks: score 10 with 2 of 3 right gives
				// (int)(10*0.667) = 6, then result 2. Zero right gives 3, and all right gives 1.
				evalInfo.userScore = (size>0)?(int)(this.mSubInfo.score*((float)cnt/size)):0;
				if(cnt == 0)
					evalInfo.result = 3;
				else if(cnt == size)
					evalInfo.result = 1;
				else
					evalInfo.result = 2; 	
			}	
			else
			{
				// With no blank list, the result is scored as nothing right.
				evalInfo.userScore = 0;
				evalInfo.result = 3; 
			}	    
		}
    	return evalInfo;
    }
	/**
	 * Does the same as submit, and also reveals the answer and the analysis.
	 */
	@Override
	public void handSubject() {		
		for (int ch_i = 0; ch_i < mPic2FillAbsolute.getChildCount(); ch_i++) {
			View childView = mPic2FillAbsolute.getChildAt(ch_i);
			if (childView instanceof EditText) {
				childView.setEnabled(false);
			}
		}
		
		showAnswer();
		showAnalysisPart();
	
		if(isZhuGuan())
		{
			this.mSubDoInfo.subCtrlInfo.subResult = 8;	
		}
		else
		{
			// The score animation is turned on only when the stored result is still 0 before this
			// evaluation.
			int old_result = mSubDoInfo.subCtrlInfo.subResult;
			if(old_result == 0)
				setShowAnim(true);
			else
				setShowAnim(false);
			
			BaseSubView.EvaluateInfo evalInfo = this.pretendUserEvaluate();
			mUserScore = evalInfo.userScore;		
			mSubDoInfo.subCtrlInfo.subResult = evalInfo.result;	
			showScore();
		}
	}
	
	
	/**
	 * Refills the blanks from the saved track and reloads the self-assessed score, which is 0 when
	 * there is no track.
	 */
	@Override
	public void restoreUserTrack() {
		QuestionTrack track = new QuestionTrack(mContext,getLogName(),getTrackKey());
		Track t = track.getTrack();
		String userInput = null;
		if(t != null)
		{
			userInput = t.getAnswer();
		}
		
		// The saved answer uses the "$|@" delimiter that getInput appends, and piece i goes into
		// blank i.
		String[] inputStr = Util.splitStringByString(userInput, "$|@"); 
		if(inputStr != null)
		{
			for (int i = 0; i < inputStr.length; i++) {	
				EditText editText = getInputEdit(i);
				if(editText != null)
					editText.setText(inputStr[i]);	
			}
		}	
		mUserScore = (t != null)?t.getSelfScore().intValue():0;
		setZhuGuanScore(mUserScore);
	}
	
	/**
	 * Linear scan that matches view ids; it returns null when blank id has no EditText.
	 */
	private EditText getInputEdit(int id)
	{
		for (int ch_i = 0; ch_i < mPic2FillAbsolute.getChildCount(); ch_i++) {
			View childView = mPic2FillAbsolute.getChildAt(ch_i);
			if (childView.getId() == id && childView instanceof EditText) {
		
				return (EditText)childView;
			}
		}
		return null;
	}
	
	/**
	 * mSubInfo must be parsed before initUI(width), because initUI returns at once when it is
	 * null.
	 */
	public void init(int width) {
		if(mSubDoInfo == null)
			return;
		mSubInfo = new PicFillSubInfo();
		mSubInfo.parseSubject((PaperContent.SingleQuestion)(mSubDoInfo.subContentInfo.subInfo));
		initUI(width);
		this.mTotalScore = mSubInfo.score;
		mAnswer = ((PaperContent.SingleQuestion)mSubDoInfo.subContentInfo.subInfo).answer;
	}
	
    private void initUI(int width) {
		if(mSubInfo == null)
			return;
		
		initDescribePart(width,mSubInfo.describeStr);
		
		// Display density turns stored picture coordinates into pixels. With density 2.0, a blank
		// at x=100 and width 80 is placed at x=200 with width 160.
		float scale = getDensity();
		if(mSubInfo.getFillPicPath() != null)
		{
			// 加载待填充的图片
			Bitmap bmp =BitmapFactory.decodeFile(mSubInfo.getFillPicPath()); 
			if(bmp != null)
			{
				// Sizes the container to the scaled bitmap. If the decode fails, the container
				// keeps its wrap-content size and gets no background.
				AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams((int)(bmp.getWidth()*scale), (int)(bmp.getHeight()*scale),0,0);
				mPic2FillAbsolute.setLayoutParams(alp);	
				
				Drawable picDrawable = null;
				if(bmp != null)
				{
					picDrawable = new BitmapDrawable(mContext.getResources(), bmp);
				}
				
				mPic2FillAbsolute.setBackgroundDrawable(picDrawable);
			}
				
			ArrayList<PicFillPosInfo> posInfos = mSubInfo.getFillPosInfos();
			if(posInfos != null)
			{
				int size = posInfos.size();
				for(int i=0;i<size;i++)
				{
					PicFillPosInfo info = posInfos.get(i);
					AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams((int)(info.width*scale),(int)(info.height*scale),(int)(info.x*scale),(int)(info.y*scale));
					EditText editText = new EditText(mContext);
					// Text size is given in pixels and scaled, so the 22-unit size tracks the
					// density just as the positions do.
					editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,22.0f*scale);
					editText.setBackgroundDrawable(null);
					editText.setPadding(0,0,0,0);
					editText.setSingleLine(true);
					editText.setLayoutParams(alp);
					editText.setId(i);
					editText.setGravity(Gravity.CENTER);
					editText.setBackgroundColor(Color.rgb(249, 125, 37));
					mPic2FillAbsolute.addView(editText);
				}
			}

		}

    	initAnswerPart(width,mSubInfo.dispAnswers);
  		initAnalysisPart(width,mSubInfo.analysisStr);    
  		
	}

	/**
	 * Locks every blank and records the result, but leaves the answer and analysis hidden.
	 */
	@Override
	public void submit() {
    	for (int ch_i = 0; ch_i < mPic2FillAbsolute.getChildCount(); ch_i++) {
			View childView = mPic2FillAbsolute.getChildAt(ch_i);
			if (childView instanceof EditText) {
				childView.setEnabled(false);
			}
		}
	
		// isZhuGuan questions are not auto-scored; the fixed code 8 is stored in their place.
		if(isZhuGuan())
		{
			this.mSubDoInfo.subCtrlInfo.subResult = 8;	
		}
		else
		{
			int old_result = mSubDoInfo.subCtrlInfo.subResult;
			if(old_result == 0)
				setShowAnim(true);
			else
				setShowAnim(false);
			
			BaseSubView.EvaluateInfo evalInfo = this.pretendUserEvaluate();
			mUserScore = evalInfo.userScore;		
			mSubDoInfo.subCtrlInfo.subResult = evalInfo.result;	
			showScore();
		}
	}
    
    private String getInput() {
    	String input = null;
    	ArrayList<PicFillPosInfo> fillPosInfos = mSubInfo.getFillPosInfos();
    	if(fillPosInfos != null)
    	{
    		input = "";
	    	int cnt = fillPosInfos.size();
	    	for(int id=0;id<cnt;id++)
	    	{
				EditText editText = getInputEdit(id);
				
				if(editText != null)
				{
					String str = editText.getText().toString();
					input += str + "$|@";
				}
	    	}	    	
    	}
    	return input;
    }
    
	@Override
	public String getUserAnswer() {	
		return getInput();
	}
	private DisplayMetrics metrics;
	private float getDensity()
	{
		metrics = mContext.getResources().getDisplayMetrics();     
		return metrics.density;
	}

	protected static void log(int level, String msg) {
		String tag = "PicFillStringSubView";
		PrintLog.printLog(tag, msg, level);
	}

	/**
	 * Logs at level 1.
	 */
	protected static void log(String msg) {
		log(1, msg);
	}
}
