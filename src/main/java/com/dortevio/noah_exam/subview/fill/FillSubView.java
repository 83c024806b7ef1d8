package com.dortevio.noah_exam.subview.fill;

import android.content.Context;
import android.util.Log;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.ArrayUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.save.NoahExamPreference;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.util.FillAnswerMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: 填空题
 */

public class FillSubView extends BaseSingleView implements IBaseSubView {
    public static final String KEY_FILL_STATE = "fill_state";

    private static final String TAG = FillSubView.class.getSimpleName();

    private FillActorView mActorView;

    public FillSubInfo mSubInfo = null;

    private Boolean[] mFillRightState;  // 小空正确与否状态,批改后提供做反馈框状态显示
    private boolean mAnswerNoOrder = false; // 答案不需要按序，允许乱序匹配


    public FillSubView(Context context, PaperDoInfo.SubDoInfo subPaperInfo, int width, boolean isResDownloaded) {
        super(context, subPaperInfo, width);

        this.isResDownloaded = isResDownloaded; //试卷蒙版等其它图片资源是否下载;
        mUserInputKey = mSubDoInfo.userTrackName + KEY_FILL_STATE;
    }


    @Override
    public void init() {
        if (mSubDoInfo == null) {
            return;
        }
        mSubInfo = new FillSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);

        mTotalScore = mSubInfo.score;

        // 初始化填空是否正确 状态数组
        if (mSubInfo.answers != null) {
            mFillRightState = new Boolean[mSubInfo.answers.size()];
            Arrays.fill(mFillRightState, false);
        }

        initUI();
    }

    protected void setAnswerNoOrder() {
        mAnswerNoOrder = true;
    }

    protected void initUI() {
        if (mSubInfo == null) {
            return;
        }
        // 1 题干部分
        initDescribePart(mSubInfo.describeStr);

        // 2 解题部分
        mActorView = new FillActorView(mContext, this, mSubDoInfo);
        mActorView.setMediaViewClickListener(mMediaListen);
        mDoExerciseViewLinear.addView(mActorView);
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();

        if (isSubjective()) {
            if (mFeedbackView != null) {
                mFeedbackView.setEvaluateInfo(evaluateInfo);
            } else {
                IBaseSubView.H.copySubDoToEvaInfo(mSubDoInfo, evaluateInfo);
            }
            return evaluateInfo;
        }


        evaluateInfo.fullScore = mSubDoInfo.fullScore;

        if (mActorView == null || mSubInfo.answers == null) {
            evaluateInfo.userScore = 0;
            evaluateInfo.result = 3;
            return evaluateInfo;
        }

        String[] userAnswerArray = mActorView.getUserAnswers();

        evaluateInfo.userAnswerDisplay = getUserAnswerDisplay(userAnswerArray);

        // 1求出正确个数(过程中顺带更新了填空框正确与否状态，用于后续做反馈框的状态显示)
        int bRightBlankNum = getRightCount(userAnswerArray);

        // 2求出分数
        int totalNum = mSubInfo.answers.size();
        evaluateInfo.userScore = (totalNum > 0) ? (Math.round(((float) bRightBlankNum / totalNum) * mSubInfo.score)) : 0;

        // 3求出对错信息
        if (bRightBlankNum == totalNum) {
            evaluateInfo.result = 1;
        } else if (bRightBlankNum == 0) {
            evaluateInfo.result = 3;
        } else {
            evaluateInfo.result = 2;
        }

        evaluateInfo.refreshScore100(bRightBlankNum, totalNum);

        return evaluateInfo;
    }

    /**
     * 正确数量,允许填空按顺序匹配，或 乱序匹配
     * 同时更新每个填空框的状态
     */
    private int getRightCount(String[] userAnswerArray) {
        int bRightCount = 0;
        if (mFillRightState != null) {
            Arrays.fill(mFillRightState, false);
        }
        if (userAnswerArray == null) return bRightCount;

        // 比较正确个数
        int num = Math.min(userAnswerArray.length, mSubInfo.answers.size());
        if (mAnswerNoOrder) {
            List<String[]> arrayList = new ArrayList<>();
            String[] answerTemp = new String[mSubInfo.answers.size()];
            mSubInfo.answers.toArray(answerTemp);

            ArrayUtil.arrange(answerTemp, 0, answerTemp.length, arrayList);

            String[] bestItems = null;
            for (int i = 0; i < arrayList.size(); i++) {
                int tempRightCount = 0;
                String[] items = arrayList.get(i);
                for (int j = 0; j < num; j++) {
                    if (FillAnswerMatcher.isMatchString(mContext, items[j], userAnswerArray[j])) {
                        tempRightCount++;
                    }
                }
                if (tempRightCount > bRightCount) {
                    bRightCount = tempRightCount;
                    bestItems = items;
                }
            }
            if (bestItems != null && mFillRightState != null) {
                for (int j = 0; j < num; j++) {
                    if (FillAnswerMatcher.isMatchString(mContext, bestItems[j], userAnswerArray[j])) {
                        mFillRightState[j] = true;  // 当前填空框正确
                    }
                }
            }
        } else {
            for (int i = 0; i < num; i++) {
                if (FillAnswerMatcher.isMatchString(mContext, mSubInfo.answers.get(i), userAnswerArray[i])) {
                    bRightCount += 1;
                    if (mFillRightState != null) {
                        mFillRightState[i] = true;  // 当前填空框正确
                    }
                }
            }
        }

        return bRightCount;
    }


    private String getUserAnswerDisplay(String[] userAnswerArray) {
        StringBuilder userAnswerBuf = new StringBuilder();
        if (userAnswerArray != null) {
            int num = Math.min(userAnswerArray.length, mSubInfo.answers.size());
            for (int i = 0; i < num; i++) {
                userAnswerBuf.append("(").append(userAnswerArray[i]).append(")");
                if (i != num - 1) {
                    userAnswerBuf.append("\t");
                }
            }
        }
        return userAnswerBuf.toString();
    }


    @Override
    public void handSubject() {
        // 框不可再做，显示默认编辑框
        if (mActorView != null) {
            mActorView.handSubject();
            mActorView.showDefaultEdit(isEditEnable);
        }

        //显示所有反馈信息
        showAllFeedback();

        if (mSubDoInfo.correctResult == null) {
            BaseSubView.EvaluateInfo info = pretendUserEvaluate();
            if (!isSubjective()) {
                IBaseSubView.H.copyEvaToSubDoInfo(info, mSubDoInfo);
            }
        } else {
            if (mFeedbackView != null) mFeedbackView.setOnFeedBackListener(isRight -> {
                if (mFillRightState != null) {
                    Arrays.fill(mFillRightState, isRight);
                }
                mSubDoInfo.correctResult.setResult(isRight);

                NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, isRight);
                handSubject();

                // 成功设置批改结果后通知监听者，result改变
                if (mResultChangeListener != null) {
                    mResultChangeListener.onChange(mSubDoInfo.subID, isRight);
                }
            });
            mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
        }

        // 根据各填空框的对错状态设置显示
        if (mActorView != null) {
            mActorView.setFillStates(mFillRightState);
        }

        showScore();
    }


    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }

    @Override
    public void restoreUserTrack() {
        if (mSubInfo == null || mActorView == null)
            return;
        super.restoreUserTrack();

        String saveInput = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_FILL_STATE);
        /*
         * 需要对所有填空框进行填内容，统一由ActorView分派
         */
        String[] userInputs = saveInput == null ? null : Util.splitStringByString(saveInput, "$|@");
        mActorView.restoreUserInput(userInputs);

        // 主观题还原成绩
        if (isSubjective()) {
            mSubDoInfo.subResult = SubViewUtil.getDoSubResult(mContext, mSubDoInfo.userTrackName);
            mSubDoInfo.userScore = (int) SubViewUtil.getDoSubScore(mContext, mSubDoInfo.userTrackName);
        }

        Log.d(TAG, "restoreUserTrack: " + mSubDoInfo.subID + "  userScore:" + mSubDoInfo.userScore);
        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        if (mActorView == null) {
            return null;
        }
        String[] userAnss = mActorView.getUserAnswers();
        StringBuilder input = new StringBuilder();
        if(userAnss != null) {
            for (String anss : userAnss) {
                input.append(anss).append("$|@");
            }
        }
        return input.toString();
    }

    @Override
    public Object getUserAnswer() {
        if (mActorView != null) {
            return mActorView.getUserAnswers();
        }
        return null;
    }

    @Override
    public void setCorrectResult(CorrectResult cr) {
        super.setCorrectResult(cr);


        if (mActorView != null) {
            mActorView.clearFillData();
        }

        if (cr.isTrue() && mActorView != null && mSubInfo.answers != null) {
            int totalNum = mSubInfo.answers.size();
            String[] fillInputs = new String[totalNum];
            for (int i = 0 ; i < totalNum ; ++i) {
                fillInputs[i] = Util.splitStringByChar(mSubInfo.answers.get(i),SubViewUtil.SPLIT_CHAR_COM_ANSWER).get(0);
            }
            mActorView.restoreUserInput(fillInputs);
            Arrays.fill(mFillRightState, cr.isResult());
        }

        handSubject();
    }




    /**
     * 填空题数据
     */
    public static class FillSubInfo extends BaseSubInfo {
        public String stemStr; // 题干描述
        public List<String> answers; // 参考答案

        private void parseSubStem(String strStem) {
            this.stemStr = Util.filterOrig(strStem);
        }

        public void parseAnswer(String answer) {
            if (answer == null || answer.trim().isEmpty()) {
                return;
            }
            answers = Util.splitStringByChar(answer, '\u0005');
        }

        @Override
        public void parseSubject(PaperContent.SingleQuestion qs) {
            super.parseSubject(qs);
            parseSubStem(qs.question);
            parseAnswer(qs.answer);
        }
    }
}
