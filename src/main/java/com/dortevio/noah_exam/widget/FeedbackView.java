/*
 * Builds the answer-and-explanation panel shown under a question from one inflated layout, whose
 * sections hold the reference answer, pushed videos, solution process, prone mistakes, mistake
 * answer, mistake reason, inspiration and point. Each section is shown only when its question
 * field renders to a view and the matching PaperProperty flag is on. The constructor inflates the
 * layout hidden, and setData runs addAnalysisView per question to fill the sections, wire the
 * photo-correction controls and attach the layout. Rich text goes through getSubPartView, which
 * stacks the rendered text and media overlays in an AbsoluteLayout at the tag positions the
 * renderer reports. setWidth, setMediaViewClickListener and setRelateKnowledgePointView must be
 * called before setData, because addAnalysisView reads them while rendering.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.HandlerUtil;
import com.dortevio.exam.util.OtherUtils;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.SelfEvaluateView;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.util.CheckLocalResourcesUtil;
import com.dortevio.primaryexam.PaperProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * A vertical container whose only child is the shared analysisView, removed and re-added on each
 * addAnalysisView call.
 */
public class FeedbackView extends LinearLayout {
	private BaseSubView mSubView;
	private BaseRichMediaComView.IMediaViewClickListener mediaViewClickListener;
	private Context mContext;
	/**
	 * Set only by setData(SubDoInfo); when it stays null, the correction panel and the delayed
	 * hide step are skipped, and rendered views use base id 4000.
	 */
	private PaperDoInfo.SubDoInfo subDoInfo;

	private SelfEvaluateView evaluateView;

	public final static int STEM_COM_VIEW_ID = 8000;

	private static final String TAG = "FeedbackView";

	/**
	 * Attached into llKnowledge by addAnalysisView, and only while it has no parent; while
	 * non-null it also counts as a visible section for the hide-answer check.
	 */
	private View mRelateKnowledgePointView;
	private LinearLayout llKnowledge;// 知识点
	private LinearLayout llSearchMoreExplain;// 搜n题;

	/**
	 * One inflated layout shared by every question passed in; each addAnalysisView call clears and
	 * refills its sections rather than adding a new copy.
	 */
	private View analysisView;

	/**
	 * isExampleSub picks which layout to inflate. Both layouts must contain a SelfEvaluateView
	 * with id hori_feedback_self_evaluate, or setSubView is called on null. The panel stays GONE
	 * until the first addAnalysisView.
	 */
	public FeedbackView(Context context, boolean isExampleSub, BaseSubView subView) {
		super(context);
		this.mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		mSubView = subView;

		if (isExampleSub) {
			analysisView = LayoutInflater.from(mContext).inflate(R.layout.view_feedback_example, this, false);
		} else {
			analysisView = LayoutInflater.from(mContext).inflate(R.layout.view_feedback, this, false);
		}
		analysisView.setVisibility(View.GONE);
		evaluateView = (SelfEvaluateView) analysisView.findViewById(R.id.hori_feedback_self_evaluate);
		evaluateView.setSubView(subView);
		llKnowledge = (LinearLayout) analysisView.findViewById(R.id.ll_knowledge);
		llSearchMoreExplain = (LinearLayout) analysisView.findViewById(R.id.ll_search_more_explain);
		
	}

		public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener mediaViewClickListener) {
		this.mediaViewClickListener = mediaViewClickListener;
	}

	/**
	 * For a MultiQuestion each sub-question is passed in turn, and since all share analysisView,
	 * the sections finally shown hold the last sub-question's content. Any other subData must be a
	 * SingleQuestion, or the cast throws ClassCastException.
	 */
	public void setData(PaperDoInfo.SubDoInfo subDoInfo) {
		this.subDoInfo = subDoInfo;
		if (subDoInfo.subData instanceof PaperContent.MultiQuestion) {
			PaperContent.SingleQuestion[] singleQuestions = ((PaperContent.MultiQuestion) subDoInfo.subData).questions;
			for (PaperContent.SingleQuestion question : singleQuestions) {
				addAnalysisView(question);
			}
		} else {
			addAnalysisView((PaperContent.SingleQuestion) subDoInfo.subData);
		}

	}

	/**
	 * Leaves subDoInfo untouched, so after only this call the correction panel is not shown.
	 */
	public void setData(PaperContent.SingleQuestion subData) {
		addAnalysisView(subData);
	}

	public void showSelfEvaluate(boolean showSelfEvaluate){
		evaluateView.setVisibility(showSelfEvaluate ? VISIBLE : GONE);
	}

	public void handSelfEvaluate(){
		evaluateView.handSelfEvaluate();
	}

	/**
	 * Passes the stored subDoInfo, which is null unless setData(SubDoInfo) ran first.
	 */
	public void setEvaluateInfo(BaseSubView.EvaluateInfo evaluateInfo){
		evaluateView.setEvaluateInfo(this.subDoInfo, evaluateInfo);
	}


	/**
	 * All lookups go through analysisView, so a section id missing from the inflated layout gives
	 * a null view that the later setVisibility calls dereference; only ll_correct_result is
	 * null-checked.
	 */
	private void addAnalysisView(PaperContent.SingleQuestion question) {
		//填空题的自批改处理
		analysisView.setVisibility(View.VISIBLE);
		final View llCorrectResult = analysisView.findViewById(R.id.ll_correct_result);//是否显示批改情况
		final ImageView ivCorrectPhoto = (ImageView) analysisView.findViewById(R.id.iv_correct_photo);//放大的图片
		final ImageView ivZoom = (ImageView) analysisView.findViewById(R.id.iv_zoom);//放大的标志
		final TextView tvCorrectTip = (TextView) analysisView.findViewById(R.id.tv_correct_tip);//提示语
		final Button btnSelfEvaluate = (Button) analysisView.findViewById(R.id.btn_self_evaluate);//自我评价按钮
		final Button btnError = (Button) analysisView.findViewById(R.id.btn_error);
		final Button btnRight = (Button) analysisView.findViewById(R.id.btn_right);


		final View answerParent = analysisView.findViewById(R.id.answer_parent);
		final LinearLayout llAnswer = (LinearLayout) analysisView.findViewById(R.id.ll_answer);

		final View videoParent = analysisView.findViewById(R.id.video_parent);
        final TextView tvVideo = (TextView) analysisView.findViewById(R.id.tv_video);
		final LinearLayout llVideo = (LinearLayout) analysisView.findViewById(R.id.ll_video);

		final View jieDaProcessParent = analysisView.findViewById(R.id.jieda_process_parent);
        final TextView tvJieDaProcess = (TextView) analysisView.findViewById(R.id.tv_jieda_process);
		final LinearLayout llJieDaProcess = (LinearLayout) analysisView.findViewById(R.id.ll_jieda_process);

		final View proneMistakeParent = analysisView.findViewById(R.id.prone_mistake_parent);
		final TextView tvProneMistake = (TextView) analysisView.findViewById(R.id.tv_prone_mistake);
		final LinearLayout llProneMistake = (LinearLayout) analysisView.findViewById(R.id.ll_prone_mistake);

		final View mistakeAnswerParent = analysisView.findViewById(R.id.mistake_answer_parent);
		final TextView tvMistakeAnswer = (TextView) analysisView.findViewById(R.id.tv_mistake_answer);
		final LinearLayout llMistakeAnswer = (LinearLayout) analysisView.findViewById(R.id.ll_mistake_answer);

		final View mistakeReasonParent = analysisView.findViewById(R.id.mistake_reason_parent);
		final TextView tvMistakeReason = (TextView) analysisView.findViewById(R.id.tv_mistake_reason);
		final LinearLayout llMistakeReason = (LinearLayout) analysisView.findViewById(R.id.ll_mistake_reason);

		final View inspirationParent = analysisView.findViewById(R.id.inspiration_parent);
        final TextView tvInspiration = (TextView) analysisView.findViewById(R.id.tv_inspiretion);
		final  LinearLayout llInspiration = (LinearLayout) analysisView.findViewById(R.id.ll_inspiretion);

		final View pointParent = analysisView.findViewById(R.id.point_parent);
        final TextView tvPoint = (TextView) analysisView.findViewById(R.id.tv_point);
		final LinearLayout llPoint = (LinearLayout) analysisView.findViewById(R.id.ll_point);

		// The correction panel needs a correctResult on subDoInfo; the zoom mark stays hidden
		// until the crop below succeeds.
		if(subDoInfo != null && subDoInfo.correctResult != null && llCorrectResult != null) {
			llCorrectResult.setVisibility(View.VISIBLE);
			ivZoom.setVisibility(View.GONE);
			final CustomFillClickImg fillClickImg = new CustomFillClickImg(mContext);
			// Glide loads the image asynchronously, so the crop runs later on the callback, after
			// this method has returned.
			Glide.with(mContext).load(subDoInfo.correctResult.getImageUrl()).into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
					// Coordinates are cut to int. Width and height are clamped to the bitmap, but
					// left and top are not, so the crop can still leave the bitmap. Example:
					// bitmap 800 wide with rect left 100 and width 900 clamps width to 800, and
					// createBitmap throws because 100+800 exceeds 800. The catch then leaves the
					// photo empty and the zoom mark hidden.
					RectF rectF = subDoInfo.correctResult.getImageCoordinate();
					int left = (int) rectF.left;
					int top = (int) rectF.top;
					int width = (int) rectF.width();
					int height = (int) rectF.height();
					//处理图片坐标大于bitmap范文导致的crash
					try {
						Bitmap bitmap = BitmapUtil.drawableToBitmap(resource);
						width = Math.min(bitmap.getWidth(), width);
						height = Math.min(bitmap.getHeight(), height);
						// A zero or negative size skips the crop and leaves the photo empty.
						if (width > 0 && height > 0) {
							final Bitmap newBitmap = Bitmap.createBitmap(bitmap, left, top, width, height);
							ivCorrectPhoto.setImageBitmap(newBitmap);
							ivZoom.setVisibility(View.VISIBLE);
							// Tapping the cropped photo opens the same bitmap enlarged behind a
							// 0.75 dim.
							ivCorrectPhoto.setOnClickListener(v -> {
								fillClickImg.setDimAmount(0.75f);
								fillClickImg.showImg(newBitmap);
							});
						}
					}catch (Exception e){

					}
				}
			});
			
			// A two-step flow: first the self-evaluate button, which swaps in the error and right
			// buttons.
			tvCorrectTip.setText("批改有误？我要");
			btnSelfEvaluate.setVisibility(View.VISIBLE);

			btnSelfEvaluate.setOnClickListener(v -> {
				//点击自评
				tvCorrectTip.setText("手动核对答案");
				btnSelfEvaluate.setVisibility(View.GONE);
				btnError.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.VISIBLE);
			});

			// Both verdict buttons hide themselves after one tap, so one verdict is reported per
			// panel fill; mOnFeedBackListener must be set before the tap, or the call throws
			// NullPointerException.
			btnError.setOnClickListener(v -> {
				btnError.setVisibility(View.GONE);
				btnRight.setVisibility(View.GONE);
				mOnFeedBackListener.correctSelfEvaluate(false);
			});

			btnRight.setOnClickListener(v -> {
				btnError.setVisibility(View.GONE);
				btnRight.setVisibility(View.GONE);
				mOnFeedBackListener.correctSelfEvaluate(true);
			});

		}else if(llCorrectResult != null){
			llCorrectResult.setVisibility(View.GONE);
		}

		//设置参考答案
		String answerStr = getAnalysisStr(question, false);
		View answerView = getSubPartView(answerStr);
		if (answerView != null && !StringUtil.isEmpty(question.dispAnswer) && PaperProperty.showAnswer) {
			answerParent.setVisibility(View.VISIBLE);
			llAnswer.removeAllViews();
			llAnswer.addView(answerView);
		} else {
			answerParent.setVisibility(View.GONE);
		}

		// Built from the PushVideo blocks inside the analysis text; getVideoListView returns at
		// most two views.
		List<View> videoView = getVideoListView(question.analyse);

		if (videoView.size() > 0 && PaperProperty.showVideo) {
			videoParent.setVisibility(View.VISIBLE);
			tvVideo.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.AnalysisTitleFontSize);
			setAnalysisTitle(tvVideo, R.drawable.ne_icon_video_explain_hori);
			llVideo.removeAllViews();
			// Every video is sized 308 by 230 dp with a 15 dp right margin, and one params object
			// is shared by all of them.
			LinearLayout.LayoutParams layoutParams = new LayoutParams(
					DipUtil.dp2px(mContext, 308),
					DipUtil.dp2px(mContext, 230));
			layoutParams.rightMargin = DipUtil.dp2px(mContext, 15);
			for(int i = 0; i < videoView.size(); i++){
				llVideo.addView(videoView.get(i), layoutParams);
			}
		} else {
			videoParent.setVisibility(View.GONE);
		}

		// The same analysis text with its PushVideo span removed, so videos appear only in the
		// video section.
		View analyseView = getAnalysisView(question.analyse);
		if (analyseView != null && PaperProperty.showAnalysis) {
			jieDaProcessParent.setVisibility(View.VISIBLE);
			setAnalysisTitle(tvJieDaProcess, R.drawable.ne_icon_jieda_hori);
			llJieDaProcess.removeAllViews();
			llJieDaProcess.addView(analyseView);

		} else {
			jieDaProcessParent.setVisibility(View.GONE);
		}

		View falliblePointView = getSubPartView(question.falliblePoint);
		if (falliblePointView != null && PaperProperty.showProneMistake) {
			proneMistakeParent.setVisibility(View.VISIBLE);
			setAnalysisTitle(tvProneMistake, R.drawable.ne_icon_pronemistake_hori);
			llProneMistake.removeAllViews();
			llProneMistake.addView(falliblePointView);
		} else {
			proneMistakeParent.setVisibility(View.GONE);
		}

		View errorAnswerView = getSubPartView(question.errorAnswer);
		if (errorAnswerView != null && PaperProperty.showMistakeAnswer) {
			mistakeAnswerParent.setVisibility(View.VISIBLE);
			setAnalysisTitle(tvMistakeAnswer, R.drawable.ne_icon_answer_mistake_hori);
			llMistakeAnswer.removeAllViews();
			llMistakeAnswer.addView(errorAnswerView);
		} else {
			mistakeAnswerParent.setVisibility(View.GONE);
		}

		View errorAnalysisView = getSubPartView(question.errorAnalysis);
		if (errorAnalysisView != null && PaperProperty.showMistakeReason) {
			mistakeReasonParent.setVisibility(View.VISIBLE);
			setAnalysisTitle(tvMistakeReason, R.drawable.ne_icon_mistake_reason_hori);
			llMistakeReason.removeAllViews();
			llMistakeReason.addView(errorAnalysisView);
		} else {
			mistakeReasonParent.setVisibility(View.GONE);
		}

		View InsView = getSubPartView(question.comment);
		if (InsView != null && PaperProperty.showInspiretion) {
			inspirationParent.setVisibility(View.VISIBLE);
			setAnalysisTitle(tvInspiration, R.drawable.ne_icon_ideas_for_inspiration_hori);
			llInspiration.removeAllViews();
			llInspiration.addView(InsView);
		} else {
			inspirationParent.setVisibility(View.GONE);
		}

		View pointView = getSubPartView(question.point);
		if (pointView != null && PaperProperty.showPoint) {
			pointParent.setVisibility(View.VISIBLE);
			setAnalysisTitle(tvPoint, R.drawable.ne_icon_point_hori);
			llPoint.removeAllViews();
			llPoint.addView(pointView);
		} else {
			pointParent.setVisibility(View.GONE);
		}
		// 处理是否隐藏答案与解析
		if (PaperProperty.hideAnswerAndAnalysis) {
			// Runs on the main handler after this pass and reads the visibilities set above.
			// When subDoInfo is set and its subResult is not 1 or 4, the answer and solution
			// sections are hidden. With
			// feedbackCanNoView this always happens; otherwise only when some other section or the
			// knowledge-point view is still shown.
			HandlerUtil.getMainH().postDelayed(() -> {
				if (subDoInfo != null && subDoInfo.subResult != 1 && subDoInfo.subResult != 4) {
					if (PaperProperty.feedbackCanNoView) {
						answerParent.setVisibility(View.GONE);
						jieDaProcessParent.setVisibility(View.GONE);
					} else {
						if (videoParent.getVisibility() != View.GONE || mistakeAnswerParent.getVisibility() != View.GONE
								|| mistakeReasonParent.getVisibility() != View.GONE || inspirationParent.getVisibility() != View.GONE
								|| pointParent.getVisibility() != View.GONE || mRelateKnowledgePointView != null) {
							answerParent.setVisibility(View.GONE);
							jieDaProcessParent.setVisibility(View.GONE);
						}
					}
				}
			}, 10);
		}

		// A View can have only one parent, and addView on an attached view throws
		// IllegalStateException, so it is detached first.
		if (analysisView.getParent() != null)
			((ViewGroup)analysisView.getParent()).removeView(analysisView);

		addView(analysisView);
		// On later calls the knowledge view already has a parent and is not added again; a view
		// attached elsewhere is not moved here.
		if (mRelateKnowledgePointView != null && mRelateKnowledgePointView.getParent() == null) {
			llKnowledge.addView(mRelateKnowledgePointView);
		}
	}

	/**
	 * Joins non-empty parts, each led by a newline and a blue font label, and returns "" when none
	 * exist. Example: dispAnswer "3" with no summary gives a newline, the blue "答案:" label, then
	 * "3".
	 */
	private String getAnalysisStr(PaperContent.SingleQuestion subData, boolean isQualityPaper) {
		String str = "";
		if (!StringUtil.isEmpty(subData.dispAnswer))
			str += "\n<font color=\"#3ea1f4\">答案:</font>" + subData.dispAnswer;
		if (!StringUtil.isEmpty(subData.analyse) && isQualityPaper) {
			str += "\n<font color=\"#3ea1f4\">解析:</font>" + subData.analyse;
		}
		if (!StringUtil.isEmpty(subData.summary)) {
			str += "\n<font color=\"#3ea1f4\">归纳总结:</font>" + subData.summary;
		}
		return str;
	}

	/**
	 * The left icon is a square of font size plus 4 px. Example: a font size of 20 gives a 24 by
	 * 24 icon.
	 */
	private void setAnalysisTitle(TextView tvTitle, int res) {
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.AnalysisTitleFontSize);
		Drawable dra = getResources().getDrawable(res);
		dra.setBounds(0, 0, PaperProperty.AnalysisTitleFontSize + 4, PaperProperty.AnalysisTitleFontSize + 4);
		tvTitle.setCompoundDrawables(dra, null, null, null);
	}

	/**
	 * Content width in px, read at render time by getSubPartView, which draws at this width minus
	 * 10 dp.
	 */
	private int width;

	/**
	 * Negative widths are stored as 0.
	 */
	public void setWidth(int width) {
		this.width = width > 0 ? width : 0;
	}

	/**
	 * Returns null for null or blank text. Otherwise the text is drawn at (0,0), sized to the
	 * renderer's fit width and height, and each media or frames tag gets a native view 10 px below
	 * the position the renderer reports for it. Tag group 2001 is set before drawing, and
	 * positions are queried for the same group.
	 */
	public View getSubPartView(String part) {
		AbsoluteLayout analysisLinear = new AbsoluteLayout(mContext);
		if (part == null || part.trim().isEmpty()) {
			return null;
		}
		InstanceRichMediaComView instanceRichMediaComView;
		if (subDoInfo != null) {
			// The renderer id is offset by 4000 from subID, or is 4000 itself when no subDoInfo is
			// set.
			instanceRichMediaComView = new InstanceRichMediaComView(mContext, subDoInfo.subID + 4000);
		} else {
			instanceRichMediaComView = new InstanceRichMediaComView(mContext, 4000);
		}

		//设置富媒体组件字号
		instanceRichMediaComView.getCustomFillComView().setFontSize(PaperProperty.fontSize);
		instanceRichMediaComView.setPaintColor(PaperProperty.AnalysisContentFontColor);
		instanceRichMediaComView.setTagGroupId(2001);
		instanceRichMediaComView.draw(part, width - DipUtil.dp2px(mContext, 10));
		instanceRichMediaComView.setMediaViewClickListener(mediaViewClickListener);
		AbsoluteLayout.LayoutParams llParams = new AbsoluteLayout.LayoutParams(
				instanceRichMediaComView.getCustomFillComView().getFitWidth(), instanceRichMediaComView.getCustomFillComView().mHeight, 0,0);
		analysisLinear.addView(instanceRichMediaComView, llParams);
		// 获取控件的坐标
		List<Util.TagStringInfo> tagInfos = instanceRichMediaComView.getCustomFillComView().getTagPosInfoList(2001);
		if (tagInfos == null) {
			return analysisLinear;
		} else {
			int num = tagInfos.size();
			for (int i = 0; i < num; i++) {
				Util.TagStringInfo info = tagInfos.get(i);
				if (info.tag.equalsIgnoreCase("media")) {
					// A media tag without a type gets no overlay; the tags after it still do.
					if (info.type == null) continue;

					// Types 4 and 5 become a calculator, 3 a tap-to-start player, 1 a math-model
					// view and 2 a DMS button; any other type gets no overlay.
					if (info.type.equalsIgnoreCase("5")
							|| info.type.equalsIgnoreCase("4")) {
						String attString = info.attribute;
						// The value runs from just after content=" to the last double quote of the
						// whole attribute. Example: for type="4" content="1+2", the start is
						// 9+9=18, the last quote is at 21, and the formula is "1+2". Any attribute
						// after content would be swallowed into the value.
						int tempIndex = attString.indexOf("content=\""); // 计算器方程的content标签
						tempIndex += "content=\"".length();
						String formula = attString.substring(tempIndex, attString.lastIndexOf("\""));

						CalculatorView calculatorView = new CalculatorView(mContext);
						calculatorView.setFormula(formula);
						AbsoluteLayout.LayoutParams mediaParams = new AbsoluteLayout.LayoutParams(info.width, info.height,
								info.x, info.y + 10);
						analysisLinear.addView(calculatorView, mediaParams);
					} else if (info.type.equalsIgnoreCase("3")) {
                        String attString = info.attribute;
						int tempIndex = attString.indexOf("path=\""); // 视频的path标签
						tempIndex += "path=\"".length();
						String path= attString.substring(tempIndex, attString.lastIndexOf("\""));
                        DmplayerView dmplayerView = new DmplayerView(mContext);
                        dmplayerView.setPath(path, 0);
                        dmplayerView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DmplayerView dmlpayerView = (DmplayerView)v;
                                dmlpayerView.start();
                            }
                        });
                        AbsoluteLayout.LayoutParams mediaParams = new AbsoluteLayout.LayoutParams(info.width, info.height,
                                info.x, info.y + 10);
                        analysisLinear.addView(dmplayerView, mediaParams);
					} else if (info.type.equalsIgnoreCase("1")) {
                        String attString = info.attribute;
						int tempIndex = attString.indexOf("path=\""); // 数理模的path标签
						tempIndex += "path=\"".length();
						String path= attString.substring(tempIndex, attString.lastIndexOf("\""));
                        MathModelView modelView = new MathModelView(mContext);
                        modelView.setFilePath(path);
                        AbsoluteLayout.LayoutParams mediaParams = new AbsoluteLayout.LayoutParams(info.width, info.height,
                                info.x, info.y + 10);
                        analysisLinear.addView(modelView, mediaParams);
					} else if (info.type.equalsIgnoreCase("2")) {
                        String attString = info.attribute;
						int tempIndex = attString.indexOf("path=\""); // DMS的path标签
						tempIndex += "path=\"".length();
						final String path= attString.substring(tempIndex, attString.lastIndexOf("\""));

						ImageView dmsView = new ImageView(mContext);
						dmsView.setImageResource(R.drawable.ne_dms_bt);
						dmsView.setTag(path);
						dmsView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String strPath = "file://" + path;
								OtherUtils.startDMS(mContext, strPath);
							}
						});
						AbsoluteLayout.LayoutParams mediaParams = new AbsoluteLayout.LayoutParams(info.width,
								info.height, info.x, info.y + 10);
						analysisLinear.addView(dmsView, mediaParams);
					}
				} else if (info.tag.equalsIgnoreCase("frames")) { // 横版 处理用户答案特殊标签<frames/>
					int width = 0;
					int height = 0;
					String attString = info.attribute;
					try {
						// Each number ends at the first quote after its opening. A malformed
						// number leaves that value, and any not yet parsed, at 0. Example:
						// width="200" height="100" files="a.png,b.png" gives a 200 by 100 box
						// switching two files.
						int tempIndex = attString.indexOf("width=\"");
						tempIndex += "width=\"".length();
						width = Integer.parseInt(attString.substring(tempIndex, attString.indexOf("\"", tempIndex)));
						tempIndex = attString.indexOf("height=\"");
						tempIndex += "height=\"".length();
						height = Integer.parseInt(attString.substring(tempIndex, attString.indexOf("\"", tempIndex)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					int fileIndex = attString.indexOf("files=\"");
					fileIndex += "files=\"".length();

					// The file list runs to the last quote of the attribute, so files is expected
					// to be the last attribute.
					String fileString = attString.substring(fileIndex, attString.lastIndexOf("\""));
					String[] fileArray = null;
					try {
						fileArray = fileString.split(",");
					} catch (PatternSyntaxException e) {
						e.printStackTrace();
					}

					ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, fileArray, 300);
					AbsoluteLayout.LayoutParams mediaParams1 = new AbsoluteLayout.LayoutParams(width, height, info.x,
							info.y + 10);
					analysisLinear.addView(imgSwitcher, mediaParams1);
				}
			}
		}
		return analysisLinear;
	}

	/**
	 * Removes everything from the first <PushVideo> to the end of the last </PushVideo>, including
	 * a newline right before the start tag. Example: "A\n<PushVideo>v</PushVideo>B" becomes "AB".
	 * Text made only of the block becomes "", and getSubPartView then returns null, which hides
	 * the section.
	 */
	public View getAnalysisView(String part) {
		if (part == null || part.trim().isEmpty()) {
			return null;
		}
		int startIndex = part.indexOf("<PushVideo>");
		int endIndex = part.lastIndexOf("</PushVideo>");
		if (startIndex > -1 && endIndex > -1) {
			String temp = "";
			if (startIndex > 0) {
				if (part.charAt(startIndex - 1) == '\n') {
					temp = part.substring(0, startIndex - 1);
				} else {
					temp = part.substring(0, startIndex);
				}
			}
			// Text after the closing tag is kept only when some exists, and the guard keeps
			// substring from starting past the end.
			if (endIndex + "</PushVideo>".length() < part.length()) {
				temp += part.substring(endIndex + "</PushVideo>".length());
			}

			part = temp;
		}


		return getSubPartView(part);
	}

	/**
	 * Looks for the first PushVideo block and one more after it, so a third block is ignored. The
	 * inner text of each block is the path. A block whose path CheckLocalResourcesUtil rejects is
	 * logged and skipped, and an accepted block is rendered from its full tagged text by
	 * getSubPartView. Null or blank input gives an empty list.
	 */
	public List<View> getVideoListView(String part){
		List<View> video = new ArrayList<>();
		if (part == null || part.trim().isEmpty()) {
			return video;
		}
		int startIndex;
		int endIndex;
		startIndex = part.indexOf("<PushVideo>");
		endIndex = part.indexOf("</PushVideo>");
		if(startIndex > -1 && endIndex > -1){
			String tempPart = part.substring(startIndex, endIndex + "</PushVideo>".length());
			String path = tempPart.substring("<PushVideo>".length(),tempPart.length()-"</PushVideo>".length() );

			if(!CheckLocalResourcesUtil.isAviliable(path)){
				Log.d(TAG, "视频不能播放:" + path);
			}else {
				View view = getSubPartView(tempPart);
				video.add(view);
			}

			// The second search starts at the first closing tag, so it finds a block after the
			// first one.
			startIndex = part.indexOf("<PushVideo>", endIndex);
			endIndex = part.indexOf("</PushVideo>",startIndex );
			if(startIndex > -1 && endIndex > -1){
				String result1 = part.substring(startIndex, endIndex + "</PushVideo>".length());
				String path1 = result1.substring("<PushVideo>".length(),result1.length()-"</PushVideo>".length() );
				if(!CheckLocalResourcesUtil.isAviliable(path1)){
					Log.d(TAG, "视频不能播放:" + path1);
				}else {
					View view1 = getSubPartView(result1);
					video.add(view1);
				}
			}

		}

		return video;

	}

	/**
	 * Only stored here; it is attached and counted for hiding on the next addAnalysisView.
	 */
	public void setRelateKnowledgePointView(View relateKnowledgePointView) {
		this.mRelateKnowledgePointView = relateKnowledgePointView;
	}

	public void setOnFeedBackListener(OnFeedBackListener onFeedBackListener) {
		this.mOnFeedBackListener = onFeedBackListener;
	}

	private OnFeedBackListener mOnFeedBackListener;

	/**
	 * correctSelfEvaluate receives true from the right button and false from the error button.
	 */
	public interface OnFeedBackListener {
		void correctSelfEvaluate(boolean isCorrect);
	}

	public View getSelfEvaluateView(){
		return evaluateView;
	}

	/**
	 * Does nothing when the layout has no ll_search_more_explain. A given view is first detached
	 * from any parent, possibly this same container, and then replaces the container's children.
	 * With a null view only the visibility changes.
	 */
	public void setShowSearchMoreExplain(View mSearchMoreExplainView,
			boolean show) {
		if (llSearchMoreExplain != null) {
			if (mSearchMoreExplainView != null
					&& mSearchMoreExplainView.getParent() != null) {
				ViewGroup vg = (ViewGroup) mSearchMoreExplainView.getParent();
				vg.removeView(mSearchMoreExplainView);
			}
			if (mSearchMoreExplainView != null
					&& mSearchMoreExplainView.getParent() == null) {
				llSearchMoreExplain.removeAllViews();
				llSearchMoreExplain.addView(mSearchMoreExplainView);
			}
			if (show) {
				llSearchMoreExplain.setVisibility(View.VISIBLE);
			} else {
				llSearchMoreExplain.setVisibility(View.GONE);
			}
		}
	}	
	
	
}
