package com.dortevio.noah_exam.subview.choose;

import android.content.Context;

import com.dortevio.exam.PaperContent;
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

import java.util.List;

/**
 * Description: 无序多选
 */
public class MulChooseNoOrderSubView extends BaseSingleView implements IBaseSubView {
    public static final String KEY_MUL_CHOOSE_STATE = "mul_choose_state";

    private MulChooseSubInfo mSubInfo;
    private MulChooseNoOrderActorView mActorView;

    public MulChooseNoOrderSubView(Context context, PaperDoInfo.SubDoInfo subData, int contentViewWidth) {
        super(context, subData, contentViewWidth);

        mUserInputKey = mSubDoInfo.userTrackName + KEY_MUL_CHOOSE_STATE;
    }

    /*
     * 初始化 分析数据
     * */
    @Override
    public void init() {
        if (mSubDoInfo == null) {
            return;
        }

        mSubInfo = new MulChooseSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData, false);
        mTotalScore = mSubInfo.score;
        initUI();
    }


    private void initUI() {
        if (mSubInfo == null) {
            return;
        }

        initDescribePart(mSubInfo.describeStr);

        if (mSubInfo.options != null) {
            mActorView = new MulChooseNoOrderActorView(mContext, mSubInfo, mContentViewWidth, getSubID());
            mActorView.setMediaViewClickListener(mMediaListen);
            mDoExerciseViewLinear.addView(mActorView);
        }
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();

        if (mActorView == null) {
            evaluateInfo.userScore = 0;
            evaluateInfo.result = 3;
            evaluateInfo.refreshScore100();
            return evaluateInfo;
        }

        StringBuilder userAnswerBuf = new StringBuilder();
        boolean bRight = false;
        if (mSubInfo.answers != null) {
            List<Integer> indexArray = mActorView.getCheckOptions();
            if (indexArray != null && indexArray.size() == mSubInfo.answers.size()) {
                int num = mSubInfo.answers.size();
                    bRight = true;
                    for (int i = 0; i < num; i++) {
                        userAnswerBuf.append(mActorView.getOptionFillStr(indexArray.get(i)));
                        if (!mSubInfo.answers.contains(mActorView.getOptionFillStr(indexArray.get(i)))) {
                            bRight = false;
                            break;
                        }
                    }
            }
        }

        evaluateInfo.userAnswerDisplay = userAnswerBuf.toString();
        if (bRight) {
            evaluateInfo.result = 1;
            evaluateInfo.userScore = mSubInfo.score;
        } else {
            evaluateInfo.result = 3;
            evaluateInfo.userScore = 0;
        }
        evaluateInfo.fullScore = mSubInfo.score;
        evaluateInfo.refreshScore100();
        return evaluateInfo;
    }

    @Override
    public void handSubject() {

        if (mActorView != null) {
            mActorView.setCanDo(false);
            mActorView.showDefaultEdit(isEditEnable);
        }
        showAllFeedback();

        if (isSubjective()) {
            mSubDoInfo.subResult = 8;
            return;
        } else if (mSubDoInfo.correctResult == null) {
            BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
            IBaseSubView.SubDoInfoCopier.copyEvaToSubDoInfo(evaluateInfo, mSubDoInfo);
        } else {
            mFeedbackView.setOnFeedBackListener(isRight -> {
                mSubDoInfo.correctResult.setResult(isRight);
                NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, isRight);
                handSubject();
                if (mResultChangeListener != null) {
                    mResultChangeListener.onChange(mSubDoInfo.subID, isRight);
                }
            });

            mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
        }

        showScore();
    }


    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }

    @Override
    public void restoreUserTrack() {
        if (mSubInfo == null || mSubInfo.options == null || mActorView == null) {
            return;
        }

        super.restoreUserTrack();

        mActorView.clearAllSelect();

        List<String> indexStr = Util.splitStringByChar(SubViewUtil.getDoSubTrack(mContext,
                mSubDoInfo.userTrackName + KEY_MUL_CHOOSE_STATE), '|');
        if (indexStr != null && indexStr.size() > 0) {
            int count = indexStr.size();
            for (int i = 0; i < count; i++) {
                try {
                    mActorView.setCheckOption(Integer.parseInt(indexStr.get(i)), true);
                } catch (NumberFormatException e) {
                    continue;
                }
            }
        }
        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        if (mActorView == null) {
            return null;
        }
        StringBuilder input = new StringBuilder();
        List<Integer> indexArray = mActorView.getCheckOptions();
        if (indexArray != null) {
            for (int i = 0; i < indexArray.size(); i++) {
                input.append(indexArray.get(i)).append("|");
            }
        }

        return input.toString();
    }

    @Override
    public void setCorrectResult(CorrectResult cr) {
        super.setCorrectResult(cr);

        if (mActorView != null) {
            mActorView.clearAllSelect();
        }

        if (cr.isTrue() && mActorView != null && mSubInfo.answers != null) {
            List<String> standAnswers = mSubInfo.answers;
            String arrays = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            for (int i = 0; i < standAnswers.size(); i++) {
                int index = arrays.indexOf(standAnswers.get(i));
                mActorView.setCheckOption(index, true);
            }
        }
        handSubject();
    }

    /**
     * Description: 多选题题干及选项等信息的存储类 <br/>
     */
    public static class MulChooseSubInfo extends BaseSubInfo {
            public String stemStr;                  // 题干html字符串
            private List<String> answers;  // 答案列表, 其内保存了以char值保存的选项索引

            private void parseSubStem( String strStem) {
                stemStr = Util.filterOrig( strStem );
            }

            public void parseAnswer(String answer, boolean bOrder) {
                if (answer == null || answer.trim().isEmpty()) {
                    return;
                }
                // 解析答案
                answers = Util.splitStringByChar(answer, bOrder ? '\u0004' : '\u000b');
            }

            public void parseSubject(PaperContent.SingleQuestion qs, boolean bOrder) {
                super.parseSubject(qs);
                parseSubStem( qs.question);
                parseOptions(qs.options);
                parseAnswer(qs.answer, bOrder);
            }
    }
}
