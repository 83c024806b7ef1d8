package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;
import com.dortevio.midtesting_widget.utils.QuestionUtils;
import com.dortevio.midtesting_widget.widget.FillActorView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FillSubView extends SingleBaseView {

    protected static final boolean opt = true;

    private FillActorView mActorView;	// 填空view
    private final static String KEY_FILL_STATE = "fill_state";
    private Boolean[] mFillRightState;		// 每个填空是否正确的状态
    private SharedPreferences mPreferences = null;

    public static class FillSubInfo extends BaseSubInfo {
        public String stemStr;
        private List<String> answers;

        private void parseSubStem(String strStem) {
            stemStr = Util.filterOrig(strStem);
        }

         /*填空题答案有多个，所以这里只用\005分割，然后分别处理答案内部的小分号。
        */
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

    private FillSubInfo mSubInfo = null;

    private boolean mDrawLine = true; //是否需要下划线

    private boolean mCanFocus = true;

    public FillSubView(Context context, SubDoInfo subInfo, boolean drawLine) {
        super(context);
        mContext = context;
        mSubDoInfo = subInfo;
        mDrawLine = drawLine;
        
        mPreferences = context.getSharedPreferences("exercise_preference",Context.MODE_PRIVATE);
    }

    public void init() {

        init(1380);
        
    }

    private void initUI() {

        if (mSubInfo == null) {
            return;
        }

        initDescribePart(mSubInfo.describeStr);
        
        mActorView = new FillActorView(mContext, mSubInfo.stemStr, mSubInfo.answers,
                mDrawLine, 1380 , getSubID());
        mActorView.setMediaViewClickListener(mMediaListen);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
                );

        lParams.bottomMargin = 5;
        lParams.gravity = Gravity.LEFT;
        mDoExerViewLinear.addView(mActorView, lParams);

        initAnswerPart(mSubInfo.dispAnswers);

        initAnalysisPart(mSubInfo.analysisStr);
    }

    public void setFocus(boolean focus) {
        mCanFocus = focus;
    }

    public void dealFoucus() {
        if(mActorView != null)
            mActorView.canFocus(mCanFocus);
    }

    private void showAnswer() {
        mAnswerLinear.setVisibility(View.VISIBLE);
    }

    private void showAnalysisPart() {
        mAnalysisLinear.setVisibility(View.VISIBLE);
    }

    /**
     * 判断一个空的用户输入是否与标准答案匹配。
     * 标准答案中含有\013时，用\013分割成多个子串，所有子串都出现在用户输入中且长度一致才算对；
     * 否则用\004分割出的任意一个答案与输入相同即算对。
     * 标准答案是<latex>分数时，也接受"分子/分母"形式的输入（带分数会换算成假分数）。
     */
    private boolean isMatchString(String strStandar, String strInput)
    {
        String strInput1 = Util.replaceSymbol(strInput).trim();
        if(strInput1 == null || strInput1.isEmpty()) return false;

        strInput1 = strInput1.replace(" ", "");
        String strStandar1 = strStandar.replace(" ", "");

        strStandar1 = Util.replaceSymbol(strStandar1).trim();
        if(strStandar1 == null || strStandar1.isEmpty()) return false;

        if(strStandar1.contains(String.valueOf('\u000b'))) {

            List<String> curUserList = Util.splitStringByChar(strStandar1, '\u000b');
            if(curUserList != null) {

                int length = 0;
                for(int c_i = 0; c_i < curUserList.size(); ++c_i) {

                    length += curUserList.get(c_i).length();
                    if(!strInput1.contains(curUserList.get(c_i))) {

                        return false;
                    }
                }
                if(length == strInput1.length()) {
                    return true;
                }
            }

        } else {

            List<String> curAnsList = Util.splitStringByChar(strStandar1, '\u0004');
            if(curAnsList != null) {
                if(curAnsList.contains(strInput1)) {
                    return true;
                }
            }
        }

        if(strStandar1.contains("<latex>") && strStandar1.contains("</latex>")) {

            int startIndex = strStandar1.indexOf("<latex>");
            int contentStart = startIndex + "<latex>".length();
            if(strStandar1.substring(startIndex + 1).contains("\\frac")) {

                int fracIndex = strStandar1.indexOf("\\frac", contentStart);
                String prefixNumStr = fracIndex >= contentStart
                        ? strStandar1.substring(contentStart, fracIndex).trim() : "";

                int prefixNum = 0;
                if(!TextUtils.isEmpty(prefixNumStr) && QuestionUtils.isIntType(prefixNumStr)) {
                    prefixNum = QuestionUtils.getInt(prefixNumStr);
                }

                int endIndex = strStandar1.indexOf("</latex>");
                if(endIndex > startIndex) {
                    String innerContent = strStandar1.substring(startIndex + 1, endIndex);
                    Pattern pattern = Pattern.compile("(\\{)(.+?)(\\})(\\{)(.+?)(\\})");
                    Matcher matcher = pattern.matcher(innerContent);

                    while (matcher.find()) {

                        String numerator = matcher.group(2);
                        String denominator = matcher.group(5);
                        Log.v("dortevio.FillSubView", "str1 = " + numerator + "; str2 = " + denominator
                                + ", input = " + strInput1 + ", strStandar = " + strStandar1
                                + ", startIndex = " + startIndex);

                        if(prefixNum == 0 && (strStandar1.substring(0, startIndex) + numerator + "/" + denominator).equals(strInput1)) {
                            return true;
                        }

                        if(prefixNum != 0) {

                            if(QuestionUtils.isIntType(numerator) && QuestionUtils.isIntType(denominator)) {
                                if ((strStandar1.substring(0, startIndex) + (QuestionUtils.getInt(denominator) * prefixNum + QuestionUtils.getInt(numerator)) + "/" + denominator).equals(strInput1)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    //填空系统评分策略，按答对的空数比例计分
    @Override
    public EvaluateInfo pretendUserEvaluate()
    {
        EvaluateInfo info = new EvaluateInfo();
        info.input = getInput();

        if(isZhuGuan()) {
            info.userScore = mUserScore;
            info.result = evaluateResult(info.userScore, mTotalScore);
        } else {

            int totalNum;

            if(mActorView == null || mSubInfo.answers == null) {

                info.userScore = 0;
                info.result = 3;
                return info;
            }

            if (mFillRightState != null) {
                Arrays.fill(mFillRightState, false);
            }
            int rightCount = 0;
            String[] userAnss = mActorView.getUserAnswers();
            if (userAnss != null) {

                int num = Math.min(userAnss.length, mSubInfo.answers.size());
                for (int u_i = 0; u_i < num; u_i++) {

                    if(isMatchString(mSubInfo.answers.get(u_i), userAnss[u_i])) {

                        rightCount += 1;
                        if (mFillRightState != null) {
                            mFillRightState[u_i] = true;
                        }
                    }
                }
            }
            totalNum = mSubInfo.answers.size();
            info.userScore = (totalNum > 0) ? Math.round(mSubInfo.score * ((float) rightCount / totalNum)) : 0;
            if (rightCount == totalNum) {
                info.result = 1;
            } else if (rightCount == 0) {
                info.result = 3;
            } else {
                info.result = 2;
            }
        }

        return info;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void setCando(boolean can) {
        if(mActorView != null) {
            mActorView.setCando(can);
        }
    }

    @Override
    public void handSubject() {

        if(mActorView != null) {
            mActorView.setCando(false);
        }
        showAnswer();
        showAnalysisPart();

        if(isZhuGuan()) {

            mSubDoInfo.subCtrlInfo.subResult = 8;

        } else {

            int oldResult = mSubDoInfo.subCtrlInfo.subResult;	// 提交之后，该次填空可能已经回答过，再次提交不做动画
            if(oldResult == 0) {
                setShowAnim(true);
            } else {
                setShowAnim(false);
            }

            // 评分
            EvaluateInfo evaInfo = pretendUserEvaluate();
            mUserScore = evaInfo.userScore;						// 提交评分
            mSubDoInfo.subCtrlInfo.subResult = evaInfo.result;			// 批改结果

            if(mActorView != null) {
                mActorView.setFillStates(mFillRightState);
            }
            showScore();

        }
    }

    private String getInput()
    {
        String strInput = "";

        String[] userAnss = mActorView != null ? mActorView.getUserAnswers() : null;
        if(userAnss != null) {
            for(int i = 0; i < userAnss.length; i++) {
                strInput += (userAnss[i] + "$|@");
            }
        }

        return strInput;
    }

    @Override
    public void restoreUserTrack() {
        if(mSubInfo == null || mActorView == null) {
            return;
        }

        QuestionTrack qt = new QuestionTrack(mContext, getLogName(), getTrackKey());
        Track t = qt.getTrack();

        String saveInput;
        if(t != null) {
            saveInput = t.getAnswer();
        } else {
            saveInput = null;
        }
        mActorView.restoreUserInput(Util.splitStringByString(saveInput, "$|@"));
        int initScore = isZhuGuan() ? -1 : 0;
        mUserScore = t != null ? t.getSelfScore() : initScore;

        setZhuGuanScore(mUserScore);
    }

    @Override
    public String getUserAnswer() {
        return getInput();
    }

    public void init(int width) {

        if (mSubDoInfo == null) {
            return;
        }
        mSubInfo = new FillSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subContentInfo.subInfo);
        mAnswer = ((PaperContent.SingleQuestion) mSubDoInfo.subContentInfo.subInfo).answer;
        mTotalScore = mSubInfo.score;

        if (mSubInfo.answers != null) {
            mFillRightState = new Boolean[mSubInfo.answers.size()];
            for (int i = 0; i < mFillRightState.length; i++) {
                mFillRightState[i] = false;
            }
        }
        initUI(width);
    }

    private void initUI(int width) {

        if (mSubInfo == null) {
            return;
        }

        initDescribePart(width, mSubInfo.describeStr);

        if(mSubInfo.answers != null) {
            for(int i = 0; i < mSubInfo.answers.size(); i++) {
                mSubInfo.answers.set(i, replace(mSubInfo.answers.get(i)));
            }
        }
        mSubInfo.dispAnswers = replace(mSubInfo.dispAnswers);
        mActorView = new FillActorView(mContext, mSubInfo.stemStr, mSubInfo.answers,
                mDrawLine, width , getSubID());
        mActorView.setMediaViewClickListener(mMediaListen);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
                );

        lParams.bottomMargin = 5;
        lParams.gravity = Gravity.LEFT;
        mDoExerViewLinear.addView(mActorView, lParams);

        initAnswerPart(width, mSubInfo.dispAnswers);
        initAnalysisPart(width, mSubInfo.analysisStr);
    }

    private String replace(String str) {
        if(TextUtils.isEmpty(str)) {
            return str;
        }
        str = str.replace("－", "-");
        return str;
    }

    @Override
    public void submit() {
        if(mActorView != null) {
            mActorView.setCando(false);
        }

        if(isZhuGuan()) {

            mSubDoInfo.subCtrlInfo.subResult = 8;
        } else {

            int oldResult = mSubDoInfo.subCtrlInfo.subResult;
            if(oldResult == 0) {
                setShowAnim(true);
            } else {
                setShowAnim(false);
            }

            // 评分
            EvaluateInfo evaInfo = pretendUserEvaluate();
            mUserScore = evaInfo.userScore;						// 提交评分
            mSubDoInfo.subCtrlInfo.subResult = evaInfo.result;			// 批改结果

            if(mActorView != null) {
                mActorView.setFillStates(mFillRightState);
            }
            showScore();
        }
    }
}
