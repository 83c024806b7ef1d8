/*
 * Shows one question in three frames, question, analysis and answer, each filled with a fresh
 * QView_Flash. The constructor turns the numeric subject code into subject text, later used for
 * the video lookup, and then inflates the layout. createUI cleans each text by turning newlines
 * into <br>, substituting MathML and cutting <oldorder> blocks. It then renders the texts with the
 * handlers and movement method set beforehand. The analysis frame and its icon are hidden when the
 * analysis is empty or only a video tag and no video media is found. closeVoice stops audio on the
 * question and analysis pages.
 */
package com.dortevio.knowledge.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.MathMLTextPageForExam;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.page.exam.QView_Flash;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.method.WordMovementMethod;

public class NetPushExamView extends RelativeLayout {

	private static final String OLDORDER_START_TAG = "<oldorder>";
	private static final String OLDORDER_END_TAG = "</oldorder>";
	private static final String NOTDELTAG = "<font></font>";

	private static final String TAG = NetPushExamView.class
			.getSimpleName();

	private View mrootV;
	private ImageView mAnalyseIv = null;
	private FrameLayout mQuesionContent = null;
	private FrameLayout mAnalyseContent = null;
	private FrameLayout mAnswerContent = null;
	private boolean mIsCreate = false;
	protected WordMovementMethod mKnowStudyMovementMethod = null;
	private Context mContext = null;
	private Html.TagHandler mTagHandler = null;
	private Html.ImageGetter mImageHandler = null;
	private NetPaperContent.Question mExamQuestionData = null;
	private String mSub=null;//科目

	public NetPushExamView(Context ctx, NetPaperContent.Question data) {
		super(ctx);
		mContext = ctx;
		mExamQuestionData = data;
		// The cast assumes a SingleQuestion. A code that is not an integer, or is "-1", leaves
		// mSub null. Example: "3" parses to 3 and mSub becomes getSubjectTxt(ctx, 3).
		String sub=((NetPaperContent.SingleQuestion) data).sub;
		if(!TextUtils.isEmpty(sub))
		{
			int subindex=-1;
			try {
				subindex=Integer.parseInt(sub);
			} catch (Exception e) {
				subindex=-1;
			}
			if(subindex!=-1)
			{
				mSub=Utils.getSubjectTxt(ctx, subindex);
			}
		}
		inti();
	}

	private void inti() {
		mrootV = LayoutInflater.from(mContext).inflate(R.layout.examview, this);
		mAnalyseIv = (ImageView) mrootV.findViewById(R.id.analyseiv);
		mQuesionContent = (FrameLayout) mrootV.findViewById(R.id.ques_content);
		mAnalyseContent = (FrameLayout) mrootV.findViewById(R.id.anal_content);
		mAnswerContent = (FrameLayout) mrootV.findViewById(R.id.con_answer);

	}

	public void setTagImgHandler(Html.TagHandler tag, Html.ImageGetter img) {
		mTagHandler = tag;
		mImageHandler = img;
	}

	public void setMovementMethod(WordMovementMethod mk) {
		mKnowStudyMovementMethod = mk;
	}

	/**
	 * findViewById returns null when no page with that id is in a frame, such as before createUI
	 * runs, hence the null checks. The answer frame is not touched here.
	 */
	public void closeVoice() {
		if (mQuesionContent != null) {
			MathMLTextPageForExam ques = (MathMLTextPageForExam) mQuesionContent
					.findViewById(R.id.content);
			if (ques != null) {
				ques.closeVoice();
			}
		}

		if (mAnalyseContent != null) {
			MathMLTextPageForExam anal = (MathMLTextPageForExam) mAnalyseContent
					.findViewById(R.id.content);
			if (anal != null) {
				anal.closeVoice();
			}
		}

	}

	public void createUI() {
		if (mExamQuestionData == null) {
			return;
		}
		updateExam();
		mIsCreate = true;
	}

	/**
	 * Clearing the frames first makes a repeated call replace the pages rather than stack them.
	 * Each page is later found by the id content inside its frame and cast to
	 * MathMLTextPageForExam.
	 */
	private void updateExam() {

		// 先去除之前的内容
		mQuesionContent.removeAllViews();
		mAnalyseContent.removeAllViews();
		mAnswerContent.removeAllViews();

		QView_Flash qv_ques = new QView_Flash(mContext);
		mQuesionContent.addView(qv_ques);
		QView_Flash qv_anal = new QView_Flash(mContext);
		mAnalyseContent.addView(qv_anal);
		QView_Flash qv_answer = new QView_Flash(mContext);
		mAnswerContent.addView(qv_answer);

		String questText;
		String answerText;
		String str_analysis;
		NetPaperContent.SingleQuestion sq = (NetPaperContent.SingleQuestion) mExamQuestionData;
		questText = sq.question;
		answerText = sq.dispAnswer;
		str_analysis = sq.analyse;
		if (!TextUtils.isEmpty(questText)) {
			questText = questText.replaceAll(new Character((char) 10)
					.toString(), "<br>");
		}
		if (!TextUtils.isEmpty(answerText)) {
			answerText = answerText.replaceAll(new Character((char) 10)
					.toString(), "<br>");
		}
		if (!TextUtils.isEmpty(str_analysis)) {
			str_analysis = str_analysis.replaceAll(new Character((char) 10)
					.toString(), "<br>");
		}

		// 内容不含 margin123 时改用软件绘制
		if (!Utils.containsmargin123(questText + answerText + str_analysis)) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		Log.v(TAG, "questText : " + questText + " answerText : " + answerText + " str_analysis : "
						+ str_analysis);

		// MathML replacement runs before the <oldorder> removal. The first log shows the text
		// before both steps, and the second log shows it after.
		questText = Utils.replaceMathmlTxt(questText);
		answerText = Utils.replaceMathmlTxt(answerText);
		str_analysis = Utils.replaceMathmlTxt(str_analysis);
		questText = delContentByTag(questText, OLDORDER_START_TAG,
				OLDORDER_END_TAG);
		answerText = delContentByTag(answerText, OLDORDER_START_TAG,
				OLDORDER_END_TAG);
		str_analysis = delContentByTag(str_analysis, OLDORDER_START_TAG,
				OLDORDER_END_TAG);

		Log.v(TAG, "questText111 : " + questText + " answerText111 : "
						+ answerText + " str_analysis111 : " + str_analysis);

		// The media index is consulted only when the analysis is empty or just a video tag. The
		// icon and frame are hidden only if that lookup also finds no video.
		boolean isOnleyVideoTagOrEmpty = Utils
				.isOnlyVideoTagOrEmpty(str_analysis);
		Log.v("devtrace", "yzt isOnleyVideoTagOrEmpty : "
				+ isOnleyVideoTagOrEmpty);
		if (isOnleyVideoTagOrEmpty) {
			String strVideoName = Utils.getVideoName(str_analysis);
			boolean hasv = hasVideo(strVideoName);
			if (!hasv) {
				mAnalyseIv.setVisibility(View.GONE);
				mAnalyseContent.setVisibility(View.GONE);
			}
		}

		MathMLTextPageForExam ques = (MathMLTextPageForExam) mQuesionContent
				.findViewById(R.id.content);
		MathMLTextPageForExam anal = (MathMLTextPageForExam) mAnalyseContent
				.findViewById(R.id.content);
		MathMLTextPageForExam answer = (MathMLTextPageForExam) mAnswerContent
				.findViewById(R.id.content);

		ques.setMovementMethod(mKnowStudyMovementMethod);
		anal.setMovementMethod(mKnowStudyMovementMethod);
		answer.setMovementMethod(mKnowStudyMovementMethod);

		// Empty parts are skipped, so a page receives text only when there is content. NOTDELTAG
		// is put in front of each text.
		if (!TextUtils.isEmpty(questText)) {
			ques.setText(NOTDELTAG + questText, mImageHandler, mTagHandler);
		}
		if (!TextUtils.isEmpty(str_analysis)) {
			anal.setText(NOTDELTAG + str_analysis, mImageHandler, mTagHandler);
		}
		if (!TextUtils.isEmpty(answerText)) {
			answer.setText(NOTDELTAG + answerText, mImageHandler, mTagHandler);
		}

		ques.setSound(null); // 设置小喇叭
		anal.setSound(null);
		answer.setSound(null);
	}

	/**
	 * Repeatedly takes the span from the first start tag to the first end tag, both tags included,
	 * and removes every copy of that exact span. Example: "a<oldorder>x</oldorder>b" becomes "ab".
	 * The loop stops on null or empty text, on a missing start tag, or when the first end tag
	 * comes before the first start tag. A missing end tag gives -1, which also stops it.
	 */
	private String delContentByTag(String text, String tagstart, String tagend) {

		String temp = text;
		while (true) {
			if ((temp == null) || ("".equals(temp))) {
				break;
			}
			int nStartPos = temp.indexOf(tagstart);
			int nEndPos = temp.indexOf(tagend);
			// 缺少成对的标签时停止
			if ((nStartPos == -1) || (nEndPos < nStartPos)) {
				break;
			}
			String strReplaceText = temp.substring(nStartPos, nEndPos
					+ tagend.length());
			temp = temp.replace(strReplaceText, "");

		}
		return temp;
	}

	public boolean hasCreated() {
		return mIsCreate;
	}

	/**
	 * Scans the media list from index 0 and stops at the first null entry. A mediaMark of 1 or 2
	 * counts as video and ends the scan with true.
	 */
	private boolean hasVideo1(int h, String str) {
		boolean hasVideo = false;
		KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(h, str);
		for (int loop = 0; (km != null)
				&& (km.ptKnowledgeMediaInfoList != null)
				&& (loop < km.ptKnowledgeMediaInfoList.length)
				&& (km.ptKnowledgeMediaInfoList[loop] != null); loop++) {
			KnowledgeMediaEngine.Knowledge_Media_Info info = km.ptKnowledgeMediaInfoList[loop];
			if ((info.mediaMark == 1) || (info.mediaMark == 2)) {
				hasVideo = true;
				break;
			}
		}
		if (hasVideo) {
			return true;
		}
		return false;
	}

	public boolean hasVideo(String str) {

		// A negative handle for the subject text means no media lookup, so the result is false.
		int h = KnowledgeMediaEngine.getHandleIndex(mSub);
		if (h >= 0) {
			return hasVideo1(h, str);
		}
		return false;
	}

}
