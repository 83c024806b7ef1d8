/*
 * Shows a question whose blanks are filled by picking options in order, and grades, saves and
 * restores those picks. init parses the question into MulChooseSubInfo, then builds an actor view
 * that holds, for each blank index, the list of picked option indexes. pretendUserEvaluate grades
 * those lists against the answer key. getUserInput and restoreUserTrack turn the same map into a
 * separator-joined string and back. handSubject locks the input and sets the result, either from
 * local grading or from an outside CorrectResult that setCorrectResult supplies.
 */
package com.dortevio.noah_exam.subview.choose;

import android.content.Context;
import android.util.ArrayMap;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MulChooseOrderSubView extends BaseSingleView implements IBaseSubView {
    /**
     * Appended to userTrackName to build the storage key, both in the constructor and in
     * restoreUserTrack, so both places must keep the same concatenation.
     */
    public static final String KEY_MUL_CHOOSE_STATE = "mul_choose_state";

    public MulChooseSubInfo mSubInfo;

    private MulChooseOrderActorView mActorView;

    public MulChooseOrderSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int type, boolean isInDownResPool) {
        super(context, subDoInfo, type);
        isResDownloaded = isInDownResPool;
        mUserInputKey = mSubDoInfo.userTrackName + KEY_MUL_CHOOSE_STATE;

    }
    @Override
    public void init() {
        if(mSubDoInfo == null) return;

        // mSubInfo must be filled before initUI, which reads its describe text and options.
        mSubInfo = new MulChooseSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subData);
        mTotalScore = mSubInfo.score;
        initUI();
    }

    private void initUI() {
        if(mSubInfo == null) return;

        initDescribePart(mSubInfo.describeStr);

        // With no options no actor view is made, so mActorView stays null and the methods that
        // check it fall back: grading gives zero and getUserInput returns null.
        if(mSubInfo.options != null) {
            mActorView = new MulChooseOrderActorView(mContext,this);
            mActorView.setMediaViewClickListener(mMediaListen);
            mDoExerciseViewLinear.addView(mActorView);
        }
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo info = new BaseSubView.EvaluateInfo();

        // Without an actor view the question is graded wrong with zero score.
        if(mActorView == null){
            info.userScore = 0;
            info.result = 3;
            info.refreshScore100();

            return info;
        }

        StringBuilder userStr = new StringBuilder();
        boolean bAllRight = false;

        Map<Integer,List<Integer>> userAnswerIndexMap = mActorView.getUserAnsIndexMap();
        // The blank count must equal the answer count, or bAllRight stays false and userStr stays
        // empty; for example, three answers with two mapped blanks is graded wrong.
        if(mSubInfo.answers != null && mSubInfo.answers.size()==userAnswerIndexMap.size()) {
            bAllRight = true;
            for(int i=0; i<mSubInfo.answers.size(); i++) {
                // The map is read by blank index 0..n-1; a missing key stops checking, so userStr
                // holds only the blanks before it.
                List<Integer> userAnswerIndexes = userAnswerIndexMap.get(i);
                if(userAnswerIndexes == null) {
                    bAllRight = false;
                    break;
                }

                // Each blank's fill text is checked on its own, and userStr collects all blanks
                // for display.
                StringBuilder blankStr = new StringBuilder();
                for(Integer answer:userAnswerIndexes){
                    // Each stored value indexes the options array, and texts are joined in pick
                    // order, so picks [2,0] give options[2].fillStr followed by
                    // options[0].fillStr, and order changes the result.
                    blankStr.append(mSubInfo.options[answer].fillStr);
                }
                userStr.append(blankStr);

                // every blank must match its own answer for the question to count as right
                if(!Util.isStringMatch(blankStr.toString(),mSubInfo.answers.get(i))) {
                    bAllRight = false;
                }
            }
        }

        info.userAnswerDisplay = userStr.toString();

        if(bAllRight) {
            info.result = 1;
            info.userScore = mSubInfo.score;
        }else {
            info.result = 3;
            info.userScore = 0;
        }

        info.fullScore = mSubInfo.score;
        info.refreshScore100();

        return info;
    }

    @Override
    public void handSubject() {
        if (mActorView != null) {
            mActorView.setCanDo(false);
            mActorView.showDefaultEdit(isEditEnable);
        }

        showAllFeedback();

        // Subjective questions get subResult 8 and skip both grading and showScore.
        if(isSubjective()){
            mSubDoInfo.subResult = 8;
            return;
        }

        // With no outside correction the local grading is copied into mSubDoInfo; otherwise the
        // result comes from correctResult.
        if(mSubDoInfo.correctResult == null ){
            BaseSubView.EvaluateInfo userInfo = pretendUserEvaluate();
            IBaseSubView.H.copyEvaToSubDoInfo(userInfo, mSubDoInfo);
        }else{
            // When the user changes the summary in the feedback view, the new result is stored,
            // saved to preferences, and shown again by calling handSubject once more, then passed
            // to the listener.
            mFeedbackView.setOnFeedBackListener(bSummaryRight -> {
                mSubDoInfo.correctResult.setResult(bSummaryRight);
                NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, bSummaryRight);
                handSubject();
                if(mResultChangeListener != null){
                    mResultChangeListener.onChange(mSubDoInfo.subID, bSummaryRight);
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
        // Restoring needs parsed options and an actor view to put the picks into.
        if(mSubInfo == null || mSubInfo.options == null || mActorView == null) return;
        super.restoreUserTrack();

        // Format matches getUserInput: blanks are split by SPLIT_CHAR_FILL, and option indexes
        // inside a blank by SPLIT_CHAR_COM_ANSWER.
        String userInput = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_MUL_CHOOSE_STATE);
        if(userInput != null){
            Map<Integer,List<Integer>> userAnswerIndexMap = new ArrayMap<>();
            List<String> questionAnswers = Util.splitStringByChar(userInput, SubViewUtil.SPLIT_CHAR_FILL);
            if(questionAnswers != null) {
                for(int i=0; i<questionAnswers.size(); i++){
                    List<String> answers = Util.splitStringByChar(questionAnswers.get(i), SubViewUtil.SPLIT_CHAR_COM_ANSWER);
                    // A blank whose split yields null is put as null and parsing stops, so the
                    // blanks after it are not in the map.
                    if (answers==null) {
                        userAnswerIndexMap.put(i,  null);
                        break;
                    }

                    List<Integer> optionsIndex = new ArrayList<>();
                    for(int j=0; j<answers.size(); j++){
                        // Empty pieces are skipped, and pieces that fail to parse are printed and
                        // dropped, so the blank keeps its other indexes.
                        if (answers.get(j) == null || answers.get(j).isEmpty()) {
                            continue;
                        }

                        try{
                            int indexOption = Integer.parseInt(answers.get(j));
                            optionsIndex.add(indexOption);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    userAnswerIndexMap.put(i,  optionsIndex);
                }
                mActorView.restoreUserInput(userAnswerIndexMap);
            }
        }

        // Runs even when nothing was stored, so the answered flag is refreshed on every restore
        // that passes the guard.
        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        if (mActorView == null) {
            return null;
        }
        StringBuilder userInput = new StringBuilder();
        Map<Integer,List<Integer>> userAnswerIndexMap = mActorView.getUserAnsIndexMap();

        // Keys are read as 0..size-1, so they must be contiguous from zero. For example {0:[1,3],
        // 1:[2]} becomes "1", SPLIT_CHAR_COM_ANSWER, "3", SPLIT_CHAR_FILL, "2"; a null list gives
        // an empty segment.
        for(int i=0; i<userAnswerIndexMap.size(); i++){
            List<Integer> optionIndex = userAnswerIndexMap.get(i);
            StringBuilder answerIndex = new StringBuilder();
            if (optionIndex != null) {
                for(int j=0; j<optionIndex.size(); j++){
                    if(j==0){
                        answerIndex.append(optionIndex.get(j));
                    }else{
                        answerIndex.append(SubViewUtil.SPLIT_CHAR_COM_ANSWER).append(optionIndex.get(j));
                    }
                }
            }

            if(i==0){
                userInput.append(answerIndex);
            }else{
                userInput.append(SubViewUtil.SPLIT_CHAR_FILL).append(answerIndex);
            }
        }

        return userInput.toString();
    }

    @Override
    public void setCorrectResult(CorrectResult cr) {
        super.setCorrectResult(cr);
        // Picks are cleared first; they are filled again only when the correction is true.
        if (mActorView != null) mActorView.clearAllSelect();
        // A true correction shows the answer key as the picks: each letter maps to its alphabet
        // position, so "BA" becomes [1,0].
        if (cr.isTrue() && mActorView != null && mSubInfo.answers != null) {
            String ans = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            Map<Integer, List<Integer>> userAnswerIndexMap = new HashMap<>();
            List<String> answers = mSubInfo.answers;
            for(int i=0; i < answers.size(); i++){
                String answer = answers.get(i);
                if (answer == null) {
                    continue;
                }
                List<Integer> optionsIndex = new ArrayList<>();
                for(int j = 0; j < answer.length(); j++){
                    // A character outside A to Z gives index -1.
                    int index = ans.indexOf(answer.charAt(j));
                    optionsIndex.add(index);
                }
                userAnswerIndexMap.put(i,  optionsIndex);
            }
            mActorView.restoreUserInput(userAnswerIndexMap);
        }
        // Runs in every case, so the display and result follow the new correction.
        handSubject();
    }

    public static class MulChooseSubInfo extends BaseSubInfo {
        public String stemStr;
        public List<String> answers;

        public MulChooseSubInfo(){

        }

        private void parseSubStem(String stem){
            this.stemStr = Util.filterOrig(stem);
        }

        public void parseAnswer(String answerStr){
            // A null or blank answer leaves answers null, and pretendUserEvaluate then grades
            // every attempt wrong.
            if(answerStr == null || answerStr.trim().isEmpty()) return;
            char seperateFillChar = 4;
            // Each piece between separator chars is the answer for one blank, in blank order.
            answers = Util.splitStringByChar(answerStr, seperateFillChar);
        }

        @Override
        public void parseSubject(PaperContent.SingleQuestion paper){
            // Base fields are parsed first, then stem, options and answers.
            super.parseSubject(paper);
            parseSubStem(paper.question);
            parseOptions(paper.options);
            parseAnswer(paper.answer);
        }
    }
}
