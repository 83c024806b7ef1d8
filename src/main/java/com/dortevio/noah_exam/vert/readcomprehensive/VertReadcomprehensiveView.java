package com.dortevio.noah_exam.vert.readcomprehensive;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.vert.BaseVertSubView;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.primaryexam.IExerSubView;
import com.dortevio.primaryexam.PaperView;

import java.util.List;

/**
 * 阅读综合套题，上部为阅读材料题干区，
 * 下部为阅读综合各子题的答案区
 */
public class VertReadcomprehensiveView extends BaseVertSubView {

    public DataSubInfo dataSubInfo;//子项标题和文字整理实体
    private VertReadComprehensiveTopView vertReadComprehensiveTopView;//题干区
    private VertReadComprehensiveBottomView vertReadComprehensiveBottomView;//子项答案区
    public PaperView mPaperView;
    public int width;

    /**
     * 阅读综合题型构造
     *
     * @param context
     * @param subDoInfo   阅读综合套题实体
     * @param width       宽
     * @param isResDownload      资源是否已下载
     * @param isSample          是否为示例
     * @param vertPaperView  所在的试卷视图
     */
    public VertReadcomprehensiveView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width, boolean isResDownload, boolean isSample, PaperView vertPaperView) {
        super(context, subDoInfo, width, isResDownload);
        setSample(isSample);
        this.width = width;
        PaperContent.MultiQuestion tempMultiQuestion = (PaperContent.MultiQuestion) subDoInfo.subData;
        String tempQuestion = tempMultiQuestion.question;
        if (tempQuestion != null) {
            tempQuestion = tempQuestion.replaceAll("<right>", "");
            tempQuestion = tempQuestion.replaceAll("</right>", "");
            tempMultiQuestion.question = tempQuestion;
        }
        mPaperView = vertPaperView;
        dataSubInfo = new DataSubInfo();
        dataSubInfo.parseSubject(tempMultiQuestion);

    }

    @Override
    public void init() {
    }

    @Override
    public View onGetQuestionArea() {
        vertReadComprehensiveTopView = new VertReadComprehensiveTopView(mContext, this, mSubDoInfo);
        return vertReadComprehensiveTopView;
    }

    @Override
    public View onGetAnswerArea() {

        vertReadComprehensiveBottomView = new VertReadComprehensiveBottomView(mContext, this, mSubDoInfo, isSample);
        vertReadComprehensiveBottomView.setEditEnable(is53EngExampleQuestion || is53ChnExampleQuestion ? false : true);
        vertReadComprehensiveBottomView.setSelfEvaluateNoAns(isSelfEvaluateNoAns());
        return vertReadComprehensiveBottomView;
    }

    @Override
    public PaperDoInfo.SubDoInfo getSubDoExerciseInfo() {
        return null;
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();

        int userScore = 0, fullScore = 0;
        if (vertReadComprehensiveBottomView.mChildSubViews != null) {
            int num = vertReadComprehensiveBottomView.mChildSubViews.size();
            boolean isAllRight = true;
            boolean isAllError = true;
            boolean isSetResult = true;

            for (int i = 0; i < num; i++) {
                BaseSubView.EvaluateInfo tempInfo = vertReadComprehensiveBottomView.mChildSubViews.get(i)
                        .pretendUserEvaluate();
                userScore += tempInfo.userScore;
                fullScore += tempInfo.fullScore;
                int result = tempInfo.result;
                if (result == 7 || result == 0) {
                    evaluateInfo.result = 7;
                    isSetResult = false;
                } else if (result == 6
                        || result == 4
                        || result == 5) {
                    evaluateInfo.result = result;
                    isSetResult = false;
                } else if (result == 3) {
                    isAllRight = false;
                } else if (result == 1) {
                    isAllError = false;
                } else {
                    isAllRight = false;
                    isAllError = false;
                }
            }

            evaluateInfo.fullScore = fullScore;
            evaluateInfo.userScore += userScore;
            evaluateInfo.refreshScore100();

            if (isSetResult) {
                if (isAllError) {
                    evaluateInfo.result = 3;
                } else if (isAllRight) {
                    evaluateInfo.result = 1;
                } else {
                    evaluateInfo.result = 2;
                }
            }

        }

        return evaluateInfo;

    }

    @Override
    public void handSelfEvaluate() {
        super.handSelfEvaluate();
        if (vertReadComprehensiveBottomView != null) {

            vertReadComprehensiveBottomView.handSelfEvaluate();
        }

        setSubResult(true);
        SubViewUtil.saveDoSubResult(mContext, mSubDoInfo);
    }

    /**
     * 提交套题：逐个提交子题，再累加子题分数并汇总套题结果
     */
    @Override
    public void handSubject() {

        if (vertReadComprehensiveBottomView.mChildSubViews != null) {
            int num = vertReadComprehensiveBottomView.mChildSubViews.size();
            for (int i = 0; i < num; i++) {
                if (is53ChnExampleQuestion || is53EngExampleQuestion) {
                    vertReadComprehensiveBottomView.mChildSubViews.get(i).setIsShowRightWrong(false);
                }
                vertReadComprehensiveBottomView.mChildSubViews.get(i).setEditEnable(isEditEnable);
                vertReadComprehensiveBottomView.mChildSubViews.get(i).handSubject();
            }

            // 累加所有子题分数
            for (int i = 0; i < num; i++) {
                mSubDoInfo.fullScore += vertReadComprehensiveBottomView.mChildSubViews.get(i).getSubDoExerciseInfo().fullScore;
                mSubDoInfo.userScore += vertReadComprehensiveBottomView.mChildSubViews.get(i).getSubDoExerciseInfo().userScore;

            }

            setSubResult(false);

        }
        chooseAreaView.dismiss();
        refreshIsAnswered();
        svBottom.setScrollY(0);
    }

    @Override
    public void restoreUserTrack() {
        super.restoreUserTrack();
        if (vertReadComprehensiveBottomView != null) {
            if (vertReadComprehensiveBottomView.mChildSubViews != null) {
                int num = vertReadComprehensiveBottomView.mChildSubViews.size();

                for (int i = 0; i < num; i++) {
                    vertReadComprehensiveBottomView.mChildSubViews.get(i).restoreUserTrack();
                }

            }
        }
    }

    @Override
    public void setChooseAreaView(ClickChooseAreaView chooseAreaView) {
        this.chooseAreaView = chooseAreaView;
        vertReadComprehensiveBottomView.setChooseAreaView(chooseAreaView);
    }

    @Override
    public void setSelfEvaluateNoAns(boolean is) {
        super.setSelfEvaluateNoAns(is);
        if (vertReadComprehensiveBottomView != null) {
            vertReadComprehensiveBottomView.setSelfEvaluateNoAns(is);
        }
    }
    private void setSubResult(boolean ishandSelfEvaluate) {
        boolean isAllRight = true;
        boolean isAllError = true;
        boolean isPending = false;
        for (int i = 0; i < vertReadComprehensiveBottomView.mChildSubViews.size(); i++) {
            int result = vertReadComprehensiveBottomView.mChildSubViews.get(i)
                    .getSubDoExerciseInfo().subResult;
            if (result == 7
                    || result == 8) {
                isAllRight = false;
                isPending = true;
                if (ishandSelfEvaluate) {
                    mSubDoInfo.subResult = 6;
                } else {
                    mSubDoInfo.subResult = 7;
                }
            } else if (result == 0
                    || result == 3
                    || result == 6) {
                isAllRight = false;
            } else if (result == 1
                    || result == 4) {
                isAllError = false;
            } else if (result == 2
                    || result == 5) {
                isAllRight = false;
                isAllError = false;
            }
        }

        if (isPending) {
            return;
        }

        if (isAllRight) {
            mSubDoInfo.subResult = 1;
        } else if (isAllError) {
            mSubDoInfo.subResult = 3;
        } else {
            mSubDoInfo.subResult = 2;
        }
    }

    @Override
    public void saveUserTrack() {
        super.saveUserTrack();
        if (vertReadComprehensiveBottomView.mChildSubViews != null) {
            int num = vertReadComprehensiveBottomView.mChildSubViews.size();

            for (int i = 0; i < num; i++) {
                vertReadComprehensiveBottomView.mChildSubViews.get(i).saveUserTrack();

            }

        }
    }

    /**
     * 阅读综合子项手动评估的监听
     * @param onSelfEvalListener  结果监听
     */
    @Override
    public void setSelfEvalResultChangeListener(IExerSubView.SelfEvalResultChangeListener onSelfEvalListener) {
        vertReadComprehensiveBottomView.setSelfEvalResultChangeListener((result, userScore)
                -> {
            Log.d("examdev", "阅读套题result: " + mSubDoInfo.subResult);
            onSelfEvalListener.onResultChange(mSubDoInfo.subResult, userScore);
        });
    }
    public void scrollToChildView(int index) {
        int selfEvalMarginTop = 0;
        int marginTop = 1200;
        selfEvalMarginTop = vertReadComprehensiveBottomView.getSelfEvaluateViewOffSet(index);
        svBottom.scrollBy(0, selfEvalMarginTop - marginTop);
        Log.d("examdev", " selfEvalMarginTop: " + selfEvalMarginTop + "  scrollBy: " + (selfEvalMarginTop - marginTop));
    }

    public static class DataSubInfo extends BaseSubInfo {
        public String stemStr;//题干：阅读材料
        protected List<String> answers; // 答案

        /**
         * 解析题干与描述
         * @param mq
         */
        public void parseSubject(PaperContent.MultiQuestion mq) {

            parseSubStem(mq.question);
            parseDescribe(mq.intro);
        }

        /**
         * 解析题干
         *
         * @param questionStr 题干字符串
         */
        private void parseSubStem(String questionStr) {

            stemStr = Util.filterOrig(questionStr);
        }

        /**
         * 解析答案，按分隔符拆分
         */
        public void parseAnswer(String answer) {
            if (null != answer && !answer.trim().isEmpty()) {
                answers = Util.splitStringByChar(answer, '\u0005');
            }
        }
    }
}
