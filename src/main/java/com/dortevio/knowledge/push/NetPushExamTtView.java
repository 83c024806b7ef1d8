/*
 * Builds a scrollable view for a multi-part question: a collapsible main stem on top, one block
 * per sub-question below it, and a button strip kept in step with the scroll position. The
 * constructor inflates the layout and wires the child views. setTagImgHandler and
 * setMovementMethod must be called before createUI, because createUI reads those fields when it
 * renders HTML. Choosing a button scrolls to the matching child of the question list, and
 * scrolling reports back which child holds the top offset. That works because child index n of the
 * list always matches sub-question slot n.
 */
package com.dortevio.knowledge.push;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.domain.page.exam.QView_Flash;
import com.dortevio.knowledge.yzt.BtnControl;
import com.dortevio.knowledge.yzt.QScrollView;
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.TextUtils;
import com.dortevio.textpage.text.method.WordMovementMethod;

public class NetPushExamTtView extends LinearLayout implements
		BtnControl.OnBtnChooseLsn, QScrollView.OnScrollListener {
	private static final String TAG = NetPushExamTtView.class
			.getSimpleName();

	private TextPage mMainQuesTv = null;
	private ImageButton mShrinkExpandBtn = null;
	private QScrollView mSQuesLy = null;
	private LinearLayout mQuestionLy = null;
	private BtnControl mBtnControl = null;
	private boolean mIsCreate = false;
	private Html.TagHandler mTagHandler = null;
	private Html.ImageGetter mImageHandler = null;
	private Context mContext = null;
	private NetPaperContent.Question mQuestion = null;
	/**
	 * Toggles the stem between one ellipsized line and up to 20 lines, using the view's tag as the
	 * state: 1 means expanded and 0 means collapsed. initWidget starts the tag at 1, so the first
	 * click collapses the stem.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ((Integer) mMainQuesTv.getTag() == 1) {
				mShrinkExpandBtn.setImageResource(R.drawable.yzt_expand);
				mMainQuesTv.setTag(0);
				mMainQuesTv.setLines(1);
				mMainQuesTv.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				mShrinkExpandBtn.setImageResource(R.drawable.yzt_shrink);
				mMainQuesTv.setTag(1);
				mMainQuesTv.setMaxLines(20);

			}
		}
	};

	public NetPushExamTtView(Context context, NetPaperContent.Question question) {
		super(context);
		mContext = context;
		mQuestion = question;
		initWidget(context);
	}

	protected WordMovementMethod mKnowStudyMovementMethod = null;

	/**
	 * Assumes the question is a MultiQuestion, because the cast is unchecked. mIsCreate is set
	 * only after every child has been added, so hasCreated reports a finished build.
	 */
	public void createUI() {
		if (mQuestion == null) {
			return;
		}
		NetPaperContent.MultiQuestion multi = (NetPaperContent.MultiQuestion) mQuestion;
		String strMainStem = multi.question;
		// Character 10 is the line feed, so each newline in the stem becomes <br> and the line
		// breaks survive HTML rendering.
		if (!android.text.TextUtils.isEmpty(strMainStem)) {
			strMainStem = strMainStem.replaceAll(new Character((char) 10)
					.toString(), "<br>");
		}
		mMainQuesTv.setMovementMethod(mKnowStudyMovementMethod);
		mMainQuesTv.setText(Html.fromHtml(strMainStem, mImageHandler,
				mTagHandler));
		int small_cnt = 0;
		if (multi.questions != null) {
			small_cnt = multi.questions.length;
		}
		// The button count includes null slots, which keeps it equal to the number of children
		// added below. With zero sub-questions, no button is highlighted.
		mBtnControl.setBtnCount(small_cnt);
		if (small_cnt > 0) {
			mBtnControl.setHighLightBtn(0);
		}

		for (int loop = 0; loop < small_cnt; loop++) {
			// Null sub-questions get an empty child view so the child indexes stay aligned.
			if (multi.questions[loop]!=null) {
			String strStem,strContent;
			
			LinearLayout l_q=new LinearLayout(mContext);
			l_q.setOrientation(LinearLayout.VERTICAL);
			
			String question=multi.questions[loop].question;
			if(question==null){
				strStem="";
			}
			else{
				strStem=multi.questions[loop].question.trim();
			}
			
			// Each block is HTML: the trimmed stem, two breaks, the bold parse label with the
			// analysis, two breaks, then the bold answer label with the display answer. Null parts
			// become empty strings, so the labels always appear.
			String strParse = "<b>"
					+ mContext.getString(R.string.yzt_parse_text) + "</b>"
					+ "<br>";
			strParse = strParse + (multi.questions[loop].analyse == null ? "" : multi.questions[loop].analyse.trim());
			String strAnswer = "<b>"
					+ mContext.getString(R.string.yzt_answer_text) + "</b>"
					+ "<br>";
			strAnswer = strAnswer + (multi.questions[loop].dispAnswer == null ? "" : multi.questions[loop].dispAnswer.trim());
			strContent = strStem + "<br><br>" + strParse + "<br><br>"
					+ strAnswer;
				
			// strContent always contains the labels and breaks, so it is never empty here and the
			// newline replacement always runs.
			if (!android.text.TextUtils.isEmpty(strContent)) {
				strContent = strContent.replaceAll(
						new Character((char) 10).toString(), "<br>");
			}
			
	
			QView_Flash qv_ques = new QView_Flash(mContext);
			qv_ques.setYztContent(strContent, mImageHandler, mTagHandler);
			qv_ques.setMovementMethod(mKnowStudyMovementMethod);
			
			LinearLayout.LayoutParams ll_tp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_tp.leftMargin=4;
			ll_tp.rightMargin=4;
			ll_tp.topMargin=4;
			ll_tp.bottomMargin=4;
			l_q.addView(qv_ques,ll_tp);
			// A 5-pixel divider follows every sub-question except the last. It sits inside the
			// same child container, so it counts toward that child's top-to-bottom span used by
			// onScroll.
			if (loop != small_cnt - 1) {
				TextView t_div3=new TextView(mContext);
				t_div3.setHeight(5);
				t_div3.setBackgroundResource(R.drawable.yzt_divbg);
				
				LinearLayout.LayoutParams ll_tv = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll_tv.topMargin=20;
				ll_tv.bottomMargin=20;
				ll_tv.leftMargin = 4;
				ll_tv.rightMargin = 4;
				l_q.addView(t_div3,ll_tv);
			}
			mQuestionLy.addView(l_q);
			} else {
				mQuestionLy.addView(new LinearLayout(mContext));
			}
		}
		mIsCreate = true;
	}

	/**
	 * taotino is a zero-based child index of the question list, the same index btnChoose takes.
	 */
	public void turnToTaotiPos(int taotino) {
		Log.v("devtrace", "yzt taoti no : " + taotino);
		btnChoose(taotino);
	}

	public void setTagImgHandler(Html.TagHandler tag, Html.ImageGetter img) {
		mTagHandler = tag;
		mImageHandler = img;
	}

	public void setMovementMethod(WordMovementMethod wm) {
		mKnowStudyMovementMethod = wm;
	}

	public boolean hasCreated() {
		return mIsCreate;
	}

	/**
	 * Inflates the layout into this view itself, so the findViewById calls below search its own
	 * children. Tag 1 with 20 max lines starts the stem expanded, matching the click listener's
	 * state.
	 */
	private void initWidget(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.yztexamtt, this);

		mMainQuesTv = (TextPage) findViewById(R.id.mainquestv);
		mMainQuesTv.setLineSpacing(15, 1);
		mMainQuesTv.setTextColor(0xff000000);
		mMainQuesTv.setTag(1);
		mMainQuesTv.setMaxLines(20);

		mShrinkExpandBtn = (ImageButton) findViewById(R.id.shrinkexpandbtn);
		mShrinkExpandBtn.setOnClickListener(mOnClickListener);

		mSQuesLy = (QScrollView) findViewById(R.id.sv_questionly);
		mSQuesLy.setOnScrollListener(this);
		mQuestionLy = (LinearLayout) findViewById(R.id.questionly);

		mBtnControl = (BtnControl) findViewById(R.id.btncontrolly);
		mBtnControl.setOnBtnChooseLsn(this);

	}

	@Override
	public void btnChoose(int n) {
		// n must be a valid child index, so createUI must already have run. The top is measured
		// within mQuestionLy.
		int top = mQuestionLy.getChildAt(n).getTop();
		Log.v(TAG, "top : " + top);
		mSQuesLy.scrollTo(0, top);
	}

	@Override
	public void onScroll(int l, int t, int oldl, int oldt) {
		// Finds the child whose [top, bottom) range holds the new offset t and passes its
		// one-based position to the button strip. Example: with children spanning 0–300 and
		// 300–700, t=350 matches loop 1, giving setBtnMarginTop(2). If no child matches, nothing
		// changes.
		int size = mQuestionLy.getChildCount();
		for (int loop = 0; loop < size; loop++) {
			int top = mQuestionLy.getChildAt(loop).getTop();
			int bottom = mQuestionLy.getChildAt(loop).getBottom();
			if (t >= top && t < bottom) {
				mBtnControl.setBtnMarginTop(loop + 1);
				return;
			}
		}
	}

}
