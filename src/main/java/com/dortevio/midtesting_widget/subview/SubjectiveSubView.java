/*
 * Builds the view for one subjective question and keeps its self-score, without grading any typed
 * answer. init(width) parses the question into SubjectiveSubInfo, records the answer and total
 * score, and prepares the answer-sheet folder. It then adds the describe part, the rich-media
 * stem, one widget for each recognised tag found in the stem, the answer part and the analysis
 * part to mDoExerViewLinear, in that order. restoreUserTrack later reloads the saved answer and
 * self-score from a QuestionTrack, and handSubject or submit set the question's result code.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.Define;
import com.dortevio.midtesting_widget.OtherUtils;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;
import com.dortevio.midtesting_widget.widget.InstanceRichMediaComView;
import com.dortevio.midtesting_widget.widget.RichMediaComView;

import java.io.File;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class SubjectiveSubView extends SingleBaseView{
	private static final String TAG = "SubjectiveSubView";
	private SharedPreferences mPreferences = null;
	private SubjectiveSubInfo mSubInfo = null;
	/**
	 * Passed both to setTagGroupId and to getTagPosInfos, so the lookup returns the tag positions
	 * recorded while drawing this stem.
	 */
	private static final int CUSTOM_TAG_GROUPID = 2128;
	protected static final boolean opt = true; //使用优化标志
	
	/**
	 * Both stay null until prepareAnsSheet runs inside init(width); getAnsSheetAbsPath joins them.
	 */
	private String mAnsSheetPath;
	private String mAnsFileName;
	
	public SubjectiveSubView(Context context, SubDoInfo subDoInfo) {
		super(context);
		this.mContext = context;
		this.mSubDoInfo = subDoInfo;
		// Opened here so the preferences object exists before any init call.
		mPreferences = context.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE);

	}
	
	/**
	 * Default entry point: the same as init(1380).
	 */
	public void init() {
		init(1380);
	}
	
	/**
	 * Creates the notes folder under Define.U_PATH if needed and takes the file name from the
	 * question's userTrackName.
	 */
	private void prepareAnsSheet() {
		mAnsSheetPath = Define.U_PATH + "/中学/笔记/";
		mAnsFileName = mSubDoInfo.subCtrlInfo.userTrackName;
		File fileDir = new File(mAnsSheetPath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		Util.getFreeDiskSize(Define.U_PATH);
	}
	
	/**
	 * Valid only after prepareAnsSheet; for a userTrackName of "q1" it yields mAnsSheetPath +
	 * "q1.png1".
	 */
	private String getAnsSheetAbsPath() {
		return mAnsSheetPath + mAnsFileName + ".png1";
	}
	
	/**
	 * The listener is read while the stem is built, so set it before init(...) for it to reach the
	 * stem view.
	 */
	public void setMediaViewClickListener(RichMediaComView.MediaViewClickListener listener) {
		this.mMediaListen = listener;
	}
	
	/**
	 * Builds the same layout as initUI(int), but with a fixed width of 1380 and the answer and
	 * analysis overloads that take no width.
	 */
	private void initUI() {
		if (null == mSubInfo) {
			return;
		}
		//小题描述部分
		initDescribePart(mSubInfo.describeStr);
		
		//主观题内容部分
		InstanceRichMediaComView imv = new InstanceRichMediaComView(mContext, getSubID() + 8000);
		imv.setTagGroupId(CUSTOM_TAG_GROUPID);
		int width = 1380;
		imv.draw(mSubInfo.subStem, width);
		
		imv.setMediaViewClickListener(mMediaListen);
		LinearLayout.LayoutParams stemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		stemParams.bottomMargin = 5;
		stemParams.gravity = Gravity.LEFT;
		mDoExerViewLinear.addView(imv,stemParams);
		
		//为标记位置添加组件
		List<Util.TagStringInfo> tagPosInfos = imv.getCustomFillComView().getTagPosInfos(CUSTOM_TAG_GROUPID);
		if (null == tagPosInfos) {
			
		} else {
			int n = tagPosInfos.size();
			for (int i = 0; i < n; i++) {
				Util.TagStringInfo tagInfo = tagPosInfos.get(i);
				if (tagInfo.tag.equalsIgnoreCase("media")) {	//添加媒体组件
					if(tagInfo.type == null){
						continue;
					}
					else if (tagInfo.type.equalsIgnoreCase("5") || tagInfo.type.equalsIgnoreCase("4")) {
						//添加计算器
						String formulaTag = tagInfo.attribute;
						// For the attribute content="1+2", index is 0+9=9 and the closing quote is
						// at 12, so the formula is "1+2". The key must be present.
						int index = formulaTag.indexOf("content=\"")+"content=\"".length();
						String formulaContent = formulaTag.substring(index, formulaTag.lastIndexOf("\""));
						CalculatorView calc = new CalculatorView(mContext);
						calc.setFormula(formulaContent);
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(tagInfo.width, tagInfo.height, tagInfo.x, tagInfo.y+10);
						mDoExerViewLinear.addView(calc, lp);
					} else if (tagInfo.type.equalsIgnoreCase("3")) {
						//添加豆蔓播放器
						String mediaTag = tagInfo.attribute;
						int index = mediaTag.indexOf("path=\"") + "path=\"".length();
						String mediaPath = mediaTag.substring(index, mediaTag.lastIndexOf("\""));
						DmplayerView dplayer = new DmplayerView(mContext);
						dplayer.setPath(mediaPath, 0);
						
						dplayer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DmplayerView dmv = (DmplayerView)v;
								dmv.start();
							}
						});
						
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(tagInfo.width, tagInfo.height, tagInfo.x, tagInfo.y+10);
						mDoExerViewLinear.addView(dplayer, lp);
					} else if (tagInfo.type.equalsIgnoreCase("1")) {
						//添加数模播放器
						String mathModelTag = tagInfo.attribute;
						int index = mathModelTag.indexOf("path=\"") + "path=\"".length();
						String path = mathModelTag.substring(index, mathModelTag.lastIndexOf("\""));
						MathModelView mathModelView = new MathModelView(mContext);
						mathModelView.setFilePath(path);
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(tagInfo.width,
								tagInfo.height, tagInfo.x, tagInfo.y+10);
						mDoExerViewLinear.addView(mathModelView, lp);
					} else if (tagInfo.type.equalsIgnoreCase("2")) {
						//添加Dms播放器
						String mediaTag = tagInfo.attribute;
						int index = mediaTag.indexOf("path=\"") + "path=\"".length();
						final String path = mediaTag.substring(index, mediaTag.lastIndexOf("\""));
						
						ImageView dmsImv = new ImageView(mContext);
						dmsImv.setImageResource(R.drawable.widget_dms_bt);
						dmsImv.setTag(path);
						dmsImv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String strPath = "file://" + path;
								OtherUtils.startDMS(mContext, strPath);
							}
						});
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(tagInfo.width,
								tagInfo.height, tagInfo.x, tagInfo.y+130);
						mDoExerViewLinear.addView(dmsImv, lp);
					} 
				} else if (tagInfo.tag.equalsIgnoreCase("frames")) {
					//添加ImgSwitcher
					String swicthTag = tagInfo.attribute;
					int index_width = swicthTag.indexOf("width=\"") + "width=\"".length();
					int index_height = swicthTag.indexOf("height=\"") + "height=\"".length();
					int index_img = swicthTag.indexOf("files=\"") + "files=\"".length();
					int widthInt = 0;//ImgSwitcher宽度
					int heightInt = 0;//ImgSwitcher高度
					try {
						widthInt = Integer.parseInt(swicthTag.substring(index_width,
								swicthTag.indexOf("\"", index_width)));
						heightInt = Integer.parseInt(swicthTag.substring(index_height,
								swicthTag.indexOf("\"", index_height)));
					} catch(NumberFormatException e) {
						e.printStackTrace();
					}
					// The file list runs up to the last quote in the whole attribute, so files
					// must be the last attribute.
					String imgstr = swicthTag.substring(index_img, swicthTag.lastIndexOf("\""));
					String []imgs = null;
					try {
						if (imgstr != null) {
							imgs = imgstr.split(",");
						}
					} catch (PatternSyntaxException e) {
						e.printStackTrace();
					}
					
					ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, imgs, 300, true);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(widthInt,heightInt,tagInfo.x,tagInfo.y+10);
					mDoExerViewLinear.addView(imgSwitcher, lp);
				}
				
			}
		}
		
		//答案回显
		initAnswerPart(mSubInfo.dispAnswers);
		
		//解析部分
		initAnalysisPart(mSubInfo.analysisStr);
	}
	
	private void showAnswer() {
		mAnswerLinear.setVisibility(View.VISIBLE);
	}

	private void showAnalysisPart() {
		mAnalysisLinear.setVisibility(View.VISIBLE);
	}
	
	@Override
	public EvaluateInfo pretendUserEvaluate() {
		EvaluateInfo pretendEvaluateInfo = new EvaluateInfo();
		pretendEvaluateInfo.userScore = mUserScore;
		pretendEvaluateInfo.result = evaluateResult(pretendEvaluateInfo.userScore, mTotalScore);
		return pretendEvaluateInfo;
	}

	@Override
	public View getContentView() {
		return mContentView;
	}

	@Override
	public void handSubject() {
		showAnswer();
		showAnalysisPart();
		mSubDoInfo.subCtrlInfo.subResult = 8;
	}
	
	@Override
	public void restoreUserTrack() {
		QuestionTrack qtk = new QuestionTrack(mContext, 
				getLogName(), getTrackKey()); //获得答题轨迹记录管理对象
		Track track = qtk.getTrack();			//获得用户答题轨迹
		String saveInput = null;
		if (null != track) {
			saveInput = track.getAnswer();
		}
		Log.d(TAG, "get saveInput: " + saveInput + " getLogName " + getLogName() + "getTrackKey "+getTrackKey());
		// The saved answer is restored only when the fill button is shown, so otherwise
		// mUserAnswer keeps its current value.
		if (isShowFillButton()) {
			mUserAnswer = saveInput;
		}
		// With no track, the score starts at 0, or at -1 when isZhuGuan() holds. A saved track
		// always wins and its self-score is pushed to setZhuGuanScore.
		int initialScore = 0;
		if(isZhuGuan()) {
			initialScore = -1;
		}
		mUserScore = (track != null) ? track.getSelfScore().intValue() : initialScore;
		setZhuGuanScore(mUserScore);
	}
	
	/**
	 * Returns with nothing built when mSubDoInfo is null. Otherwise parsing must finish before
	 * initUI, because the UI reads mSubInfo's stem, answers, analysis and score.
	 */
	public void init(final int width) {
		if (null == mSubDoInfo) {
			return;
		}
		mSubInfo = new SubjectiveSubInfo();
		// The content's subInfo must be a PaperContent.SingleQuestion, or this cast throws
		// ClassCastException.
		mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subContentInfo.subInfo);
		mAnswer = ((PaperContent.SingleQuestion) mSubDoInfo.subContentInfo.subInfo).answer;
		mTotalScore = mSubInfo.score;
		prepareAnsSheet();
		Log.v(TAG, "initUI");
		initUI(width);
	}
	
	private void initUI(int uiWidth) {
		if (null == mSubInfo) {
			return;
		}
		//小题描述部分
		initDescribePart(mSubInfo.describeStr);
		
		//主观题内容部分
		InstanceRichMediaComView imv = new InstanceRichMediaComView(mContext, getSubID() + 8000);
		imv.setTagGroupId(CUSTOM_TAG_GROUPID);
		// The stem is laid out to uiWidth. Tag positions for CUSTOM_TAG_GROUPID are recorded
		// during this draw and read back below.
		imv.draw(mSubInfo.subStem, uiWidth);
		
		imv.setMediaViewClickListener(mMediaListen);
		LinearLayout.LayoutParams stemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		stemParams.bottomMargin = 5;
		stemParams.gravity = Gravity.LEFT;
		mDoExerViewLinear.addView(imv,stemParams);
		
		//为标记位置添加组件
		List<Util.TagStringInfo> tagPosInfos = imv.getCustomFillComView().getTagPosInfos(CUSTOM_TAG_GROUPID);
		if (null == tagPosInfos) {
			
		} else {
			int n = tagPosInfos.size();
			for (int i = 0; i < n; i++) {
				Util.TagStringInfo tagInfo = tagPosInfos.get(i);
				if (tagInfo.tag.equalsIgnoreCase("media")) {	//添加媒体组件
					// A media tag with no type is skipped, so later tags and the answer
					// and analysis parts are still added for this question.
					if(tagInfo.type == null){
						continue;
					}
					else if (tagInfo.type.equalsIgnoreCase("5") || tagInfo.type.equalsIgnoreCase("4")) {
						//添加计算器
						String formulaTag = tagInfo.attribute;
						int index = formulaTag.indexOf("content=\"")+"content=\"".length();
						String formulaContent = formulaTag.substring(index, formulaTag.lastIndexOf("\""));
						CalculatorView calc = new CalculatorView(mContext);
						calc.setFormula(formulaContent);
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(tagInfo.width, tagInfo.height, tagInfo.x, tagInfo.y+10);
						mDoExerViewLinear.addView(calc, lp);
					} else if (tagInfo.type.equalsIgnoreCase("3")) {
						//添加豆蔓播放器
						String mediaTag = tagInfo.attribute;
						// The path runs from after path=" to the last quote in the attribute. For
						// path="a.mp4" it is a.mp4, but any attribute after path would be included
						// in it.
						int index = mediaTag.indexOf("path=\"") + "path=\"".length();
						String mediaPath = mediaTag.substring(index, mediaTag.lastIndexOf("\""));
						DmplayerView dplayer = new DmplayerView(mContext);
						dplayer.setPath(mediaPath, 0);
						
						// Tapping the player view starts playback. The cast holds because this
						// listener is set only on this DmplayerView.
						dplayer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DmplayerView dmv = (DmplayerView)v;
								dmv.start();
							}
						});
						
						// Each widget is placed at the tag's recorded x, with y moved down by 10
						// pixels.
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(tagInfo.width, tagInfo.height, tagInfo.x, tagInfo.y+10);
						mDoExerViewLinear.addView(dplayer, lp);
					} else if (tagInfo.type.equalsIgnoreCase("1")) {
						//添加数模播放器
						String mathModelTag = tagInfo.attribute;
						int index = mathModelTag.indexOf("path=\"") + "path=\"".length();
						String path = mathModelTag.substring(index, mathModelTag.lastIndexOf("\""));
						MathModelView mathModelView = new MathModelView(mContext);
						mathModelView.setFilePath(path);
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(tagInfo.width,
								tagInfo.height, tagInfo.x, tagInfo.y+10);
						mDoExerViewLinear.addView(mathModelView, lp);
					} else if (tagInfo.type.equalsIgnoreCase("2")) {
						//添加Dms播放器
						String mediaTag = tagInfo.attribute;
						int index = mediaTag.indexOf("path=\"") + "path=\"".length();
						// Declared final because the click listener below captures it.
						final String path = mediaTag.substring(index, mediaTag.lastIndexOf("\""));
						
						ImageView dmsImv = new ImageView(mContext);
						dmsImv.setImageResource(R.drawable.widget_dms_bt);
						dmsImv.setTag(path);
						dmsImv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String strPath = "file://" + path;
								OtherUtils.startDMS(mContext, strPath);
							}
						});
						// Unlike the other widgets, this button is moved down by 130 rather than
						// 10.
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(tagInfo.width,
								tagInfo.height, tagInfo.x, tagInfo.y+130);
						mDoExerViewLinear.addView(dmsImv, lp);
					} 
				} else if (tagInfo.tag.equalsIgnoreCase("frames")) {
					//添加ImgSwitcher
					String swicthTag = tagInfo.attribute;
					// Each index points just past its key and quote. For width="200" height="150"
					// files="a.png,b.png", the code gives width 200, height 150 and the images
					// a.png and b.png.
					int index_width = swicthTag.indexOf("width=\"") + "width=\"".length();
					int index_height = swicthTag.indexOf("height=\"") + "height=\"".length();
					int index_img = swicthTag.indexOf("files=\"") + "files=\"".length();
					int widthInt = 0;//ImgSwitcher宽度
					int heightInt = 0;//ImgSwitcher高度
					// Both parses share one try. If the width is not a number, the height is never
					// parsed and both stay 0. If only the height fails, the width keeps its value.
					try {
						widthInt = Integer.parseInt(swicthTag.substring(index_width,
								swicthTag.indexOf("\"", index_width)));
						heightInt = Integer.parseInt(swicthTag.substring(index_height,
								swicthTag.indexOf("\"", index_height)));
					} catch(NumberFormatException e) {
						e.printStackTrace();
					}
					// split always returns an array here, so imgs is non-null; an empty value
					// yields a single empty entry.
					String imgstr = swicthTag.substring(index_img, swicthTag.lastIndexOf("\""));
					String []imgs = null;
					try {
						if (imgstr != null) {
							imgs = imgstr.split(",");
						}
					} catch (PatternSyntaxException e) {
						e.printStackTrace();
					}
					
					// The switcher's size comes from the frames attribute's own width and height,
					// not from tagInfo.width and tagInfo.height, so a failed parse gives a 0-sized
					// view.
					ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, imgs, 300, true);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(widthInt,heightInt,tagInfo.x,tagInfo.y+10);
					mDoExerViewLinear.addView(imgSwitcher, lp);
				}
				
			}
		}
		
		//答案回显
		Log.v(TAG, "initAnswerPart");
		// These overloads pass uiWidth so the answer and analysis match the stem's width.
		initAnswerPart(uiWidth, mSubInfo.dispAnswers);
		
		//解析部分
		initAnalysisPart(uiWidth, mSubInfo.analysisStr);
	}
	
	/**
	 * Adds the stem text to the fields filled by BaseSubInfo.
	 */
	private class SubjectiveSubInfo extends BaseSubInfo {
		public String subStem;
		
		public SubjectiveSubInfo() {
			
		}
		
		private void parseSubStem(String subjective) {
			subStem = subjective;
		}
		
		@Override
		public void parseSubject(PaperContent.SingleQuestion subInfo) {
			super.parseSubject(subInfo);
			parseSubStem(subInfo.question);
		}
	}

	@Override
	public void submit() {
		mSubDoInfo.subCtrlInfo.subResult = 8;
		
	}

	@Override
	public String getUserAnswer() {
		return null; //不进行评判
	}
	
}
