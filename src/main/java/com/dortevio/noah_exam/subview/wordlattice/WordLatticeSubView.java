package com.dortevio.noah_exam.subview.wordlattice;

import android.content.Context;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.EditTextUtil;
import com.dortevio.exam.util.OtherUtils;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.exam.util.WordLatticeUtil;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.util.FlipGesture;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.EScrollView;
import com.dortevio.noah_exam.widget.ImgSwitcher;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.penwriterlib.PenRecogView;
import com.dortevio.penwriterlib.recognize.OnRecognizeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class WordLatticeSubView  extends BaseSingleView implements IBaseSubView{
	private CustomFillComView mFillComView;						//整个自定义大控件

	private static final int CUSTOM_FILL_GROUP_ID_STEM = 18;     //tag组ID
	private static final int CUSTOM_FILL_TAG_GROUP_ID = 2018;
	private static final int MSG_WRITE = 100;

	
	private int mLatticeMinHeight = 0;
	private int mLatticeMinWidth = 0;
	private int mLatticeTextSize = 0;
	
	private AbsoluteLayout mWordFillAbsolute;						//填空项相对布局

	public final static String KEY_WORD_LATTICE_INPUT = "word_lattice_input";		//用户轨迹中标签
	
	private int mCurEditIndex = 0;								//手写识别区域应该填在哪个填空里
	
	private PenRecogView mHandWrite;								//自定义手写坐标
	private boolean mBLocalCatch = false;
	private int mHandWriteTop = 0;
	private int mHandWriteLeft = 0;
	private ArrayList<EditText> mEditTextList;
	private View.OnTouchListener mFVListener4HW;

	private int lastScrollY;

	private ShowNotifyLinearLayout mWholeConLinear;					//题目整体分为上题目及下边手写板,这是上部分题目容器
	private LinearLayout mHandWriteLinear;							//此容器装有手写板,与手写板的偏移需要动态调整
	private RelativeLayout mRlAllWrite;
	private int wordLatticeWidth;
	private int wordLatticeHeight;
	private int mPaddingRight;
	
	private WordLatticeSubInfo mSubInfo;

	public WordLatticeSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo,
                              int contentViewWidth) {
		super(context, subDoInfo, contentViewWidth);
	}

	@Override
	public void init() {


		wordLatticeWidth = mContext.getResources().getDimensionPixelSize(R.dimen.word_lattice_width);
		wordLatticeHeight = mContext.getResources().getDimensionPixelSize(R.dimen.word_lattice_height);
		mPaddingRight = DipUtil.dp2px(mContext, 100f);
		//最外层控件
		mWholeConLinear = new ShowNotifyLinearLayout(mContext);
		LinearLayout.LayoutParams mWholeConLinearLP = null;
		if(!isChild){
			mWholeConLinearLP = new LinearLayout.LayoutParams(
					DipUtil.dp2px(mContext, 850), ViewGroup.LayoutParams.WRAP_CONTENT);
			mWholeConLinear.setOrientation(LinearLayout.HORIZONTAL);
		}else{
			mWholeConLinearLP = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		mWholeConLinearLP.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);
		mDoExerciseViewLinear.addView(mWholeConLinear);
		//绝对布局控件
		mWordFillAbsolute = new AbsoluteLayout(mContext);
		mWholeConLinear.addView(mWordFillAbsolute, mWholeConLinearLP);
		if(!isChild){
			mHandWriteLinear = new LinearLayout(mContext);
			mHandWriteLinear.setOrientation(LinearLayout.HORIZONTAL);
			mHandWriteLinear.setBackgroundResource(R.drawable.ne_handwrite_lattic);
			int commonPadding = DipUtil.dp2px(mContext, 15);
			
			mHandWriteLinear.setPadding(commonPadding, commonPadding, commonPadding, commonPadding);
			LinearLayout.LayoutParams mHandWriteLinearLP = new LinearLayout.LayoutParams(
					wordLatticeWidth, wordLatticeHeight);
			mWholeConLinear.addView(mHandWriteLinear,mHandWriteLinearLP);
		}
		
		mEditTextList = new ArrayList<EditText>();

		mLatticeMinWidth = mContext.getResources().getDimensionPixelSize(R.dimen.word_lattice_item_min_width);
		mLatticeMinHeight = mContext.getResources().getDimensionPixelSize(R.dimen.word_lattice_item_min_height);
		mLatticeTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.word_lattice_word_lattice_textsize);
		mUserInputKey = mSubDoInfo.userTrackName + KEY_WORD_LATTICE_INPUT;

		mSubInfo = new WordLatticeSubInfo();
		mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subData);
		
		initUI();
		initLocalListener();
		
		mTotalScore = mSubInfo.score;
		if(mEditTextList.size() > 0){
			mCurEditIndex = 0;
			if(!isChild)mEditTextList.get(0).requestFocus();
		}

		if(mWholeConLinear != null){
			mWholeConLinear.mShowNotify = ()-> {
                if (mScrollCallback != null){
                    mScrollCallback.onDistance(null,0);
                }

            };
		}
	}

	private EScrollView.IScrollCallback mScrollCallback;
	/**
	 * 初始化UI
	 */
	private void initUI() {

		if(mSubInfo == null){
			return;
		}

		//初始化描述部分
		initDescribePart(mSubInfo.describeStr);

		//设置UI的属性
		InstanceRichMediaComView instanceRichView;
		instanceRichView = new InstanceRichMediaComView(mContext, getSubID() + 8000);
		mFillComView = instanceRichView.getCustomFillComView();
		mFillComView.setTagGroupId(CUSTOM_FILL_TAG_GROUP_ID);
		int commentPadding =  mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);
		int commentPadding1 =  mContext.getResources().getDimensionPixelSize(R.dimen.padding_20);
		if(isChild){
			instanceRichView.draw(mSubInfo.subTitleStr, mContentViewWidth);
		}else{
			instanceRichView.draw(mSubInfo.subTitleStr, mContentViewWidth -wordLatticeWidth - mPaddingRight - commentPadding);
		}


		instanceRichView.setMediaViewClickListener(mMediaListen);
		mWordFillAbsolute.addView(instanceRichView);
		{
				List<Util.TagStringInfo> tagInfoList = mFillComView.getTagPosInfoList(CUSTOM_FILL_TAG_GROUP_ID);
				if(tagInfoList != null){
					int maxTagNum = tagInfoList.size();
					for(int i=0; i<maxTagNum; i++){
						Util.TagStringInfo tagStringInfo = tagInfoList.get(i);
						if (tagStringInfo.type == null)
							continue;
						if (tagStringInfo.tag.equalsIgnoreCase("media")){

							if (tagStringInfo.type.equalsIgnoreCase("5") || tagStringInfo.type.equalsIgnoreCase("4")) {

								String attribute = tagStringInfo.attribute;
								int startIndex = attribute.indexOf("content=\"") + "content=\"".length();
								String content = attribute.substring(startIndex, attribute.lastIndexOf("\""));
								CalculatorView calcView = new CalculatorView(mContext);
								calcView.setFormula(content);
								AbsoluteLayout.LayoutParams layoutParams;
								layoutParams = new AbsoluteLayout.LayoutParams(tagStringInfo.width,
			                            tagStringInfo.height, tagStringInfo.x, tagStringInfo.y+commentPadding);
								mWordFillAbsolute.addView(calcView, layoutParams);
							} else if (tagStringInfo.type.equalsIgnoreCase("3")) {

								String attribute = tagStringInfo.attribute;
								int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
								String path = attribute.substring(startIndex, attribute.lastIndexOf("\""));

								DmplayerView dmPlayView = new DmplayerView(mContext);
								dmPlayView.setPath(path, 0);
								dmPlayView.setOnClickListener(v->{
									((DmplayerView) v).start();
								});

								AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(tagStringInfo.width,
										tagStringInfo.height, tagStringInfo.x, tagStringInfo.y+commentPadding);
								mWordFillAbsolute.addView(dmPlayView, layoutParams);
							} else if (tagStringInfo.type.equalsIgnoreCase("1")) {

								String attribute = tagStringInfo.attribute;
								int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
								String path = attribute.substring(startIndex, attribute.lastIndexOf("\""));
								MathModelView modelView=new MathModelView(mContext);
								modelView.setFilePath(path);

								AbsoluteLayout.LayoutParams layoutParams=new AbsoluteLayout.LayoutParams(tagStringInfo.width,
										tagStringInfo.height, tagStringInfo.x, tagStringInfo.y+commentPadding);

								mWordFillAbsolute.addView(modelView,layoutParams);
							} else if (tagStringInfo.type.equalsIgnoreCase("2")) {

								String attribute = tagStringInfo.attribute;
								int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
								final String path = attribute.substring(startIndex, attribute.lastIndexOf("\""));

								ImageView dmsImageView = new ImageView(mContext);
								dmsImageView.setImageResource(R.drawable.ne_dms_bt);
								dmsImageView.setTag(path);
                                dmsImageView.setOnClickListener(v->{
                                    String strPath = "file://" + path;
                                    OtherUtils.startDMS(mContext, strPath);
                                });

								AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(tagStringInfo.width,
										tagStringInfo.height, tagStringInfo.x, tagStringInfo.y+commentPadding);
								mWordFillAbsolute.addView(dmsImageView,layoutParams);
							}
						} else if(tagStringInfo.tag.equalsIgnoreCase("frames")){
							String attribute = tagStringInfo.attribute;
							int startWidthIndex = attribute.indexOf("width=\"") + "width=\"".length();

							int startHeightIndex = attribute.indexOf("height=\"") + "height=\"".length();

							int startFileIndex = attribute.indexOf("files=\"") + "files=\"".length();
							int width=0,height=0;
							try {
								width=Integer.parseInt(attribute.substring(startWidthIndex,attribute.indexOf("\"",startWidthIndex)));
								height=Integer.parseInt(attribute.substring(startHeightIndex,attribute.indexOf("\"",startHeightIndex)));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							String strFiles = attribute.substring(startFileIndex, attribute.lastIndexOf("\""));
							String[] fileStrArray = null;
							try {
								fileStrArray = strFiles.split(",");
							} catch (PatternSyntaxException e) {
								e.printStackTrace();
							}
							ImgSwitcher imgSwitcher= new ImgSwitcher(mContext,fileStrArray,300);
							AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width,
		                            height, tagStringInfo.x, tagStringInfo.y+commentPadding1);
		                    mWordFillAbsolute.addView(imgSwitcher, layoutParams);
						}
					}
				}
		}
			    AbsoluteLayout.LayoutParams layoutParams = null;
				List<CustomFillComView.FillPosInfo> fillPosInfoList = mFillComView.getFillPosInfoListByGroup(CUSTOM_FILL_GROUP_ID_STEM);
				if(fillPosInfoList != null){
					int maxFillNum = fillPosInfoList.size();

					for(int i=0; i<maxFillNum; i++){		
						CustomFillComView.FillPosInfo fillInfo = fillPosInfoList.get(i);
						String strCon = mSubInfo.getFillViewContentById(i);
						if(strCon == null)continue;
						layoutParams = new AbsoluteLayout.LayoutParams(
								fillInfo.width,  fillInfo.height, fillInfo.x, fillInfo.y+commentPadding);
						WordDisplayComView wordDisplayComView=new WordDisplayComView(mContext,strCon,fillInfo.width,fillInfo.height,i);
						mWordFillAbsolute.addView(wordDisplayComView, layoutParams);

		
					}
				}
		
		initHandWrite();
	}

	private static class ShowNotifyLinearLayout extends LinearLayout{

		public IShowNotify mShowNotify;

		public ShowNotifyLinearLayout(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

			if(mShowNotify != null){

				mShowNotify.onShowNotify();
			}
		}


		public  interface IShowNotify{
			void onShowNotify();
		}
	}

	public class WordDisplayComView extends LinearLayout {

		public WordDisplayComView(Context context,String strWord,int width,int height,int id) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);


			CustomFillComView pingYin=new CustomFillComView(mContext);
			pingYin.reDrawComView(strWord,width);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pingYin.getTrueWidth(),
                    DipUtil.dp2px(mContext, 40));
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
			addView(pingYin, layoutParams);

			layoutParams=new LinearLayout.LayoutParams(mLatticeMinWidth,
					height - mLatticeTextSize - mContext.getResources().getDimensionPixelSize(R.dimen.padding_10));
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
			EditText editText = new EditText(mContext);
			editText.setBackgroundResource(R.drawable.ne_handwrite_lattic_small);
			editText.setLayoutParams(layoutParams);
			editText.setId(id);
			editText.setGravity(Gravity.CENTER);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30F);
			EditTextUtil.disableSoftInput(editText);  //禁止软键盘弹出，但不影响光标
			editText.setOnClickListener(v->{
                mCurEditIndex = v.getId();
                if(isChild && isEnabled()) {
                    mRlAllWrite.setVisibility(VISIBLE);
                }
            });
			editText.setOnFocusChangeListener((v,hasFocus)->{
                if(hasFocus){
                    mCurEditIndex = v.getId();
                    if(isChild && isEnabled()) {
                    	mRlAllWrite.setVisibility(VISIBLE);
                    }
                }
            });

			addView(editText, layoutParams);

			mEditTextList.add(editText);

		}
	}
	
	public static class FillViewInfo{
		public int id;//填空项的ID
		public String strContent;
		public int width; 
		public int height;
	}

	/**
	 * 显示整体的笔顺控件
	 */
	private void initHandWrite() {
		mHandWrite = new PenRecogView(mContext);
		mHandWrite.setUsePressStrokeStrickly();
		mHandWrite.setRecogSym(false);
		mHandWrite.setRecogSingleWord(true);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mHandWrite.setLayoutParams(lp);
		mHandWrite.setRecogSym(false);
		
		mHandWrite.setOnRecognizeListener(new OnRecognizeListener() {
			
			@Override
			public void onRecogFinish(String[] recogRes, Path[] strPath,
					short[] arg2) {
				String candidateData = "";
				for (int i = 0; i < recogRes.length; i++) {
					candidateData += recogRes[i] + "|";
				}
				if(mCurEditIndex < 0 || mCurEditIndex >= mEditTextList.size()){
					Message msg = Message.obtain();
					msg.what = MSG_WRITE;
					handler.sendMessageDelayed(msg, 1000);
					return;
				}
				
				
				if(recogRes.length > 0){
					EditText editText = mEditTextList.get(mCurEditIndex);
					ArrayList<String> curAnswer;
					if(mSubInfo.getAnswers().size() > mCurEditIndex){
						curAnswer =  mSubInfo.getAnswers().get(mCurEditIndex);
						editText.setText(WordLatticeUtil.dealSpecialAns(curAnswer, recogRes[0]));
					}else{
						editText.setText(recogRes[0]);
					}
				}
				
				if(mCurEditIndex+1 < mEditTextList.size()){ 
					mCurEditIndex +=1;
					mEditTextList.get(mCurEditIndex).requestFocus();
					
			    	if(mScrollCallback != null){
			    		mScrollCallback.onDistance(null, 0);
			    	}
				}

				Message msg = Message.obtain();
				msg.what = MSG_WRITE;
				handler.sendMessageDelayed(msg, 1000);
			}
			
			@Override
			public void onRecogTemp(String[] arg0, Path[] arg1) {
			}
		});
		
		//解决手写区域与主界面滑动的冲突
		mHandWrite.setOnTouchListener((v, event)->{
            FlipGesture.cancelFromSky();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    mBLocalCatch = false;
                    untieParent();
                    break;
                case MotionEvent.ACTION_DOWN:
                    handler.removeMessages(MSG_WRITE);
                    if(getScrollView() != null){
                        getScrollView().setCannotTouch(true);
                    }
                    if(!mBLocalCatch){
                        ViewParent parent = v.getParent();
                        if(parent != null){
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        int[] location = new int[2];
                        mHandWrite.getLocationOnScreen(location);
                        mHandWriteLeft = location[0];
                        mHandWriteTop = location[1];
                        holdParent(mFVListener4HW);
                        mBLocalCatch = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Log.d("hand", "write:---ACTION_CANCEL-------");
                    mBLocalCatch = false;
                    untieParent();
                    if(getScrollView() != null){
                        getScrollView().setCannotTouch(false);
                    }
                    return true;
                default:
                    break;
            }
            return false;
        });
		
		mHandWriteLinear.removeAllViewsInLayout();
		mHandWriteLinear.addView(mHandWrite);
	}

	/**
	 * 父布局的点击事件
	 * */
	private void holdParent(View.OnTouchListener onTouchListener) {
		if(getScrollView() != null){
			getScrollView().setOnTouchListener(onTouchListener);
		}
	}
	
	/**
	 * 为取得childtouch而放弃取得父控件的的Touch处理
	 * */
	private void untieParent(){
		if(getScrollView() != null){
			getScrollView().setOnTouchListener(null);
		}
	}

	/**
	 * 初始化一些监听
	 */
	private void initLocalListener() {
		mFVListener4HW = (v,event)->{
            switch (event.getAction()){
                case MotionEvent.ACTION_MOVE:
                    //将event的NCW坐标转为相对笔顺区域坐标系
                    if(mBLocalCatch){
                        MotionEvent me = MotionEvent.obtain(event);
                        me.setLocation(event.getRawX() - mHandWriteLeft, event.getRawY() - mHandWriteTop);
                        mHandWrite.dispatchTouchEvent(me);
                        return true;
                    }
                case MotionEvent.ACTION_UP:
                    //将event的NCW坐标转为相对笔顺区域坐标系
                    MotionEvent me = MotionEvent.obtain(event);
                    me.setLocation(event.getRawX() - mHandWriteLeft, event.getRawY() - mHandWriteTop);
                    mHandWrite.dispatchTouchEvent(me);
                    break;
                default:
                    break;
            }
            return false;
        };

        int datumBottomLine = mContext.getResources().getDimensionPixelSize(R.dimen.word_lattice_datum_bottom_line);
        mScrollCallback = (scrollView,distance)->{
            if(isChild){
                return;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mHandWriteLinear.getLayoutParams();
            int parentHeight = mWholeConLinear.getHeight();

            int[] location=new int[2];
            mWholeConLinear.getLocationOnScreen(location);

            int top = datumBottomLine - mHandWriteLinear.getMeasuredHeight() - location[1];

            if (top + mHandWriteLinear.getMeasuredHeight() > parentHeight){
                top = parentHeight - mHandWriteLinear.getMeasuredHeight();
            }

            if (top < 0){
                top = 0;
            }

            layoutParams.topMargin = top;
            mHandWriteLinear.setLayoutParams(layoutParams);
            mHandWriteLinear.invalidate();
        };
	}

	private boolean itemIsRight(int index){
		if(mEditTextList == null || mSubInfo.getAnswers() == null){
			return false;
		}

		int min = Math.min(mEditTextList.size(), mSubInfo.getAnswers().size());
		if(!(index >= 0 && index < min))return false;

		String input = mEditTextList.get(index).getText().toString();
		ArrayList<String> curItemAns = mSubInfo.getAnswers().get(index);
		
		for(int i=0; i<curItemAns.size(); i++){
			if(Util.replaceSymbol(input).equals(Util.replaceSymbol(curItemAns.get(i)))){
				return true;
			}
		}
		return false;
	}

	@Override
	public BaseSubView.EvaluateInfo pretendUserEvaluate() {

		BaseSubView.EvaluateInfo eva = new BaseSubView.EvaluateInfo();
		if(mEditTextList == null || mEditTextList.isEmpty() || mSubInfo.getAnswers() == null){
			eva.userScore = 0;
			eva.result = 3;
			return eva;
		}
		
		int rightCount = 0;
		for(int i=0; i<mEditTextList.size(); i++){
			if(itemIsRight(i)){
				rightCount++;
			}
		}
		eva.userScore = (int) (mSubInfo.score*(rightCount/(float)mEditTextList.size()));
		if(rightCount == 0){
			eva.result = 3;
		}else if(rightCount == mEditTextList.size()){
			eva.result = 1;
		}else{
			eva.result = 2;
		}

		eva.fullScore = mSubInfo.score;
		eva.refreshScore100(rightCount, mEditTextList.size());
		return eva;
	}
	
	@Override
	public void setEditEnable(boolean enable) {
		
		super.setEditEnable(enable);
		if(enable){
			if(mHandWrite.getParent() == null)mHandWriteLinear.addView(mHandWrite);
		}else{
			mHandWriteLinear.removeView(mHandWrite);
		}
	}

	@Override
	public void handSubject() {
		
		if(mEditTextList != null){
			for(int i=0; i<mEditTextList.size(); i++){
				mEditTextList.get(i).setEnabled(false);
			}
		}
		mCurEditIndex = -1;
		
		showAllFeedback();
		
		if(isSubjective()){
			mSubDoInfo.subResult = 8;
		}

		//伪评判题目
		BaseSubView.EvaluateInfo eva = pretendUserEvaluate();
		IBaseSubView.H.copyEvaToSubDoInfo(eva, mSubDoInfo);
		

		if(mEditTextList != null){
			for(int i=0; i<mEditTextList.size(); i++){
				if(itemIsRight(i)){
					mEditTextList.get(i).setTextColor(0xFF79CD27);
				}else{
					mEditTextList.get(i).setTextColor(0xFFF73920);
				}
			}
		}
		
		showScore();
	}

	@Override
	public void refreshIsAnswered() {
		IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
		
	}

	@Override
	public void restoreUserTrack() {
		super.restoreUserTrack(); 
		
		String tempTips;
		tempTips = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_WORD_LATTICE_INPUT);
		String[] inputStrAry = Util.splitStringByString(tempTips, "$|@");
	
		//显示
		if(mEditTextList != null && inputStrAry != null){
			int strLen = Math.min(inputStrAry.length, mEditTextList.size());
			for(int i=0; i<strLen; i++){
				mEditTextList.get(i).setText(inputStrAry[i]);
			}
		}
		
		refreshIsAnswered();
	}

	@Override
	public String getUserInput() {
		if(mEditTextList == null){
			return null;
		}
		StringBuilder result = new StringBuilder();
		for(int i=0; i<mEditTextList.size(); i++){
			EditText editText = mEditTextList.get(i);
			if(editText != null){
				result.append(editText.getText().toString() + "$|@");
			}
			
		}
		return result.toString();
	}
	
	/**
	 * 当明显有手写板上浮或者下浮请求时，让手写板跟着移动
	 * */
	public void requestVertChildMove(){
		int[] location = new int[2];
		mWholeConLinear.getLocationOnScreen(location);
		if(lastScrollY == location[1]){
			return;
		}
		lastScrollY = location[1];
		LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) mHandWriteLinear
				.getLayoutParams();
		int margInTop = lparams.topMargin;
		int viewH = mWholeConLinear.getHeight();
		int wordH = mHandWriteLinear.getMeasuredHeight();
		Log.d("TAG", "margInTop: " + margInTop + " scrollY: " + location[1] + " viewH: " 
				+ viewH + " wordH: " + wordH);
		int fix = 600;
		fix = DipUtil.dp2px(mContext, fix);
		margInTop = fix - location[1];
		if(margInTop < 0){
			margInTop = 0;
		}else if(margInTop + wordH > viewH){
			margInTop = viewH - wordH;
		}
		lparams.topMargin = margInTop;
		mHandWriteLinear.setLayoutParams(lparams);
		mHandWriteLinear.postInvalidate();
	}
	
	public void setHandWrite(RelativeLayout rlAllWrite, LinearLayout handWrite){
		this.mRlAllWrite = rlAllWrite;
		this.mHandWriteLinear = handWrite;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_WRITE:
					if(getScrollView() != null){
						getScrollView().setCannotTouch(false);
					}
					break;
				default:
					break;
			}
		};
	};
	
		public class WordLatticeSubInfo extends BaseSubInfo{
		
		public String subTitleStr = "";
		
		//所有的FillViewInfo
		private ArrayList<FillViewInfo> mFillInfoList = new ArrayList<FillViewInfo>();

		private ArrayList<ArrayList<String>> mAnswers;
		
		private void parseSubTitle(String subTitleRawStr){
			ArrayList<Util.SplitStringInfo> fillPosList = Util.obtainSplitStringInfo(subTitleRawStr, '\u000e', '\u0003');
			if(fillPosList == null || fillPosList.size() == 0){
				subTitleStr = subTitleRawStr;
				return;
			}
			
			subTitleStr = "";
			int beginPosTemp = 0;
			int tempMarginBottom = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);
			int tempMarginRight = mContext.getResources().getDimensionPixelSize(R.dimen.padding_30);
			for(int i=0; i<fillPosList.size(); i++){
				FillViewInfo fvTemp = new FillViewInfo();
				fvTemp.id = i;
				fvTemp.height = mLatticeMinHeight + mLatticeTextSize + tempMarginBottom;  // 高度算上练字格上的字体高度，以及margin-bottom
				fvTemp.width = mLatticeMinWidth + tempMarginRight;						  //宽度算上练字格边框与容器的间距
				fvTemp.strContent = fillPosList.get(i).content;
				mFillInfoList.add(fvTemp);
				
				subTitleStr += subTitleRawStr.substring(beginPosTemp, fillPosList.get(i).startPos);
				subTitleStr += Util.createNorFillCont(fvTemp.width, fvTemp.height, fvTemp.id, 
						CUSTOM_FILL_GROUP_ID_STEM);
				beginPosTemp = fillPosList.get(i).endPos+1;		
			}
			if(beginPosTemp < subTitleRawStr.length()){
				subTitleStr += subTitleRawStr.substring(beginPosTemp);
			}
		}
		
		public String getFillViewContentById(int id){
			if(mFillInfoList == null){
				return null;
			}
			for(int i=0; i<mFillInfoList.size(); i++){
				if(mFillInfoList.get(i).id == id){
					return mFillInfoList.get(i).strContent;
				}
			}
			return null;
		}

		public void parseAnswer(String strAnswer){
			mAnswers = new ArrayList<ArrayList<String>>();
			ArrayList<String> strList = Util.splitStringByChar(strAnswer, '\u0005');
			if(strList != null){
				for(int i=0; i<strList.size(); i++){
					ArrayList<String> mutilAnswers = Util.splitStringByChar(strList.get(i), '\u0004');
					if(mutilAnswers != null){
						mAnswers.add(mutilAnswers);
					}
				}
			}
		}
		public ArrayList<ArrayList<String>> getAnswers(){
			return mAnswers;
		}
		
		@Override
		public void parseSubject(PaperContent.SingleQuestion singleQuestion){
			super.parseSubject(singleQuestion);
		
			parseSubTitle(singleQuestion.question);
			
			parseAnswer(singleQuestion.answer);
			
		}
		
	}

}
