/*
 * Shows a multiple-choice sub-question and scores it. init casts the SubDoInfo content to a
 * SingleQuestion, parses stem, options, answer alternatives and score into MulChooseSubInfo, and
 * builds the description, a MulChooseActorView for the choices, and the answer and analysis parts.
 * submit and handSubject lock the choices, then either mark subjective questions with result 8 or
 * score the selection through pretendUserEvaluate. That scoring compares the selection with any of
 * several ordered answer strings or with an unordered answer set, depending on bOrder. getInput
 * serialises the chosen indices as a '|'-joined list, the form restoreUserTrack parses back from a
 * saved track.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;
import com.dortevio.midtesting_widget.widget.MulChooseActorView;

import java.util.ArrayList;
import java.util.List;

public class MulChooseSubView extends SingleBaseView
{
    protected static final boolean opt = true;
    private static final String KEY_MUL_CHOOSE_STATE = "mul_choose_state";
    private MulChooseActorView mActorView;
    private MulChooseSubInfo mSubInfo;
    /**
     * When true, the answer is one of several alternative strings matched in order; when false, it
     * is a set of option texts matched regardless of order.
     */
    private boolean mAnsOrder = false;
    private SharedPreferences mPreferences;

    /**
     * Parsed form of one SingleQuestion; describeStr, score, dispAnswers and analysisStr are
     * inherited from BaseSubInfo.
     */
    public static class MulChooseSubInfo extends BaseSubInfo
    {
        public String stemStr;
        public Util.OptionInfo[] options;
        private List<String> answers;

        private void parseSubStem(String strStem)
        {
            stemStr = Util.filterOrig(strStem);
        }

        private void parseOption(String strOption)
        {
            options = Util.dealOption(strOption, '%', '%');
        }

        public void parseAnswer(String answer, boolean bOrder)
        {
            // A null or blank answer leaves answers null, which pretendUserEvaluate always scores
            // as wrong.
            if (answer == null || answer.trim().isEmpty())
            {
                return;
            }
            // The separator character depends on bOrder, so the same raw answer splits differently
            // in ordered and unordered mode.
            answers = Util.splitStringByChar(answer, bOrder ? (char) 0x04 : (char) 0x0B);
        }

        public void parseSubject(PaperContent.SingleQuestion input, boolean bOrder)
        {
            super.parseSubject(input);
            parseSubStem(input.question);
            parseOption(input.options);
            parseAnswer(input.answer, bOrder);

        }
    }

    public MulChooseSubView(Context context, SubDoInfo subInfo, boolean bOrder)
    {
        super(context);
        mContext = context;
        mSubDoInfo = subInfo;
        mAnsOrder = bOrder;
        mPreferences = context.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE);
    }

    public void init()
    {
        init(1380);
    }

    public void init(int width)
    {
        // Without SubDoInfo, nothing is built and mActorView stays null.
        if (mSubDoInfo == null)
            return;
        PaperContent.SingleQuestion questionsInfo;
        mSubInfo = new MulChooseSubInfo();
        questionsInfo = (PaperContent.SingleQuestion) mSubDoInfo.subContentInfo.subInfo;
        mSubInfo.parseSubject(questionsInfo, mAnsOrder);
        // mAnswer keeps the raw answer string, unsplit.
        mAnswer = ((PaperContent.SingleQuestion) (mSubDoInfo.subContentInfo.subInfo)).answer;
        // The total score comes from the parsed question and equals the full mark awarded when
        // pretendUserEvaluate finds a right answer.
        mTotalScore = mSubInfo.score;
        initUI(width);
    }

    private void initUI()
    {
        if (mSubInfo == null)
        {
            return;
        }
        // 创建描述(题目)
        initDescribePart(mSubInfo.describeStr);
        // 创建多选填空区
        if (mSubInfo.stemStr != null)
        {
            mActorView = new MulChooseActorView(mContext, mSubInfo.stemStr, mSubInfo.options, 1380, getSubID());
            mActorView.setMediaViewClickListener(mMediaListen);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.bottomMargin = 5;
            lParams.gravity = Gravity.LEFT;
            mDoExerViewLinear.addView(mActorView, lParams);
        }
        initAnswerPart(mSubInfo.dispAnswers);
        initAnalysisPart(mSubInfo.analysisStr);
    }

    private void initUI(int width)
    {
        if (mSubInfo == null)
        {
            return;
        }
        // 创建描述(题目)
        initDescribePart(width, mSubInfo.describeStr);
        // 创建多选填空区
        if (mSubInfo.stemStr != null)
        {
            // The choice view is created only when the stem parsed to non-null; otherwise
            // mActorView stays null, and setCando and restoreUserTrack skip it.
            mActorView = new MulChooseActorView(mContext, mSubInfo.stemStr, mSubInfo.options, width, getSubID());
            mActorView.setMediaViewClickListener(mMediaListen);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.bottomMargin = 5;
            lParams.gravity = Gravity.LEFT;
            mDoExerViewLinear.addView(mActorView, lParams);
        }
        initAnswerPart(width, mSubInfo.dispAnswers);
        initAnalysisPart(width, mSubInfo.analysisStr);
    }

    private void showAnswer()
    {
        mAnswerLinear.setVisibility(View.VISIBLE);
    }

    private void showAnalysisPart()
    {
        mAnalysisLinear.setVisibility(View.VISIBLE);
    }

    private String getInput()
    {
        // Drops repeated indices while keeping first-seen order, then appends each with a trailing
        // '|': checked [2, 0, 2] gives "2|0|", and no selection gives an empty string.
        String input = "";
        List<Integer> tmpIndexs = mActorView.getCheckOptions();
        List<Integer> indexs = new ArrayList<Integer>();
        if (tmpIndexs != null)
        {
            for (Integer value : tmpIndexs)
            {
                if (!indexs.contains(value))
                {
                    indexs.add(value);
                }
            }
        }
        for (int i = 0; i < indexs.size(); i++)
        {
            input += String.valueOf(indexs.get(i)) + "|";
        }
        return input;
    }

    @Override
    public void submit()
    {
        if (mActorView != null)
        {
            mActorView.setCando(false);
        }
        // Subjective questions get result 8, their score is left untouched, and no automatic
        // scoring runs.
        if (isZhuGuan())
        {
            mSubDoInfo.subCtrlInfo.subResult = 8;
            return;

        } else
        {
            // Animation is enabled only when no result has been recorded yet (subResult 0),
            // checked before the new result overwrites it.
            if (mSubDoInfo.subCtrlInfo.subResult == 0)
            {
                this.setShowAnim(true);
            } else
            {
                this.setShowAnim(false);
            }
            BaseSubView.EvaluateInfo evalInfo = pretendUserEvaluate();
            mUserScore = evalInfo.userScore;
            mSubDoInfo.subCtrlInfo.subResult = evalInfo.result;
            if (mActorView != null)
            {
                // The choice view receives true only when the result is 1.
                mActorView.setFillShowTVState(evalInfo.result == 1 ? true : false);
            }
            showScore();
        }
    }

    @Override
    public void handSubject()
    {
        // Works like submit, except that the answer and analysis parts are made visible first,
        // whatever the question type.
        if (mActorView != null)
        {
            mActorView.setCando(false);
        }
        showAnswer();
        showAnalysisPart();
        if (isZhuGuan())
        {
            mSubDoInfo.subCtrlInfo.subResult = 8;
            return;

        } else
        {
            if (mSubDoInfo.subCtrlInfo.subResult == 0)
            {
                this.setShowAnim(true);
            } else
            {
                this.setShowAnim(false);
            }
            BaseSubView.EvaluateInfo evalInfo = pretendUserEvaluate();
            mUserScore = evalInfo.userScore;
            mSubDoInfo.subCtrlInfo.subResult = evalInfo.result;
            if (mActorView != null)
            {
                mActorView.setFillShowTVState(evalInfo.result == 1 ? true : false);
            }
            showScore();
        }
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate()
    {
        BaseSubView.EvaluateInfo evalInfo = new BaseSubView.EvaluateInfo();
        // The selection is recorded for every question type, before the subjective check.
        evalInfo.input = getInput();// 存储用户的选择信息
        log(" info.input = " + evalInfo.input);
        if (isZhuGuan())
        {
            // Subjective: the score is the self-assessed mUserScore, as restored by
            // restoreUserTrack, and evaluateResult maps it against the total.
            evalInfo.userScore = mUserScore;
            evalInfo.result = evaluateResult(evalInfo.userScore, mTotalScore);
        } else
        {
            if (mActorView == null)
            {
                evalInfo.userScore = 0;
                evalInfo.result = 3;
                return evalInfo;
            }
            boolean bRight = false;
            if (null != mSubInfo.answers)
            {
                if (mAnsOrder)
                {
                    // Ordered mode: right if the view's checked answer string matches any one
                    // alternative through Util.isStringMatch.
                    for (int i = 0; i < mSubInfo.answers.size(); i++)
                    {
                        if (Util.isStringMatch(mActorView.getCheckAnswer(), mSubInfo.answers.get(i)))
                        {
                            bRight = true;
                            break;
                        }
                    }
                } else
                {
                    // Unordered mode: the number of checked options must equal the number of
                    // answers, and each checked option's text from getOptionFillStr must appear
                    // among them. For example, answers [A, C] with options A and C checked is
                    // right, while only A checked fails the size test.
                    List<Integer> indexs = mActorView.getCheckOptions();
                    if (indexs != null && indexs.size() == mSubInfo.answers.size())
                    {
                        int num = mSubInfo.answers.size();
                        bRight = true;
                        for (int i = 0; i < num; i++)
                        {
                            if (!mSubInfo.answers.contains(mActorView.getOptionFillStr(indexs.get(i))))
                            {
                                bRight = false;
                                break;
                            }
                        }
                    }
                }
            }
            // Scoring is all-or-nothing: result 1 with the full score, otherwise result 3 with 0.
            if (bRight)
            {
                evalInfo.result = 1;
                evalInfo.userScore = mSubInfo.score;
            } else
            {
                evalInfo.result = 3;
                evalInfo.userScore = 0;
            }
            if (mPreferences == null)
                mPreferences = mContext.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE);
        }
        return evalInfo;
    }

    @Override
    public void setCando(boolean can)
    {

        if (mActorView != null)
        {
            mActorView.setCando(can);
        }
    }

    @Override
    public View getContentView()
    {
        return mContentView;
    }

    @Override
    public String getUserAnswer()
    {
        return getInput();
    }

    @Override
    public void restoreUserTrack()
    {
        // Needs init to have built the options and choice view; otherwise nothing is restored and
        // mUserScore is left as is.
        if ((mSubInfo == null) || mSubInfo.options == null || mActorView == null)
        {
            return;
        }
        QuestionTrack track = new QuestionTrack(mContext, getLogName(), getTrackKey());
        String selectState = null;
        Track t = track.getTrack();
        if (t != null)
        {
            selectState = t.getAnswer();
        }
        log(" selectState = " + selectState);
        // The saved answer is expected as indices separated by '|', the form getInput builds; a
        // missing track gives a null state.
        List<String> indexStr = Util.splitStringByChar(selectState, '|');
        if (indexStr != null && indexStr.size() > 0)
        {
            int count = indexStr.size();
            for (int i = 0; i < count; i++)
            {
                try
                {
                    // Pieces that are not integers are skipped silently, and the remaining options
                    // are still checked.
                    mActorView.setCheckOption(Integer.parseInt(indexStr.get(i)), true);
                } catch (NumberFormatException e)
                {

                }
            }
        }
        // With no saved track the self score resets to 0; setZhuGuanScore receives the value in
        // both cases.
        mUserScore = (t != null) ? t.getSelfScore() : 0;
        setZhuGuanScore(mUserScore);
    }

    protected static void log(int level, String msg)
    {
        PrintLog.printLog("MulChooseSubView", msg, level);
    }

    protected static void log(String msg)
    {
        MulChooseSubView.log(1, msg);
    }
}
