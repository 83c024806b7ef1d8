/*
 * Lets a learner grade their own answer to one question, either by stepping a score between 0 and
 * the full score or, when the full score is 0 or less, by picking right, half right or wrong.
 * setEvaluateInfo loads the stored SubDoInfo and EvaluateInfo and chooses which area is shown.
 * Each score step or radio change rewrites the result code (4, 5 or 6) on the EvaluateInfo and
 * reports it through the sub view's onSelfEvalListener. handSelfEvaluate saves the outcome and
 * locks the controls, after which refreshView shows only the chosen result. setSubView must be
 * called before any user edit, since both change paths read subView.
 */
package com.dortevio.noah_exam.hori;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.ScoreThread;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;

/**
 * Description : 题目自评View
 */

public class SelfEvaluateView extends FrameLayout {
    private static final String TAG = "SelfEvaluateView";
    /**
     * Repeats a score step while a plus or minus button is held; it is replaced on each press and
     * stopped on release, cancel or a click.
     */
    private ScoreThread mScoreThread;
    private BaseSubView.EvaluateInfo mEvaluateInfo;
    /**
     * mFullScore is the ceiling for the plus button and decides which area is shown; mUserScore is
     * the score that is displayed and stepped.
     */
    private int mFullScore;
    private int mUserScore;

    // 分数区域
    private View scoreArea;
    private TextView scoreHeadTv;
    private TextView scoreTv;
    private View scoreIncreaseView;
    private View scoreDecreaseView;
    // 批改区域
    private View corrArea;
    private RadioGroup corrRg;
    private RadioButton corrRightRb;
    private RadioButton corrHalfRb;
    private RadioButton corrWrongRb;
    /**
     * Set only by handSelfEvaluate and never cleared here; once true, both areas are read-only.
     */
    private boolean isHandEvaluate;
    private PaperDoInfo.SubDoInfo mSubDoInfo;
    /**
     * Lets the first plus click at score 0 show 0 instead of jumping to 1, replacing the "-"
     * placeholder.
     */
    private boolean isFirstClick = true;
    private BaseSubView subView;

    public SelfEvaluateView(Context context) {
        super(context);
        init();
    }

    public SelfEvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Commits the self evaluation: results 0, 7 and 8 are stored as 6 (wrong), then the result and
     * score are saved through SubViewUtil and the view is locked. With no SubDoInfo it still locks
     * the view.
     */
    public void handSelfEvaluate() {
        if (mSubDoInfo != null) {
            switch (mSubDoInfo.subResult) {
                case 0:
                case 7:
                case 8:
                    mSubDoInfo.setResult(6);
                    break;
                default:
                    break;
            }
            SubViewUtil.saveDoSubResult(getContext(), mSubDoInfo);
            SubViewUtil.saveDoSubScore(getContext(), mSubDoInfo.userTrackName, mSubDoInfo.userScore);
        }
        isHandEvaluate = true;
        refreshView();
    }

    /**
     * Copies the saved answer into evaluateInfo before loading it, so the score and result shown
     * come from storage. evaluateInfo must be non-null, because it is dereferenced after the copy.
     */
    public void setEvaluateInfo(final PaperDoInfo.SubDoInfo saveData, BaseSubView.EvaluateInfo evaluateInfo) {
        if (evaluateInfo != null && saveData != null) {
            IBaseSubView.H.copySubDoToEvaInfo(saveData, evaluateInfo);
        }
        setEvaluateInfo(evaluateInfo);
        mSubDoInfo = saveData;
        evaluateInfo.bindSubDoInfo(saveData);
        refreshView();
    }

    public void setSubView(BaseSubView subView) {
        this.subView = subView;
    }

    private void init() {
        inflate(getContext(), R.layout.view_self_evaluate, this);
        scoreArea = findViewById(R.id.hori_self_eva_score_area);
        scoreHeadTv = findViewById(R.id.hori_self_eva_head_tv);
        scoreTv = findViewById(R.id.hori_self_eva_score_tv);
        corrArea = findViewById(R.id.hori_self_eva_corr_area);
        corrRg = findViewById(R.id.hori_self_eva_corr_rg);
        corrRightRb = findViewById(R.id.hori_self_eva_corr_right_rb);
        corrHalfRb = findViewById(R.id.hori_self_eva_corr_half_rb);
        corrWrongRb = findViewById(R.id.hori_self_eva_corr_wrong_rb);
        scoreIncreaseView = findViewById(R.id.hori_self_eva_increase);
        scoreDecreaseView = findViewById(R.id.hori_self_eva_decrease);
        // A click stops any hold-repeat first, so a click and a repeating step do not both add.
        // Example with full score 5: the first click at 0 keeps 0 (result 6), the next gives 1
        // (result 5), and at 5 further clicks do nothing.
        scoreIncreaseView.setOnClickListener(v -> {
            if (mUserScore < mFullScore) {
                closeThreadIfRunning();
                if (isFirstClick && mUserScore == 0) {
                    isFirstClick = false;
                    setUserScore(0);
                } else {
                    setUserScore(mUserScore + 1);
                }
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener above still runs on
        // release.
        scoreIncreaseView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                closeThreadIfRunning();
                // Each repeat re-reads mUserScore, so holding stops at the full score rather than
                // going past it.
                SelfEvaluateView.this.mScoreThread = new ScoreThread(() -> {
                    if (mUserScore < mFullScore) {
                        final int newScore = mUserScore + 1;
                        SelfEvaluateView.this.setUserScore(newScore);
                    }
                });
                SelfEvaluateView.this.mScoreThread.start();
                Log.d(TAG, "scoreThread: +1 start");
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (SelfEvaluateView.this.mScoreThread != null) {
                    SelfEvaluateView.this.mScoreThread.stopThread();
                }
                Log.d(TAG, "scoreThread: +1 stop");
            }
            return false;
        });
        scoreDecreaseView.setOnClickListener(v -> {
            if (mUserScore > 0) {
                closeThreadIfRunning();
                setUserScore(mUserScore - 1);
            }
        });
        scoreDecreaseView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                closeThreadIfRunning();
                // Counts down while held, stopping at 0 because each repeat re-checks the current
                // score.
                SelfEvaluateView.this.mScoreThread = new ScoreThread(() -> {
                    if (mUserScore > 0) {
                        final int newScore = mUserScore - 1;
                        SelfEvaluateView.this.setUserScore(newScore);
                    }
                });
                SelfEvaluateView.this.mScoreThread.start();
                Log.d(TAG, "scoreThread: -1 start");
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (SelfEvaluateView.this.mScoreThread != null) {
                    SelfEvaluateView.this.mScoreThread.stopThread();
                }
                Log.d(TAG, "scoreThread: -1 stop");
            }
            return false;
        });
        corrRg.setOnCheckedChangeListener(corrCheckChangeListener);
    }

    /**
     * Stops the current repeat only if it is still running; the reference is kept and replaced on
     * the next press.
     */
    private void closeThreadIfRunning() {
        if (mScoreThread != null && mScoreThread.isThreadRun()) {
            mScoreThread.stopThread();
        }
    }

    // 批改监听改变
    private RadioGroup.OnCheckedChangeListener corrCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (SelfEvaluateView.this.mEvaluateInfo == null) {
                SelfEvaluateView.this.mEvaluateInfo = new BaseSubView.EvaluateInfo();
            }
            // 4: 对, 5: 半对, 6: 错
            int result;
            if (checkedId == R.id.hori_self_eva_corr_right_rb) {
                result = 4;
            } else if (checkedId == R.id.hori_self_eva_corr_half_rb) {
                result = 5;
            } else if (checkedId == R.id.hori_self_eva_corr_wrong_rb) {
                result = 6;
            } else {
                return;
            }
            // Skipping an unchanged result matters because refreshCorrArea checks buttons in code,
            // which fires this listener again.
            if (SelfEvaluateView.this.mEvaluateInfo.result == result) {
                return;
            }
            SelfEvaluateView.this.mEvaluateInfo.setResult(result);
            if (subView.onSelfEvalListener != null) subView.onSelfEvalListener.onResultChange(result, -1);
        }
    };

    /**
     * A full score of 0 or less selects the right/half/wrong group. Otherwise the stepper is
     * shown, with a header formatted from the full score.
     */
    private void setEvaluateInfo(BaseSubView.EvaluateInfo evaluateInfo) {
        mEvaluateInfo = evaluateInfo;
        mUserScore = evaluateInfo.userScore;
        mFullScore = evaluateInfo.fullScore;
        Log.w(TAG, "setEvaluateInfo: mFullScore=" + mFullScore);
        if (evaluateInfo.fullScore <= 0) {
            corrArea.setVisibility(VISIBLE);
            scoreArea.setVisibility(GONE);
        } else {
            corrArea.setVisibility(GONE);
            scoreArea.setVisibility(VISIBLE);
            final String head = getResources().getText(R.string.exercise_self_eva_head).toString();
            scoreHeadTv.setText(String.format(head, evaluateInfo.fullScore));

            // Results 0 and 7 show "-" until the learner sets a score; after submission the stored
            // score is shown instead.
            if (evaluateInfo.result == 0 ||
                    evaluateInfo.result == 7) {
                scoreTv.setText("-");
            } else {
                scoreTv.setText(String.valueOf(evaluateInfo.userScore));
            }
            if (isHandEvaluate) scoreTv.setText(String.valueOf(evaluateInfo.userScore));
        }
    }

    /**
     * Derives the result from the score: with full score 10, a score of 10 gives 4, 0 gives 6 and
     * 3 gives 5. Both result and score are written back before the listener is told, then the
     * button states are refreshed.
     */
    private void setUserScore(int userScore) {
        mUserScore = userScore;
        scoreTv.setText(String.valueOf(userScore));
        if (mEvaluateInfo != null) {
            int result;
            if (userScore >= mEvaluateInfo.fullScore) {
                result = 4;
            } else if (userScore == 0) {
                result = 6;
            } else {
                result = 5;
            }
            mEvaluateInfo.setResult(result);
            // 自评分改变了，此时也要改变userScore
            mEvaluateInfo.setUserScore(userScore);
            if (subView.onSelfEvalListener != null) subView.onSelfEvalListener.onResultChange(result, userScore);
        }
        refreshScoreArea();
    }

    private void refreshView() {
        refreshScoreArea();
        refreshCorrArea();
    }

    /**
     * Decrease is enabled for any nonzero score and increase while the score is below full. For
     * example, with full score 3 and score 3, only decrease is enabled.
     */
    private void refreshScoreArea() {
        if (mFullScore <= 0) {
            scoreArea.setVisibility(GONE);
            corrArea.setVisibility(VISIBLE);
        } else {
            scoreArea.setVisibility(VISIBLE);
            corrArea.setVisibility(GONE);
        }

        if (isHandEvaluate) {
            scoreIncreaseView.setEnabled(false); // 已提交时禁止操作按钮
            scoreDecreaseView.setEnabled(false);
        } else {
            scoreIncreaseView.setEnabled(mUserScore < mFullScore);
            scoreDecreaseView.setEnabled(mUserScore != 0);
        }
    }

    /**
     * Does nothing while the score area is shown or no info is loaded.
     */
    private void refreshCorrArea() {
        if (corrArea.getVisibility() == GONE) return;
        if (mEvaluateInfo == null) return;
        // Results other than 4, 5 and 6 leave the current check as it is.
        switch (mEvaluateInfo.result) {
            case 4:
                corrRg.check(R.id.hori_self_eva_corr_right_rb);
                break;
            case 5:
                corrRg.check(R.id.hori_self_eva_corr_half_rb);
                break;
            case 6:
                corrRg.check(R.id.hori_self_eva_corr_wrong_rb);
                break;
        }
        // 已提交时，禁止操作按钮
        corrRightRb.setVisibility(VISIBLE);
        corrHalfRb.setVisibility(VISIBLE);
        corrWrongRb.setVisibility(VISIBLE);
        corrRightRb.setEnabled(!isHandEvaluate);
        corrHalfRb.setEnabled(!isHandEvaluate);
        corrWrongRb.setEnabled(!isHandEvaluate);
        // After submission only the button matching the saved subResult stays visible; any other
        // result hides all three.
        if (isHandEvaluate) {
            if (mSubDoInfo == null) return;
            switch (mSubDoInfo.subResult) {
                case 4:
                    corrRightRb.setChecked(true);
                    corrHalfRb.setVisibility(GONE);
                    corrWrongRb.setVisibility(GONE);
                    break;
                case 5:
                    corrRightRb.setVisibility(GONE);
                    corrHalfRb.setChecked(true);
                    corrWrongRb.setVisibility(GONE);
                    break;
                case 6:
                    corrRightRb.setVisibility(GONE);
                    corrHalfRb.setVisibility(GONE);
                    corrWrongRb.setChecked(true);
                    break;
                default:
                    corrRightRb.setVisibility(GONE);
                    corrHalfRb.setVisibility(GONE);
                    corrWrongRb.setVisibility(GONE);
                    break;
            }
        }
    }
}
