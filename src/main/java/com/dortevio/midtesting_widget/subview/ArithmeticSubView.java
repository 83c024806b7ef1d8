/*
 * Renders a mental-arithmetic question and scores it from the vertical-calculation widgets
 * embedded in its stem. init parses the SingleQuestion held by SubDoInfo into ArithSubInfo. initUI
 * then draws the stem in an InstanceRichMediaComView and walks the tag positions it reports for
 * group 1999, overlaying a CalculatorView, video, formula, animation button or image sequence at
 * each tag's coordinates. Every CalculatorView is also kept in calculatorViews, whose order ties
 * together getInput, restoreUserTrack and pretendUserEvaluate. init must run before the restore,
 * submit and hand-in methods, which read mSubInfo and the calculator list.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.OtherUtils;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;
import com.dortevio.midtesting_widget.utils.ImgStringUtil;
import com.dortevio.midtesting_widget.widget.InstanceRichMediaComView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * 口算题
 */
public class ArithmeticSubView extends SingleBaseView {
	

	
	/**
	 * Tag group id given to the media view before drawing and used again to fetch that group's tag
	 * positions; both uses must share the same value.
	 */
	private static final int CUSTOM_ARITH_TAG_GROUP = 1999;
	private static final String KEY_ARITH_STATE = "arith_state";
	protected static final boolean opt = true;
	private ArithSubInfo mSubInfo;
	private InstanceRichMediaComView mMediaView;
	private SharedPreferences mPreferences = null;
	
	/**
	 * Filled in tag order during initUI; index i here matches segment i of the answer string built
	 * by getInput and split by restoreUserTrack.
	 */
	private ArrayList<CalculatorView> calculatorViews = new ArrayList<CalculatorView>();
	


	

	/**
	 * Only stores the context and question data and opens the preferences; no views exist until
	 * init is called.
	 */
	public ArithmeticSubView(Context context,SubDoInfo subDoInfo) {
		super(context);
		mContext = context;
		mSubDoInfo = subDoInfo;
		mPreferences = context.getSharedPreferences("exercise_preference",
				Context.MODE_PRIVATE);
	
	}

	/**
	 * Uses 1380 as the layout width.
	 */
	public void init() {
		init(1380);
	}


	
	/**
	 * Adds the question stem, passed through Util.filterOrig, to the shared fields parsed by
	 * BaseSubInfo.
	 */
	public static class ArithSubInfo extends BaseSubInfo {
		public String stemStr;

		@Override
		public void parseSubject(PaperContent.SingleQuestion qs) {
			super.parseSubject(qs);
			parseSubStem(qs.question);
		}

		private void parseSubStem(String strStem) {
			stemStr = Util.filterOrig(strStem);
		}

	}

	
	
	/**
	 * Returns without building anything when there is no SubDoInfo. The expected answer is taken
	 * from the question object directly, and the total score is the score parsed into mSubInfo,
	 * both before the UI is built.
	 */
	public void init( int uiWidth) {
		if(mSubDoInfo == null){
			return;
		}
		mSubInfo = new ArithSubInfo();
		mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subContentInfo.subInfo);
		mAnswer = ((PaperContent.SingleQuestion)mSubDoInfo.subContentInfo.subInfo).answer;
		mTotalScore = mSubInfo.score;
		initUI(uiWidth);
	}
	
	
	
	/**
	 * Same layout pass as initUI(int) but at a fixed width of 1380, without
	 * ImgStringUtil.replaceFormulaStr, and with formula views placed 10 px below their tag instead
	 * of 45.
	 */
	private void initUI() {
		if(mSubInfo == null){
			return ;
		}
		initDescribePart(mSubInfo.describeStr);

		mMediaView = new InstanceRichMediaComView(mContext,
				getSubID() + 8000);
		mMediaView.setTagGroupId(CUSTOM_ARITH_TAG_GROUP);
		
		mMediaView.draw(mSubInfo.stemStr,1380);
		mMediaView.setMediaViewClickListener(mMediaListen);
		mDoExerViewLinear.addView(mMediaView);
		
		List<Util.TagStringInfo> tagPosInfos = mMediaView.getCustomFillComView().getTagPosInfos(CUSTOM_ARITH_TAG_GROUP);
		if(tagPosInfos != null){
			
			int y = 0, h = 0, size = tagPosInfos.size();
			for (int i = 0; i < size; i++) {
				Util.TagStringInfo tagInfo = tagPosInfos.get(i);
				
				if(tagInfo.tag.equalsIgnoreCase("media")){
				
					// A media tag without a type is skipped, so tags after it still get a
					// view.
					if(tagInfo.type == null){
						continue;
					}
				if (tagInfo.type.equalsIgnoreCase("5")
						|| tagInfo.type.equalsIgnoreCase("4")) {// 竖式
					String mediaText = tagInfo.attribute;
					String content = mediaText.substring(mediaText.indexOf("content=\"")
							+ ("content=\"").length(),
							mediaText.lastIndexOf("\""));
					CalculatorView cal = new CalculatorView(mContext);
					cal.setFormula(content);
					if (y + h ==tagInfo.y+tagInfo.height && tagInfo.y>y) {//有些公式出现与上一题竖式y一样的情况
						tagInfo.y = y;
					}
					y = tagInfo.y;
					h = tagInfo.height;
					AbsoluteLayout.LayoutParams paramsHead = new AbsoluteLayout.LayoutParams(tagInfo.width,
							tagInfo.height, tagInfo.x, tagInfo.y +10);
					mDoExerViewLinear.addView(cal, paramsHead);
					calculatorViews.add(cal);
				}
				else if (tagInfo.type.equalsIgnoreCase("3")) {// 视频
					String media = tagInfo.attribute;
					int start = media.indexOf("path=\"") +"path=\"".length();
					String path = media.substring(start,
							media.lastIndexOf("\""));
					DmplayerView videoView = new DmplayerView(mContext);
					videoView.setPath(path, 0);
					videoView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							((DmplayerView) view).start();

						}
					});
					AbsoluteLayout.LayoutParams paramsHead = new AbsoluteLayout.LayoutParams(tagInfo.width,
							tagInfo.height, tagInfo.x, tagInfo.y +10);
					mDoExerViewLinear.addView(videoView, paramsHead);


				} else if (tagInfo.type.equalsIgnoreCase("1")) {// 公式
					String media = tagInfo.attribute;
					int start = media.indexOf("path=\"") + "path=\"".length();
					String path = media.substring(start,
							media.lastIndexOf("\""));

					MathModelView formulaView = new MathModelView(mContext);
					formulaView.setFilePath(path);
					AbsoluteLayout.LayoutParams paramsHead = new AbsoluteLayout.LayoutParams(tagInfo.width,
							tagInfo.height, tagInfo.x, tagInfo.y +10);
					mDoExerViewLinear.addView(formulaView, paramsHead);

				} else if (tagInfo.type.equalsIgnoreCase("2")) {// 动画
					String animiPath = tagInfo.attribute;
					int start = animiPath.indexOf("path=\"") + "path=\"".length();
					final String path = animiPath.substring(start,
							animiPath.lastIndexOf("\""));
					ImageView dmsView = new ImageView(mContext);
					dmsView.setImageResource(R.drawable.widget_dms_bt);
					dmsView.setTag(path);
					dmsView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String strPath = "file://" + path;
							OtherUtils.startDMS(mContext, strPath);
						}
					});
					AbsoluteLayout.LayoutParams paramsHead = new AbsoluteLayout.LayoutParams(tagInfo.width,
							tagInfo.height, tagInfo.x, tagInfo.y +130);

					mDoExerViewLinear.addView(dmsView, paramsHead);

				}
			} else if (tagInfo.tag.equalsIgnoreCase("frames")) {
					// 图片序列
					String mediaText = tagInfo.attribute;
					int start = mediaText.indexOf("width=\"") + "width=\"".length();
					int tempEnd = mediaText.indexOf("\"", start);
					int width = 0;
					int height = 0;
					try {
						width = Integer.parseInt(mediaText
								.substring(start, tempEnd));
						start = mediaText.indexOf("height=\"")
								+ "height=\"".length();
						tempEnd = mediaText.indexOf("\"", start);
						height = Integer.parseInt(mediaText
								.substring(start, tempEnd));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					start = mediaText.indexOf("files=\"") +"files=\"".length();
					String tmpImgStr = mediaText.substring(start,
							mediaText.lastIndexOf("\""));

					String[] imgs = null;
					if(tmpImgStr != null){
						try {
							imgs = tmpImgStr.split(",");
						} catch (PatternSyntaxException p) {
							p.printStackTrace();
						}
					}
					ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, imgs, 300, true);
					AbsoluteLayout.LayoutParams pp = new AbsoluteLayout.LayoutParams(width, height, tagInfo.x, tagInfo.y+ 10);
					mDoExerViewLinear.addView(imgSwitcher, pp);
					
				}
			
			}
		}
	}
	
	
	
	private void initUI(int uiWidth) {
		if(mSubInfo == null){
			return ;
		}
		initDescribePart(mSubInfo.describeStr);

		mMediaView = new InstanceRichMediaComView(mContext,
				getSubID() + 8000);
		mMediaView.setTagGroupId(CUSTOM_ARITH_TAG_GROUP);
		
		// Formula markup in the stem is rewritten before drawing, so the tag positions read below
		// come from the converted stem.
		mSubInfo.stemStr = ImgStringUtil.replaceFormulaStr(mSubInfo.stemStr);//公式转换
		mMediaView.draw(mSubInfo.stemStr,uiWidth);
		mMediaView.setMediaViewClickListener(mMediaListen);
		mDoExerViewLinear.addView(mMediaView);
		
		// Positions exist only after draw, so this lookup must follow it; a null list means no
		// overlays are added.
		List<Util.TagStringInfo> tagPosInfos = mMediaView.getCustomFillComView().getTagPosInfos(CUSTOM_ARITH_TAG_GROUP);
		if(tagPosInfos != null){
			
			// y and h hold the top and height of the last vertical-calculation view, used by the
			// alignment check below.
			int y = 0, h = 0, size = tagPosInfos.size();
			for (int i = 0; i < size; i++) {
				Util.TagStringInfo tagInfo = tagPosInfos.get(i);
				
				if(tagInfo.tag.equalsIgnoreCase("media")){
				
					if(tagInfo.type == null){
						continue;
					}
				if (tagInfo.type.equalsIgnoreCase("5")
						|| tagInfo.type.equalsIgnoreCase("4")) {// 竖式
					String mediaText = tagInfo.attribute;
					// The formula is the text between content=" and the last quote in the
					// attribute; e.g. content="12+3" yields 12+3.
					String content = mediaText.substring(mediaText.indexOf("content=\"")
							+ ("content=\"").length(),
							mediaText.lastIndexOf("\""));
					CalculatorView cal = new CalculatorView(mContext);
					cal.setFormula(content);
					// Snaps a tag that ends at the same bottom as the previous one but starts
					// lower back to the previous top: previous y 100, h 40 and current y 120,
					// height 20 both end at 140, and 120 > 100, so y becomes 100.
					if (y + h ==tagInfo.y+tagInfo.height && tagInfo.y>y) {//有些公式出现与上一题竖式y一样的情况
						tagInfo.y = y;
					}
					y = tagInfo.y;
					h = tagInfo.height;
					// Overlays are positioned absolutely at the tag's x and y, shifted 10 px down.
					AbsoluteLayout.LayoutParams paramsHead = new AbsoluteLayout.LayoutParams(tagInfo.width,
							tagInfo.height, tagInfo.x, tagInfo.y +10);
					mDoExerViewLinear.addView(cal, paramsHead);
					calculatorViews.add(cal);
				}
				else if (tagInfo.type.equalsIgnoreCase("3")) {// 视频
					String media = tagInfo.attribute;
					int start = media.indexOf("path=\"") +"path=\"".length();
					String path = media.substring(start,
							media.lastIndexOf("\""));
					DmplayerView videoView = new DmplayerView(mContext);
					videoView.setPath(path, 0);
					// Tapping the video view starts playback of the path read from the attribute.
					videoView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							((DmplayerView) view).start();

						}
					});
					AbsoluteLayout.LayoutParams paramsHead = new AbsoluteLayout.LayoutParams(tagInfo.width,
							tagInfo.height, tagInfo.x, tagInfo.y +10);
					mDoExerViewLinear.addView(videoView, paramsHead);


				} else if (tagInfo.type.equalsIgnoreCase("1")) {// 公式
					String media = tagInfo.attribute;
					int start = media.indexOf("path=\"") + "path=\"".length();
					String path = media.substring(start,
							media.lastIndexOf("\""));

					MathModelView formulaView = new MathModelView(mContext);
					formulaView.setFilePath(path);
					AbsoluteLayout.LayoutParams paramsHead = new AbsoluteLayout.LayoutParams(tagInfo.width,
							tagInfo.height, tagInfo.x, tagInfo.y +45);
					mDoExerViewLinear.addView(formulaView, paramsHead);

				} else if (tagInfo.type.equalsIgnoreCase("2")) {// 动画
					String animiPath = tagInfo.attribute;
					int start = animiPath.indexOf("path=\"") + "path=\"".length();
					final String path = animiPath.substring(start,
							animiPath.lastIndexOf("\""));
					ImageView dmsView = new ImageView(mContext);
					dmsView.setImageResource(R.drawable.widget_dms_bt);
					dmsView.setTag(path);
					dmsView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String strPath = "file://" + path;
							OtherUtils.startDMS(mContext, strPath);
						}
					});
					AbsoluteLayout.LayoutParams paramsHead = new AbsoluteLayout.LayoutParams(tagInfo.width,
							tagInfo.height, tagInfo.x, tagInfo.y +130);

					mDoExerViewLinear.addView(dmsView, paramsHead);

				}
			} else if (tagInfo.tag.equalsIgnoreCase("frames")) {
					// 图片序列
					String mediaText = tagInfo.attribute;
					// Width and height come from the frames attribute. If width is not a number
					// the catch skips the height parse too, leaving both 0; if only height fails,
					// width keeps its value and height is 0.
					int start = mediaText.indexOf("width=\"") + "width=\"".length();
					int tempEnd = mediaText.indexOf("\"", start);
					int width = 0;
					int height = 0;
					try {
						width = Integer.parseInt(mediaText
								.substring(start, tempEnd));
						start = mediaText.indexOf("height=\"")
								+ "height=\"".length();
						tempEnd = mediaText.indexOf("\"", start);
						height = Integer.parseInt(mediaText
								.substring(start, tempEnd));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// The files list is split on commas, e.g. files="a.png,b.png" gives two images
					// for the ImgSwitcher.
					start = mediaText.indexOf("files=\"") +"files=\"".length();
					String tmpImgStr = mediaText.substring(start,
							mediaText.lastIndexOf("\""));

					String[] imgs = null;
					if(tmpImgStr != null){
						try {
							imgs = tmpImgStr.split(",");
						} catch (PatternSyntaxException p) {
							p.printStackTrace();
						}
					}
					ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, imgs, 300, true);
					AbsoluteLayout.LayoutParams pp = new AbsoluteLayout.LayoutParams(width, height, tagInfo.x, tagInfo.y+ 10);
					mDoExerViewLinear.addView(imgSwitcher, pp);
					
				}
			
			}
		}
		

		
		
		
	}
	
	private void showAnswer(){
		mAnswerLinear.setVisibility(View.VISIBLE);
		
	}
	private void showAnalysisPart(){
		mAnalysisLinear.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only the input is filled when there are no calculator views. Otherwise the score is the
	 * share of correct calculators, and the result is 1 when all are correct, 3 when none are and
	 * 2 otherwise. Example: score 10 with 2 of 3 correct gives round(6.67) = 7 and result 2.
	 */
	@Override
	public BaseSubView.EvaluateInfo pretendUserEvaluate() {
		BaseSubView.EvaluateInfo ei = new BaseSubView.EvaluateInfo();
		ei.input = getInput();
		if(calculatorViews != null && calculatorViews.size() > 0){//竖式对了几个
			int sum = 0, size = calculatorViews.size();
			for (int i = 0; i < size; i++) {
				boolean b = calculatorViews.get(i).getResult();
				
				if (b) {
					sum++;
				}
			}
			
			// 给分
			int n = calculatorViews.size();
			if (n>0 ) {
				// The float cast keeps the fraction: integer arithmetic would give 10 * 2 / 3 = 6
				// instead of 7.
				ei.userScore = Math.round((float) mSubInfo.score * sum / n);
			} else {
				ei.userScore = 0;
			}
			
			if (sum == n) {
				// 对
				ei.result = 1;
			} else if (sum == 0) {
				// 错
				ei.result = 3;
			} else {
				// 半对
				ei.result = 2;
			}
			
			
		}
		return ei;
	}
	

	@Override
	public View getContentView() {
		return mContentView;
	}
	

	/**
	 * Locks every calculator and builds and shows the answer and analysis. Only for a question
	 * whose subResult is still 0 does it play the animation and write the estimated score and
	 * result back into mSubDoInfo, before showing the score.
	 */
	@Override
	public void handSubject() {
		for (int i = 0; i < calculatorViews.size(); i++) {
			calculatorViews.get(i).setEditable(false);
		}
		
		initAnswerPart(mSubInfo.dispAnswers);
		initAnalysisPart(mSubInfo.analysisStr);
		showAnswer();
		showAnalysisPart();
		
		
		int result = mSubDoInfo.subCtrlInfo.subResult;
		if(result == 0){
			setShowAnim(true);
		}else{
			setShowAnim(false);
		}
		
		if(result == 0){
			BaseSubView.EvaluateInfo ei = pretendUserEvaluate();//预评估一下
			mUserScore = ei.userScore;
			mSubDoInfo.subCtrlInfo.subResult = ei.result;
		}
	
		showScore();
	}

	/**
	 * Refills calculators from the answer saved in the question track, splitting it on "$|@" and
	 * assigning segment i to calculator i; segments beyond the calculator count are ignored. Does
	 * nothing when init built no calculators.
	 */
	@Override
	public void restoreUserTrack() {
		if (mSubInfo != null && calculatorViews != null && calculatorViews.size() !=0) {
			QuestionTrack qTrack = new QuestionTrack(mContext, getLogName(),getTrackKey());
			Track t = qTrack.getTrack();
			String answerStr = null;
			if(t != null){
				answerStr = t.getAnswer();//从实际日志里面读
			}

			String strs[] = Util.splitStringByString(answerStr, "$|@");
			if(strs != null){
				for (int i = 0; i < strs.length; i++) {
					if(i < calculatorViews.size()){
						calculatorViews.get(i).setRestoreNums(strs[i]);//回填
					}
				}
				
			}
		}
		
	}
	


	/**
	 * Same judging steps as handSubject, but the answer and analysis parts are only built here;
	 * their visibility is not changed.
	 */
	@Override
	public void submit() {
		for (int i = 0; i < calculatorViews.size(); i++) {
			calculatorViews.get(i).setEditable(false);
		}
		
		initAnswerPart(mSubInfo.dispAnswers);
		
		initAnalysisPart(mSubInfo.analysisStr);
	
		
		int result = mSubDoInfo.subCtrlInfo.subResult;
		if(result == 0){
			setShowAnim(true);
		}else{
			setShowAnim(false);
		}
		
		if(result == 0){
			BaseSubView.EvaluateInfo ei = pretendUserEvaluate();//预评估一下
			mUserScore = ei.userScore;
			mSubDoInfo.subCtrlInfo.subResult = ei.result;
		}
	
		showScore();

	}
	
	private String getInput(){
		String input = "";
		for (int i = 0; i < calculatorViews.size(); i++) {
			String records = calculatorViews.get(i).getFillRecords();
			input += records + "$|@";
		}
		
		return input;
	}
	
	/**
	 * The returned string is the one restoreUserTrack later splits back per calculator.
	 */
	@Override
	public String getUserAnswer() {
		return getInput();
	}
}
