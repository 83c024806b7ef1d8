/*
 * Provides a side menu that switches among four report sections: score card, paper structure,
 * strengths and weaknesses, and competitiveness. Each section has a selected container (llSelect*)
 * and four entry rows, numbered One to Four. Clicking an entry hides every container, notifies the
 * listener, then shows the chosen container. The hide methods toggle all four rows of a section
 * and record the choice, which isOnlyReportCard reads. setListener has to be called before any
 * click, because the click paths call mListener without a null check.
 */
package com.dortevio.midtesting.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;

public class ReportLeftView extends LinearLayout {

	private LinearLayout llSelectReportCard, llSelectPaperConstruct, llSelectStrengthsWeaknesses, llSelectCompetitiveness;
	private LinearLayout llReportCardOne, llPaperConstructOne, llStrengthsWeaknessesOne, llCompetitivenessOne;
	private LinearLayout llReportCardTwo, llPaperConstructTwo, llStrengthsWeaknessesTwo, llCompetitivenessTwo;
	private LinearLayout llReportCardThree, llPaperConstructThree, llStrengthsWeaknessesThree, llCompetitivenessThree;
	private LinearLayout llReportCardFour, llPaperConstructFour, llStrengthsWeaknessesFour, llCompetitivenessFour;
	private Button btnLookDiagnoseResult;

	/**
	 * Receives section changes and the diagnose-button click; it is dereferenced on every click
	 * path.
	 */
	private OnItemClickListener mListener;

	/** 是否隐藏试卷构成 */
	private boolean hidePaperConstruct;
	/** 是否隐藏优缺点 */
	private boolean hideStrengthsWeaknesses;
	/** 是否隐藏竞争力 */
	private boolean hideCompetitiveness;

	public ReportLeftView(Context context) {
		super(context);

		// initView must run first, because initEvent attaches listeners to the views it looks up.
		initView();
		initEvent();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_paper_report_left, this, true);

		// These containers mark the current section and are shown one at a time once any entry is
		// clicked; until then they keep the visibility set in the layout.
		llSelectReportCard = (LinearLayout) findViewById(R.id.ll_select_report_card);
		llSelectPaperConstruct = (LinearLayout) findViewById(R.id.ll_select_paper_construct);
		llSelectStrengthsWeaknesses = (LinearLayout) findViewById(R.id.ll_select_strengths_weaknesses);
		llSelectCompetitiveness = (LinearLayout) findViewById(R.id.ll_select_competitiveness);

		llReportCardOne = (LinearLayout) findViewById(R.id.ll_report_card_one);
		llPaperConstructOne = (LinearLayout) findViewById(R.id.ll_paper_construct_one);
		llStrengthsWeaknessesOne = (LinearLayout) findViewById(R.id.ll_strengths_weaknesses_one);
		llCompetitivenessOne = (LinearLayout) findViewById(R.id.ll_competitiveness_one);

		llReportCardTwo = (LinearLayout) findViewById(R.id.ll_report_card_two);
		llPaperConstructTwo = (LinearLayout) findViewById(R.id.ll_paper_construct_two);
		llStrengthsWeaknessesTwo = (LinearLayout) findViewById(R.id.ll_strengths_weaknesses_two);
		llCompetitivenessTwo = (LinearLayout) findViewById(R.id.ll_competitiveness_two);

		llReportCardThree = (LinearLayout) findViewById(R.id.ll_report_card_three);
		llPaperConstructThree = (LinearLayout) findViewById(R.id.ll_paper_construct_three);
		llStrengthsWeaknessesThree = (LinearLayout) findViewById(R.id.ll_strengths_weaknesses_three);
		llCompetitivenessThree = (LinearLayout) findViewById(R.id.ll_competitiveness_three);

		llReportCardFour = (LinearLayout) findViewById(R.id.ll_report_card_four);
		llPaperConstructFour = (LinearLayout) findViewById(R.id.ll_paper_construct_four);
		llStrengthsWeaknessesFour = (LinearLayout) findViewById(R.id.ll_strengths_weaknesses_four);
		llCompetitivenessFour = (LinearLayout) findViewById(R.id.ll_competitiveness_four);

		btnLookDiagnoseResult = (Button) findViewById(R.id.btn_look_diagnose_result);
	}

	/**
	 * Each section gets a listener on three of its four rows. The row whose suffix matches the
	 * section's position (ReportCardOne, PaperConstructTwo, StrengthsWeaknessesThree,
	 * CompetitivenessFour) gets none, so clicking it does nothing.
	 */
	private void initEvent() {
		llReportCardTwo.setOnClickListener(v -> onSelectReportCard());

        llReportCardThree.setOnClickListener(v -> onSelectReportCard());

        llReportCardFour.setOnClickListener(v -> onSelectReportCard());

		llPaperConstructOne.setOnClickListener(v -> onSelectPaperConstruct());

        llPaperConstructThree.setOnClickListener(v -> onSelectPaperConstruct());

        llPaperConstructFour.setOnClickListener(v -> onSelectPaperConstruct());

		llStrengthsWeaknessesOne.setOnClickListener(v -> onStrengthsWeaknesses());

        llStrengthsWeaknessesTwo.setOnClickListener(v -> onStrengthsWeaknesses());

        llStrengthsWeaknessesFour.setOnClickListener(v -> onStrengthsWeaknesses());

		llCompetitivenessOne.setOnClickListener(v -> onCompetitiveness());

        llCompetitivenessTwo.setOnClickListener(v -> onCompetitiveness());

        llCompetitivenessThree.setOnClickListener(v -> onCompetitiveness());

        // Forwards straight to the listener; the view's own selection state does not change.
        btnLookDiagnoseResult.setOnClickListener(v -> {
            mListener.onLookDiagnoseResult();
        });
	}

	/**
	 * Hides only the four selected containers; the entry rows keep whatever visibility the hide
	 * methods set.
	 */
	private void hideAllView() {
		llSelectReportCard.setVisibility(View.GONE);
		llSelectPaperConstruct.setVisibility(View.GONE);
		llSelectStrengthsWeaknesses.setVisibility(View.GONE);
		llSelectCompetitiveness.setVisibility(View.GONE);
	}

	/**
	 * Hides all containers first, so exactly one is visible after the call, then notifies the
	 * listener, then shows the report-card container; the other three select methods follow the
	 * same order.
	 */
	private void onSelectReportCard() {
		hideAllView();

		mListener.onReportCard();
		llSelectReportCard.setVisibility(View.VISIBLE);
	}

	private void onSelectPaperConstruct() {
		hideAllView();

		mListener.onPaperConstruct();
		llSelectPaperConstruct.setVisibility(View.VISIBLE);
	}

	private void onStrengthsWeaknesses() {
		hideAllView();

		mListener.onStrengthsWeaknesses();
		llSelectStrengthsWeaknesses.setVisibility(View.VISIBLE);
	}

	private void onCompetitiveness() {
		hideAllView();

		mListener.onCompetitiveness();
		llSelectCompetitiveness.setVisibility(View.VISIBLE);
	}

	/**
	 * 是否隐藏试卷构成
	 */
	public void hidePaperConstruct(boolean hide) {
		// The flag is stored for isOnlyReportCard. Hiding sets all four paper-structure rows to
		// GONE so they take no space, and showing sets them back to VISIBLE.
		hidePaperConstruct = hide;
		if (hide) {
			llPaperConstructOne.setVisibility(View.GONE);
			llPaperConstructTwo.setVisibility(View.GONE);
			llPaperConstructThree.setVisibility(View.GONE);
			llPaperConstructFour.setVisibility(View.GONE);
		} else {
			llPaperConstructOne.setVisibility(View.VISIBLE);
			llPaperConstructTwo.setVisibility(View.VISIBLE);
			llPaperConstructThree.setVisibility(View.VISIBLE);
			llPaperConstructFour.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 是否隐藏优缺点
	 */
	public void hideStrengthsWeaknesses(boolean hide) {
		// Same pattern as hidePaperConstruct, applied to the strengths-and-weaknesses rows and
		// their flag.
		hideStrengthsWeaknesses = hide;
		if (hide) {
			llStrengthsWeaknessesOne.setVisibility(View.GONE);
			llStrengthsWeaknessesTwo.setVisibility(View.GONE);
			llStrengthsWeaknessesThree.setVisibility(View.GONE);
			llStrengthsWeaknessesFour.setVisibility(View.GONE);
		} else {
			llStrengthsWeaknessesOne.setVisibility(View.VISIBLE);
			llStrengthsWeaknessesTwo.setVisibility(View.VISIBLE);
			llStrengthsWeaknessesThree.setVisibility(View.VISIBLE);
			llStrengthsWeaknessesFour.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Unlike the other hide methods, this one keeps no flag, so it has no effect on
	 * isOnlyReportCard.
	 */
	public void hideLookDiagnoseResult(boolean hide){
		if(hide){
			btnLookDiagnoseResult.setVisibility(View.GONE);
		}else{
			btnLookDiagnoseResult.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 是否隐藏综合竞争力
	 */
	public void hideCompetitiveness(boolean hide) {
		hideCompetitiveness = hide;
		if (hide) {
			llCompetitivenessOne.setVisibility(View.GONE);
			llCompetitivenessTwo.setVisibility(View.GONE);
			llCompetitivenessThree.setVisibility(View.GONE);
			llCompetitivenessFour.setVisibility(View.GONE);
		} else {
			llCompetitivenessOne.setVisibility(View.VISIBLE);
			llCompetitivenessTwo.setVisibility(View.VISIBLE);
			llCompetitivenessThree.setVisibility(View.VISIBLE);
			llCompetitivenessFour.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 跳转到综合竞争力选择
	 */
	public void selectCompetitiveness() {
		// Clicks the competitiveness row paired with whichever container is visible, which runs
		// onCompetitiveness through its click listener; if the competitiveness container is
		// already visible, or none is, nothing happens.
		if (llSelectReportCard.getVisibility() == View.VISIBLE) {
			llCompetitivenessOne.performClick();
		} else if (llSelectPaperConstruct.getVisibility() == View.VISIBLE) {
			llCompetitivenessTwo.performClick();
		} else if (llSelectStrengthsWeaknesses.getVisibility() == View.VISIBLE) {
			llCompetitivenessThree.performClick();
		}
	}

	/**
	 * 是否只有成绩单/答题卡
	 */
	public boolean isOnlyReportCard() {
		// True only when all three sections were last hidden through their hide methods; the flags
		// default to false, so a new view returns false.
		return hidePaperConstruct && hideStrengthsWeaknesses && hideCompetitiveness;
	}

	public interface OnItemClickListener {
		void onReportCard();

		void onPaperConstruct();

		void onStrengthsWeaknesses();

		void onCompetitiveness();

		void onLookDiagnoseResult();
	}

	public void setListener(OnItemClickListener listener) {
		this.mListener = listener;
	}

}
