package com.dortevio.noah_exam.subview.dragsort;

import android.content.Context;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;

import java.util.ArrayList;
import java.util.List;

public class DragSortSubView extends BaseSingleView implements IBaseSubView {

    public static final String KEY_DRAG_ID = "choose_item_id"; // 存储用户输入的key值

    private DragSortSubInfo mSubInfo;
    private DragSortActorView mActorView;

    private final Context mContext;

    public DragSortSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width) {
        super(context, subDoInfo, width);
        mContext = context;
        mUserInputKey = mSubDoInfo.userTrackName + KEY_DRAG_ID;
    }

    @Override
    public void init() {
        if (null == mSubDoInfo) return;

        mSubInfo = new DragSortSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subData);
        mTotalScore = mSubInfo.score;
        initUI();
    }

    private void initUI() {
        if(mSubInfo == null) return;

        initDescribePart(mSubInfo.describeStr);

        mActorView = new DragSortActorView(mContext,  mSubInfo.titleDigDragItems, mSubInfo.dragItems, mContentViewWidth, getSubID());
        mActorView.setMediaViewClickListener(mMediaListen);
        mDoExerciseViewLinear.addView(mActorView);
    }

    @Override
    public void handSubject() {
        if(mActorView != null)
            mActorView.setCanDo(false);

        showAllFeedback();
        if (isSubjective())
            mSubDoInfo.subResult = 8;
        else {
            BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
            IBaseSubView.H.copyEvaToSubDoInfo(evaluateInfo, mSubDoInfo);
            showScore();
        }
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

        String str = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_DRAG_ID);
        List<String> strInputList= Util.splitStringByChar(str, '|');
        if(strInputList != null && strInputList.size() > 0) {
            int len = strInputList.size();
            int[] numInput = new int[len];
            for (int i = 0; i < len; i++) {
                numInput[i] = -1;
                try {
                    numInput[i] = Integer.parseInt(strInputList.get(i));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            mActorView.restoreUserInput(numInput);
        }

        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        StringBuilder stringBuilder = new StringBuilder();
        int[] arry = mActorView.getUserAnsIndexArray();
        if(arry != null) {
            for (int index : arry) {
                stringBuilder.append(index).append("|");
            }
        }

        return stringBuilder.toString();
    }

    /**
     *  判断用户答题选项是否正确
     */
    private boolean isAllItemRight() {
        int[] userInput = mActorView.getUserAnsIndexArray();

        if(userInput != null && mSubInfo.answerIndexList != null) {

            for (int gi = 0; gi < mSubInfo.answerIndexList.size(); gi++) {
                int rightCount = 0;
                List<Integer> realAnswer = mSubInfo.answerIndexList.get(gi);
                if(realAnswer == null || realAnswer.isEmpty())
                    continue;

                if(userInput.length == realAnswer.size()) {
                    for (int i = 0; i < userInput.length; i++) {
                        if (userInput[i] + 1 != realAnswer.get(i)) { // 因为 比实际小1
                            break;
                        }
                        rightCount++;
                    }
                }

                // 组只要有一组正确，就全对了
                if(rightCount == realAnswer.size())
                    return true;
            }

        }

        return false;
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();
        if (isAllItemRight()) {
            evaluateInfo.userScore = mSubInfo.score;
            evaluateInfo.result = 1;
        } else {
            evaluateInfo.userScore = 0;
            evaluateInfo.result = 3;
        }
        evaluateInfo.fullScore = mSubInfo.score;
        evaluateInfo.refreshScore100();
        return evaluateInfo;
    }

    public static class DragSortSubInfo extends BaseSubInfo {
        public ArrayList<String> dragItems = null;
        public String titleDigDragItems = null;

        public List<List<Integer>> answerIndexList;
        /**
         * 解析拖动题的选项（多前缀及题目）
         */
        private void parseDragItems(String sourse) {
            dragItems = Util.obtainString(sourse, '&', '&');
            titleDigDragItems = Util.digString(sourse, '&', '&');
        }

        private void parseAnswerItems(String sourse) {
            if(answerIndexList == null)
                answerIndexList = new ArrayList<>();

            String letterStr = sourse.replace('，',',');
            ArrayList<String> groupList = Util.splitStringByChar(letterStr, '\u0004');
            if(groupList == null)
                return;

            for(int gi = 0; gi < groupList.size(); gi++)
            {
                ArrayList<String> stringArrayList = Util.splitStringByChar(groupList.get(gi), ',');
                if(stringArrayList == null)
                    continue;

                ArrayList<Integer> list = new ArrayList<>();
                for (int i = 0; i < stringArrayList.size(); i++) {
                    String strIndex = stringArrayList.get(i);
                    try {
                        list.add(Integer.parseInt(strIndex));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                answerIndexList.add(list);
            }

        }

        @Override
        public void parseSubject(PaperContent.SingleQuestion question) {
            super.parseSubject(question);
            parseDragItems(question.question);
            parseAnswerItems(question.answer);
        }
    }
}
