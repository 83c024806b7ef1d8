/*
 * Builds and runs a drag-and-drop picture-fill exercise. Option images, decoded from paths in the
 * question data, sit in a row at the top of an AbsoluteLayout, with a background picture below
 * whose target slots (CheckImageView) are placed from the question's fill positions. While an
 * option (DragImageView) is pressed and moved, a floating copy follows the finger, the scroll
 * parent's touches are routed back to the option through mFVLocalListener, and the slot with the
 * largest overlap is outlined. On release that slot takes the option's drawable, path and index.
 * Answers are saved as '&'-joined option indexes per slot, restored from a saved track, and scored
 * by comparing each slot's path with that slot's accepted answers; init must run first because the
 * other methods read mSubInfo and mFillIVList.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.PicFillSubInfo;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;

import java.util.ArrayList;

public class PicFillPicSubView extends SingleBaseView {
	
	private static final String TAG = PicFillPicSubView.class.getSimpleName();
	/**
	 * Size of every option thumbnail and of the floating drag copy; the height also places the
	 * background picture at y = 10 + 100 = 110 inside mDragAbsolute.
	 */
	private static final int CHECK_IV_WIDTH = 100;
	private static final int CHECK_IV_HEIGHT = 100;
	
	private static final String KEY_OPTION_INDEX = "option_index";
	
	private PicFillSubInfo mSubInfo = null;
	
	private SharedPreferences mPreferences = null;
	
	private AbsoluteLayout mDragAbsolute = null;
	private LinearLayout mDragPicIVLinear = null;
	
	private ImageView mPic2FillIV = null;
	private ArrayList<CheckImageView> mFillIVList = null;
	
	/**
	 * Drag-area height, recomputed in initUI as 10 + 100 + picture height + 10; the parent only
	 * auto-scrolls while the finger's y inside mDragAbsolute is below it.
	 */
	private int mDragAbsLayoutHeight = 10;
	
	/**
	 * Installed on the scroll parent for the length of a drag so that its move, up and cancel
	 * events reach the dragged option.
	 */
	private View.OnTouchListener mFVLocalListener = null;
	
	/**
	 * Listener passed to setScrollParent, put back on the parent when a drag ends.
	 */
	private View.OnTouchListener mUserFVTouchListener = null;
	
	private View mFatherView = null;
	
	/**
	 * True from an option's ACTION_DOWN until its ACTION_UP or ACTION_CANCEL; a new press while it
	 * is true does not start a second drag.
	 */
	private boolean m_bLocalCatch = false;	
	
	/**
	 * Window position of mDragAbsolute, refreshed on every move because the parent may have
	 * scrolled since the last event.
	 */
	private int mParentX = 0;
	private int mParentY = 0;	
	
	/**
	 * Touch point inside the pressed option, subtracted on each move so the copy keeps the same
	 * offset under the finger.
	 */
	private int mPressX = 0;
	private int mPressY = 0;	
	
	/**
	 * One floating copy, created on the first drag and reused, hidden between drags;
	 * mCurDragOriView is the option being dragged, which receives forwarded events and is copied
	 * into the slot on release.
	 */
	private ImageView mDragView = null;	
	private DragImageView mCurDragOriView = null;
	
	/** 强制走指定宽度的新流程 **/
	protected static boolean opt = true;
	/**
	 * Creates the container views; mDragPicIVLinear is only attached to mDragAbsolute later, in
	 * initUI.
	 */
	public PicFillPicSubView(Context context, SubDoInfo subInfo) {
		super(context);
		mContext = context;
		
		mSubDoInfo = subInfo;
		mFillIVList = new ArrayList<PicFillPicSubView.CheckImageView>();		
		
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mDragAbsolute = new AbsoluteLayout(mContext);
		mDoExerViewLinear.addView(mDragAbsolute, lparams);
		
		mDragPicIVLinear = new LinearLayout(mContext);
		
		mPic2FillIV = new ImageView(context);
		
		mPreferences = mContext.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE);
	}
	
	/**
	 * 指定屏幕宽度初始化
	 * @param sWdith
	 */
	public void init(int sWdith){
		// Without question data nothing is built and mSubInfo stays null.
		if(mSubDoInfo == null){
			return;
		}
		mSubInfo = new PicFillSubInfo();
		mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subContentInfo.subInfo);
		
		ArrayList<String> optionList = mSubInfo.getOptions();
		if(optionList != null){
			String newPath = null;
			// Each option string whose image path Util.digTagPath can extract is replaced by that
			// path; otherwise the original string is kept and used as the path.
			for(int i = 0; i < optionList.size(); i++){
				newPath = Util.digTagPath(optionList.get(i), "image", 0);
				if(newPath != null){
					optionList.set(i, newPath);
				}
			}
			mSubInfo.setOptions(optionList);
		}

		// initUI needs the parsed mSubInfo; initLocalListener must run before any drag, since
		// ACTION_DOWN hands mFVLocalListener to the parent.
		initUI(sWdith);
		
		initLocalListener();
		
		mTotalScore = mSubInfo.score;
		mAnswer = ((PaperContent.SingleQuestion)mSubDoInfo.subContentInfo.subInfo).answer;
	}
	
	/**
	 * With opt true, as it starts, this delegates to init(1380); otherwise it repeats the same
	 * steps with the width-less initUI and part builders.
	 */
	public void init(){
		if (opt){
			init(1380);
			return;
		}
		if(mSubDoInfo == null){
			return;
		}
		mSubInfo = new PicFillSubInfo();
		mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subContentInfo.subInfo);
		
		ArrayList<String> optionList = mSubInfo.getOptions();
		if(optionList != null){
			String newPath = null;
			for(int i = 0; i < optionList.size(); i++){
				newPath = Util.digTagPath(optionList.get(i), "image", 0);
				if(newPath != null){
					optionList.set(i, newPath);
				}
			}
			mSubInfo.setOptions(optionList);
		}

		initUI();
		
		initLocalListener();
		
		mTotalScore = mSubInfo.score;
		mAnswer = ((PaperContent.SingleQuestion)mSubDoInfo.subContentInfo.subInfo).answer;
	}
	
	/**
	 * Counts slots whose placed image path equals any answer listed for the slot at the same
	 * index. Slots with a null answerList, or with no matching CheckImageView, are skipped. For
	 * example, three slots with correct images in slots 0 and 2 give 2.
	 */
	private int getRightItemNum(){
		ArrayList<PicFillSubInfo.PicFillPosInfo> fillPosList =  mSubInfo.getFillPosInfos();
		if(fillPosList == null || fillPosList.isEmpty()){
			return 0;
		}
		
		String userInput = "";
		int rightNum = 0;
		boolean bFind = false;
		
		int num = fillPosList.size();
		
		for(int i = 0; i < num; i++){
			PicFillSubInfo.PicFillPosInfo posInfo = fillPosList.get(i);
			if(posInfo.answerList == null || i >= mFillIVList.size()){
				continue;
			}
			
			CheckImageView civ = mFillIVList.get(i);
			// An unfilled slot still holds its initial path and never received an option image.
			userInput = civ.getBitmapPath();
			
			bFind = false;
			for(int j = 0; j < posInfo.answerList.size(); j++){
				String value = posInfo.answerList.get(j);
				// Strips the tag wrapper so an answer written as an image tag compares as its bare
				// path.
				if(value != null && value.indexOf("<image src") != -1){
					value = value.replace("<image src=\"", "").replace("\"/>", "");
				}
				if(userInput.equals(value)){
					bFind = true;
					break;
				}
			}
			
			if(bFind){
				rightNum++;
			}

		}
		
		return rightNum;
	}
	
	@Override
	public BaseSubView.EvaluateInfo pretendUserEvaluate() {
		BaseSubView.EvaluateInfo eInfo = new BaseSubView.EvaluateInfo();
		
		String userAnswer = getInput();
		eInfo.input = userAnswer;
		
		if(isZhuGuan()){
			eInfo.userScore = mUserScore;
			eInfo.result = evaluateResult(eInfo.userScore, mTotalScore);
		}else{
			int fillNum = getRightItemNum();
			
			ArrayList<PicFillSubInfo.PicFillPosInfo> fillPosList =  mSubInfo.getFillPosInfos();
			if(fillPosList == null){
				eInfo.userScore = 0;
				eInfo.result = 3;
			}else{
				int posNum = mSubInfo.getFillPosInfos().size();
				
				eInfo.userScore = posNum > 0 ? (int)(mSubInfo.score * ((float)fillNum / posNum)) : 0;
				
				if(fillNum == 0){
					eInfo.result = 3;
				}else if(fillNum == posNum){
					eInfo.result = 1;
				}else{
					eInfo.result = 2;
				}
			}
		}
		
		return eInfo;
	}	
	
	@Override
	public View getContentView() {
		return mContentView;
	}
	
	@Override
	public void handSubject() {
		if(mDragPicIVLinear != null){
			int childNum = mDragPicIVLinear.getChildCount();
			for(int i = 0; i < childNum; i++){
				if(mDragPicIVLinear.getChildAt(i) instanceof DragImageView){
					mDragPicIVLinear.getChildAt(i).setEnabled(false);
				}
			}
		}
		
		showAnswer();
		showAnalysisPart();
		if(isZhuGuan()){
			// Subjective questions get result 8 and keep their entered score.
			mSubDoInfo.subCtrlInfo.subResult = 8;
		}else{
			int resultCx = mSubDoInfo.subCtrlInfo.subResult;
			// The animation is shown only when subResult is still 0, before it is overwritten
			// below.
			if(resultCx == 0){
				setShowAnim(true);
			}else{
				setShowAnim(false);
			}
			
			BaseSubView.EvaluateInfo evInfo = pretendUserEvaluate();
			mUserScore = evInfo.userScore;
			
			mSubDoInfo.subCtrlInfo.subResult = evInfo.result;
			
			showScore();
		}
	}	
	
	@Override
	public void restoreUserTrack() {
		ArrayList<String> optionList = mSubInfo.getOptions();
		if(optionList == null || optionList.isEmpty()){
			return;
		}
		
		QuestionTrack questionTrack = new QuestionTrack(mContext, getLogName(), getTrackKey());
		Track track = questionTrack.getTrack();
		String answer = null;
		if(track != null){
			answer = track.getAnswer();
		}
		
		if(answer != null){
			ArrayList<String> indexList = Util.splitStringByChar(answer, '&');
			if(indexList != null){
				for(int i = 0; i < indexList.size(); i++){
					try {
						int optionIndex = Integer.parseInt(indexList.get(i));
						if(optionIndex > -1 && optionIndex < optionList.size() && i < mFillIVList.size()){
							Bitmap bitmap = BitmapFactory.decodeFile(optionList.get(optionIndex));
							if(bitmap != null){
								mFillIVList.get(i).setOptiOnIndex(optionIndex);
								mFillIVList.get(i).setImageBitmap(bitmap);
								mFillIVList.get(i).setBitampPath(optionList.get(optionIndex));
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// With no saved track the self score is reset to 0.
		mUserScore = (track != null) ? track.getSelfScore().intValue() : 0;
		setZhuGuanScore(mUserScore);
	}

	/**
	 * Lays out the option row at y = 10 and the background picture at y = 110. Each slot sits at
	 * its position offset by (startX, topY), and its collide rect uses the same coordinates,
	 * matching the drag rect built from mDragView's layout params. For example, a slot at x=40,
	 * y=30, 80x60 gets the rect (40, 140, 120, 200).
	 */
	private void initUI(int uiWidth) {
		if(mSubInfo == null){
			return;
		}
		initDescribePart(uiWidth, mSubInfo.describeStr);
		
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mContext);
		
		AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				0, 10);
		
		if(mDragPicIVLinear == null){
			mDragPicIVLinear = new LinearLayout(mContext);
		}
		mDragPicIVLinear.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mDragAbsolute.addView(mDragPicIVLinear, absParams);
		
		final ArrayList<String> optionList = mSubInfo.getOptions();
		if(optionList != null){
			View.OnClickListener imageLister = new DragPicIVListener();
			Bitmap pictureBitmap = null;
			// Options that fail to decode are left out, so a view's position in the row can differ
			// from its option index; the index is therefore stored on each view.
			for(int i = 0; i < optionList.size(); i++){
				pictureBitmap = BitmapFactory.decodeFile(optionList.get(i));
				if(pictureBitmap != null){
					DragImageView picImage = new DragImageView(mContext);
					picImage.setImageBitmap(pictureBitmap);
					
					picImage.setOptiOnIndex(i);
					picImage.setClickable(true);
					picImage.setLongClickable(true);
					picImage.setBitampPath(optionList.get(i));
					picImage.setOnClickListener(imageLister);
					
					lparams = new LinearLayout.LayoutParams(CHECK_IV_WIDTH, CHECK_IV_HEIGHT);
					lparams.rightMargin = 10;
					mDragPicIVLinear.addView(picImage, lparams);
				}
			}
		}
		
		//fillPic position
		if(mSubInfo.getFillPicPath() != null){
			Bitmap fillPicBitmap = BitmapFactory.decodeFile(mSubInfo.getFillPicPath());
			if(fillPicBitmap != null){
				mPic2FillIV.setImageBitmap(fillPicBitmap);
				mPic2FillIV.setBackgroundColor(Color.TRANSPARENT);
				
				int startX = 0;
				int topY = 10 + CHECK_IV_HEIGHT;
				// The picture is laid out at its bitmap's pixel size, which the fill positions are
				// expressed in.
				absParams = new AbsoluteLayout.LayoutParams(fillPicBitmap.getWidth(), 
						fillPicBitmap.getHeight(), startX, topY);
				mDragAbsolute.addView(mPic2FillIV, absParams);
				
				ArrayList<PicFillSubInfo.PicFillPosInfo> fillPosInfos = mSubInfo.getFillPosInfos();
				if(fillPosInfos != null){
					CheckImageView checkIV = null;
					for(int i = 0; i < fillPosInfos.size(); i++){
						PicFillSubInfo.PicFillPosInfo posInfo = fillPosInfos.get(i);
						checkIV = new CheckImageView(mContext);
						checkIV.setCollideRect(new Rect(posInfo.x + startX, posInfo.y + topY, 
								posInfo.x + startX + posInfo.width, posInfo.y + topY + posInfo.height));
						absParams = new AbsoluteLayout.LayoutParams(posInfo.width, posInfo.height, 
								posInfo.x + startX, posInfo.y + topY);
						
						mDragAbsolute.addView(checkIV, absParams);
						// mFillIVList keeps the order of the fill positions; getRightItemNum,
						// getInput and restoreUserTrack all pair slot i with position i.
						mFillIVList.add(checkIV);
					}
				}
				
				// For example, a 300-pixel-high picture gives a drag-area height of 420.
				mDragAbsLayoutHeight = 10 + CHECK_IV_HEIGHT + fillPicBitmap.getHeight() + 10;
			}
		}
		
		// Built here but kept hidden until handSubject makes them visible.
		initAnswerPart(uiWidth, mSubInfo.dispAnswers);
		initAnalysisPart(uiWidth, mSubInfo.analysisStr);
		
	}	
	/**
	 * Same layout as initUI(int), using the part builders that take no width.
	 */
	private void initUI() {
		if(mSubInfo == null){
			return;
		}
		initDescribePart(mSubInfo.describeStr);
		
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mContext);
		
		AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				0, 10);
		
		if(mDragPicIVLinear == null){
			mDragPicIVLinear = new LinearLayout(mContext);
		}
		mDragPicIVLinear.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mDragAbsolute.addView(mDragPicIVLinear, absParams);
		
		final ArrayList<String> optionList = mSubInfo.getOptions();
		if(optionList != null){
			View.OnClickListener imageLister = new DragPicIVListener();
			Bitmap pictureBitmap = null;
			for(int i = 0; i < optionList.size(); i++){
				pictureBitmap = BitmapFactory.decodeFile(optionList.get(i));
				if(pictureBitmap != null){
					DragImageView picImage = new DragImageView(mContext);
					picImage.setImageBitmap(pictureBitmap);
					
					picImage.setOptiOnIndex(i);
					picImage.setClickable(true);
					picImage.setLongClickable(true);
					picImage.setBitampPath(optionList.get(i));
					picImage.setOnClickListener(imageLister);
					
					lparams = new LinearLayout.LayoutParams(CHECK_IV_WIDTH, CHECK_IV_HEIGHT);
					lparams.rightMargin = 10;
					mDragPicIVLinear.addView(picImage, lparams);
				}
			}
		}
		
		//fillPic position
		if(mSubInfo.getFillPicPath() != null){
			Bitmap fillPicBitmap = BitmapFactory.decodeFile(mSubInfo.getFillPicPath());
			if(fillPicBitmap != null){
				mPic2FillIV.setImageBitmap(fillPicBitmap);
				mPic2FillIV.setBackgroundColor(Color.TRANSPARENT);
				
				int startX = 0;
				int topY = 10 + CHECK_IV_HEIGHT;
				absParams = new AbsoluteLayout.LayoutParams(fillPicBitmap.getWidth(), 
						fillPicBitmap.getHeight(), startX, topY);
				mDragAbsolute.addView(mPic2FillIV, absParams);
				
				ArrayList<PicFillSubInfo.PicFillPosInfo> fillPosInfos = mSubInfo.getFillPosInfos();
				if(fillPosInfos != null){
					CheckImageView checkIV = null;
					for(int i = 0; i < fillPosInfos.size(); i++){
						PicFillSubInfo.PicFillPosInfo posInfo = fillPosInfos.get(i);
						checkIV = new CheckImageView(mContext);
						checkIV.setCollideRect(new Rect(posInfo.x + startX, posInfo.y + topY, 
								posInfo.x + startX + posInfo.width, posInfo.y + topY + posInfo.height));
						absParams = new AbsoluteLayout.LayoutParams(posInfo.width, posInfo.height, 
								posInfo.x + startX, posInfo.y + topY);
						
						mDragAbsolute.addView(checkIV, absParams);
						mFillIVList.add(checkIV);
					}
				}
				
				mDragAbsLayoutHeight = 10 + CHECK_IV_HEIGHT + fillPicBitmap.getHeight() + 10;
			}
		}
		
		initAnswerPart(mSubInfo.dispAnswers);
		initAnalysisPart(mSubInfo.analysisStr);
		
	}	
	
	private void showAnswer() {
		mAnswerLinear.setVisibility(View.VISIBLE);
	}	
	
	private void showAnalysisPart() {
		mAnalysisLinear.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void submit() {
		if(mDragPicIVLinear != null){
			int childNum = mDragPicIVLinear.getChildCount();
			for(int i = 0; i < childNum; i++){
				if(mDragPicIVLinear.getChildAt(i) instanceof DragImageView){
					mDragPicIVLinear.getChildAt(i).setEnabled(false);
				}
			}
		}
		
		if(isZhuGuan()){
			mSubDoInfo.subCtrlInfo.subResult = 8;
		}else{
			int resultCx = mSubDoInfo.subCtrlInfo.subResult;
			if(resultCx == 0){
				setShowAnim(true);
			}else{
				setShowAnim(false);
			}
			
			BaseSubView.EvaluateInfo evInfo = pretendUserEvaluate();
			mUserScore = evInfo.userScore;
			
			mSubDoInfo.subCtrlInfo.subResult = evInfo.result;
			
			showScore();
		}
	}	
	
	/**
	 * One entry per slot, each followed by '&'; empty slots give -1, so three slots might give
	 * "2&-1&0&". No slots gives an empty string.
	 */
	private String getInput(){
		String strOption = "";
		if(mFillIVList != null){
			for(int i = 0; i < mFillIVList.size(); i++){
				strOption += (mFillIVList.get(i).getOptionIndex() + "&");
			}
		}
		return strOption;
	}

	@Override
	public String getUserAnswer() {
		return getInput();
	}	
	
	/**
	 * Click handler on each option; it does nothing, and dragging is done in
	 * DragImageView.onTouchEvent.
	 */
	private class DragPicIVListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
		}		
		
	}
	
	/**
	 * Drop slot: it stores the filled option's path and index, its rect in mDragAbsolute
	 * coordinates, and a checked flag that draws an 8-pixel orange outline while a drag hovers
	 * over it.
	 */
	private class CheckImageView extends ImageView{
		private String mBitmapPath = "";
		private Paint mPaint = null;
		
		private boolean m_bChecked = false;
		
		private int mOptionIndex = -1;
		private Rect mCollideRect;

		public CheckImageView(Context context) {
			super(context);
			init();
		}
		public CheckImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}
		
		public void init(){
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(8);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.rgb(249, 158, 0));
		}
		
		public void setBitampPath(String path){
			mBitmapPath = path;
		}
		
		public String getBitmapPath(){
			return mBitmapPath;
		}		
		
		public void setOptiOnIndex(int optionIndex){
			mOptionIndex = optionIndex;
		}
		
		public int getOptionIndex(){
			return mOptionIndex;
		}
		
		public void setCollideRect(Rect collide){
			mCollideRect = collide;
		}
		
		public Rect getCollideRect(){
			return mCollideRect;
		}
		
		public void setChecked(boolean bCheck){
			m_bChecked = bCheck;
		}
		
		public boolean isChecked(){
			return m_bChecked;
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if(!m_bChecked){
				return;
			}

			// The outline is drawn after super.onDraw, so it appears on top of any filled image.
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		}
	}
	
	/**
	 * Option thumbnail that starts and drives a drag; mDragRect is reused for every move instead
	 * of allocating a new one.
	 */
	private class DragImageView extends ImageView{
		private String mBitmapPath = "";

		private Rect mDragRect = null;
		
		private int mOptionIndex = -1;

		public DragImageView(Context context) {
			super(context);
			init();
		}
		public DragImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}
		
		private void init() {
			mDragRect = new Rect();
		}
		
		public void setBitampPath(String path){
			mBitmapPath = path;
		}
		
		public String getBitmapPath(){
			return mBitmapPath;
		}
		
		public void setOptiOnIndex(int optionIndex){
			mOptionIndex = optionIndex;
		}
		
		public int getOptionIndex(){
			return mOptionIndex;
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Once disabled by submit or handSubject, the default handling applies and no drag
			// begins.
			if(!isEnabled()){
				return super.onTouchEvent(event);
			}
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				Log.w(TAG, "DragImageView: -- action:ACTION_DOWN");
				if(m_bLocalCatch){
					return false;
				}
				
				if(mDragView == null){
					mDragView = new ImageView(mContext);
					
					mDragView.setVisibility(View.GONE);
					mDragAbsolute.addView(mDragView);
				}
				
				mDragView.setVisibility(View.VISIBLE);
				// The copy shows the same drawable as the option it was taken from.
				mDragView.setImageDrawable(getDrawable());
				
				int[] screenPos = new int[2];
				getLocationOnScreen(screenPos);
				
				int thisLeft = screenPos[0];
				int thisTop = screenPos[1];
				
				// Turns the option's position into mDragAbsolute's coordinates so the copy first
				// appears over the original.
				mDragAbsolute.getLocationInWindow(screenPos);
				
				AbsoluteLayout.LayoutParams absParam = new AbsoluteLayout.LayoutParams(CHECK_IV_WIDTH, CHECK_IV_HEIGHT, 
						thisLeft - screenPos[0], thisTop - screenPos[1]);
				
				mDragView.setLayoutParams(absParam);
				
				mPressX = (int)event.getX();
				mPressY = (int)event.getY();
				
				mCurDragOriView = DragImageView.this;
				
				// From here the parent's touch events go through mFVLocalListener to
				// mCurDragOriView, which must be set before this call.
				holdParent(mFVLocalListener);

				m_bLocalCatch = true;
				return false;
			case MotionEvent.ACTION_MOVE:
				int[] mPos = new int[2];
				mDragAbsolute.getLocationInWindow(mPos);
				mParentX = mPos[0];
				mParentY = mPos[1];
				
				// Auto-scrolling only happens when the parent is a ScrollView and the finger is
				// inside the drag area.
				if(mFatherView != null && m_bLocalCatch){
					if(mFatherView instanceof ScrollView){
						int curX2Origin = (int)event.getRawX();
						int curY2Origin = (int)event.getRawY();
						
						int curY2Parent = curY2Origin - mParentY;
						
						if(curY2Parent < mDragAbsLayoutHeight){
							float dragX = curX2Origin - mParentX + 
								mDragAbsolute.getLeft() + 
								mDoExerViewLinear.getLeft();
							
							float dragY = curY2Origin - mParentY + 
									mDragAbsolute.getTop() + 
									mDoExerViewLinear.getTop();
							
							// Scroll the parent so the drag point stays inside its visible area
							int scrollUpBottom = mFatherView.getScrollY() + mFatherView.getHeight();
							// Distance past the visible edge: with scrollY 200 and height 800,
							// dragY 1050 scrolls by +50, dragY 150 by -50, and dragY 500 by 0. The
							// horizontal amount below is worked out the same way.
							float bottomDragPix = dragY - scrollUpBottom;
							if(bottomDragPix < 0){
								bottomDragPix = dragY - mFatherView.getScrollY();
								if(bottomDragPix > 0){
									bottomDragPix = 0;
								}
							}
							
							int scrollLeftX = mFatherView.getScrollX() + mFatherView.getWidth();
							float rightDragPix = dragX - scrollLeftX;
							if(rightDragPix < 0){
								rightDragPix = dragX - mFatherView.getScrollX();
								if(rightDragPix > 0){
									rightDragPix = 0;
								}
							}
							
							mFatherView.scrollBy((int)rightDragPix, (int)bottomDragPix);
						}	
					}
				}
				
				if(m_bLocalCatch){
					int curX2Origin = (int)event.getRawX();
					int curY2Origin = (int)event.getRawY();
					
					mDragAbsolute.getLocationInWindow(mPos);
					mParentX = mPos[0];
					mParentY = mPos[1];
					
					AbsoluteLayout.LayoutParams mAbsPosParams = (AbsoluteLayout.LayoutParams)mDragView.getLayoutParams();
					
					// Keeps the finger's press offset: raw x 500, parent x 100 and press x 30 put
					// the copy at x = 370.
					mAbsPosParams.x = curX2Origin - mParentX - mPressX;
					mAbsPosParams.y = curY2Origin - mParentY - mPressY;
					mDragView.setLayoutParams(mAbsPosParams);
					
					// The drag rect uses the same coordinates as the slot collide rects, so
					// updateCollideIV can compare them directly.
					mDragRect.left = mAbsPosParams.x;
					mDragRect.top = mAbsPosParams.y;
					mDragRect.right = mAbsPosParams.x + mDragView.getWidth();
					mDragRect.bottom = mAbsPosParams.y + mDragView.getHeight();
					
					updateCollideIV(mDragRect);
					// Consuming the move keeps the event sequence on this drag.
					return true;
				}
				
				break;
			case MotionEvent.ACTION_CANCEL:
				Log.w(TAG, "DragImageView: -- action:ACTION_CANCEL");
				// A cancelled drag hides the copy without filling any slot and gives the parent
				// back its own listener.
				m_bLocalCatch = false;
				if(mDragView != null){
					mDragView.setVisibility(View.GONE);
				}
				untieParent();
				break;
			case MotionEvent.ACTION_UP:
				Log.w(TAG, "DragImageView: -- action:ACTION_UP");
				
				m_bLocalCatch = false;
				
				if(mDragView != null){
					mDragView.setVisibility(View.GONE);
				}
				
				// Whichever slot was outlined on the last move receives the dragged option.
				setChoosePicToFill();
				
				untieParent();
				break;
			}
			return false;
		}
	}
	
	/**
	 * Forwards the parent's events to the option being dragged; returning true on ACTION_MOVE
	 * consumes the move at the parent. ACTION_DOWN is ignored because the drag began on the option
	 * itself.
	 */
	private void initLocalListener() {
		mFVLocalListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_CANCEL:
					mCurDragOriView.dispatchTouchEvent(event);
					break;
				case MotionEvent.ACTION_UP:
					mCurDragOriView.dispatchTouchEvent(event);
					break;
				case MotionEvent.ACTION_MOVE:
					mCurDragOriView.dispatchTouchEvent(event);
					return true;
				}
				return false;
			}
		};
		
	}
	
	/**
	 * Replaces the parent's touch listener for the length of a drag; untieParent restores the one
	 * given to setScrollParent.
	 */
	private void holdParent(View.OnTouchListener touchListener){
		if(mFatherView != null){
			mFatherView.setOnTouchListener(touchListener);
		}
	}
	
	private void untieParent(){
		if(mFatherView != null){
			mFatherView.setOnTouchListener(mUserFVTouchListener);
		}
	}
	
	/**
	 * Without this call mFatherView stays null, so auto-scroll and event forwarding are both
	 * skipped.
	 */
	public void setScrollParent(View orientationView, View.OnTouchListener touchListener){
		mFatherView = orientationView;
		mUserFVTouchListener = touchListener;
	}
	
	/**
	 * updateCollideIV leaves at most one slot checked. That slot takes the dragged option's
	 * drawable, path and index, replacing any earlier fill, and its outline is cleared.
	 */
	private void setChoosePicToFill(){
		if(mFillIVList == null){
			return ;
		}
		CheckImageView checkIV = null;
		for(int i = 0; i < mFillIVList.size(); i++){
			checkIV = mFillIVList.get(i);
			
			if(checkIV.isChecked()){
				if(mCurDragOriView != null){
					checkIV.setImageDrawable(mCurDragOriView.getDrawable());
					
					checkIV.setBitampPath(mCurDragOriView.getBitmapPath());
					checkIV.setOptiOnIndex(mCurDragOriView.getOptionIndex());
				}
				checkIV.setChecked(false);
				checkIV.invalidate();
			}	
		}
	}	
	
	/**
	 * Picks the slot with the largest overlap area; on a tie the lower index wins because the
	 * comparison is strict, and with no overlap no slot is checked. Every slot is invalidated so
	 * outlines that were removed get redrawn.
	 */
	private void updateCollideIV(Rect dragRect) {
		if(mFillIVList == null){
			return ;
		}
		CheckImageView checkIV = null;
		int aimIndex = 0;
		int maxCheckColliSize = 0;
		int colliSize = 0;
		for(int i = 0; i < mFillIVList.size(); i++){
			checkIV = mFillIVList.get(i);
			
			colliSize = checkCollideRegion(dragRect, checkIV.getCollideRect());
			if(colliSize > maxCheckColliSize){
				maxCheckColliSize = colliSize;
				aimIndex = i;
			}

			checkIV.setChecked(false);
		}
		
		if(maxCheckColliSize > 0){
			mFillIVList.get(aimIndex).setChecked(true);
		}
		
		for(int i = 0; i < mFillIVList.size(); i++){
			mFillIVList.get(i).invalidate();
		}
	}
	
	/**
	 * Overlap along each axis is the sum of both lengths minus the span they cover together. For
	 * rects (0,0,100,100) and (60,40,140,120): width 100 + 80 - 140 = 40, height 100 + 80 - 120 =
	 * 60, area 2400. Rects that only touch or are apart give 0.
	 */
	public int checkCollideRegion(Rect rect1, Rect rect2){
		int rect1Width = rect1.right - rect1.left;
		int rect1Height = rect1.bottom - rect1.top;
		
		int rect2Width = rect2.right - rect2.left;
		int rect2Height = rect2.bottom - rect2.top;
		
		int triWidth = 0;
		if(rect1.right <= rect2.left){
			triWidth = rect1.left;
			triWidth = rect2.right - triWidth;
		}else if(rect1.right <= rect2.right){
			triWidth = rect2.right;
			triWidth = triWidth - (rect1.left > rect2.left ? rect2.left : rect1.left);
		}else{
			triWidth = rect1.right;
			triWidth = triWidth - (rect1.left > rect2.left ? rect2.left : rect1.left);
		}
		
		int collideWidth = rect1Width + rect2Width - triWidth;
		if(collideWidth <= 0){
			return 0;
		}
		
		int triHeight = 0;
		if(rect1.bottom <= rect2.top){
			triHeight = rect1.top;
			triHeight = rect2.bottom - triHeight;
		}else if(rect1.bottom <= rect2.bottom){
			triHeight = rect2.bottom;
			triHeight = triHeight - (rect1.top > rect2.top ? rect2.top : rect1.top);
		}else{
			triHeight = rect1.bottom;
			triHeight = triHeight - (rect1.top > rect2.top ? rect2.top : rect1.top);
		}
		
		int collideHeight = rect1Height + rect2Height - triHeight;
		if(collideHeight <= 0){
			return 0;
		}
		
		return collideWidth * collideHeight;
	}
}
