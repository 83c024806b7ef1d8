/*
 * Presents a picture colour-fill question and grades it: init parses the question into a
 * PicFillSubInfo, then builds a description, a PicFillColorActorView showing the picture and its
 * fill positions, and the answer and analysis parts. The user's fills are read back from the actor
 * view as tracks, serialized by getInput as "x,y,color" entries joined by '|', and parsed back by
 * restoreUserTrack. handSubject and submit both lock input and, unless isZhuGuan() holds, score
 * the fills through pretendUserEvaluate and store the result code in the shared SubDoInfo.
 * handSubject also reveals the answer and analysis.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.PicFillSubInfo;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;
import com.dortevio.midtesting_widget.widget.PicFillColorActorView;
import com.dortevio.midtesting_widget.widget.PicFillColorImageView;

import java.util.ArrayList;
import java.util.List;

public class PicFillColorSubView extends SingleBaseView {
    private static final String TAG = PicFillColorSubView.class
            .getSimpleName();

    private static final String KEY_PIC_COLOR_TRACK = "pic_fill_color";
    protected static final boolean opt = true;
    
    private PicFillSubInfo mSubInfo;
    private PicFillColorActorView mActorView;
    private SharedPreferences mPreferences;

    /**
     * Nothing is built here; init creates the views.
     */
    public PicFillColorSubView(Context cxt, SubDoInfo subInfo) {
        super(cxt);
        mContext = cxt;
        mSubDoInfo = subInfo;

        mPreferences = mContext.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE);
    }

    /**
     * Builds the question at a fixed width of 1380.
     */
    public void init() {
        init(1380);
    }
    
    private void initUI() {
        if (mSubInfo == null)
            return;

        //描述
        initDescribePart(mSubInfo.describeStr);

        //空白区域
        mActorView = new PicFillColorActorView(
                mContext, mSubInfo.getFillPosInfos(), mSubInfo.getFillPicPath(),1380);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.bottomMargin = 5;
        lParams.gravity = Gravity.LEFT;
        mDoExerViewLinear.addView(mActorView, lParams);

        //答案
        initAnswerPart(mSubInfo.dispAnswers);

        //解析
        initAnalysisPart(mSubInfo.analysisStr);
    }
    

    private void showAnswer() {
        mAnswerLinear.setVisibility(View.VISIBLE);
    }

    private void showAnalysisPart() {
        mAnalysisLinear.setVisibility(View.VISIBLE);
    }

    /**
     * Result codes here are 1 when every fill position matches, 2 for some and 3 for none. When
     * isZhuGuan() holds, the stored mUserScore is graded by evaluateResult instead.
     */
    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();
        if (isZhuGuan()) {
            evaluateInfo.userScore = mUserScore;
            evaluateInfo.result = evaluateResult(evaluateInfo.userScore, mTotalScore);
        } else {
            // Nothing to grade: score 0, result 3.
            if (null == mActorView || mSubInfo.getFillPosInfos() == null) {
                evaluateInfo.userScore = 0;
                evaluateInfo.result = 3;
                return evaluateInfo;
            }

            int rightChoiceNum = 0;
            List<PicFillColorImageView.FillTrack> tracks = mActorView.getFillTrack();
            if (tracks != null) {
                // 每次取标准答案中的UI位置上的点，让用户的填色去匹配，如果匹配上了就累加
                int num = mSubInfo.getFillPosInfos().size();
                for (int itemIndex = 0; itemIndex < num; itemIndex++) {
                    PicFillSubInfo.PicFillPosInfo fiiInfo =
                            mSubInfo.getFillPosInfos().get(itemIndex);
                    if (fiiInfo.answerList != null) {
                        for (int colorIndex = 0; colorIndex < fiiInfo.answerList
                                .size(); colorIndex++) {
                            String colorString = fiiInfo.answerList
                                    .get(colorIndex);
                            // Answer colours may omit the leading '#', which Color.parseColor
                            // needs; an unparseable colour throws IllegalArgumentException, and
                            // only that colour is skipped.
                            if (!colorString.startsWith("#")) {
                                colorString = "#" + colorString;
                            }
                            try {
                                int color = Color.parseColor(colorString);
                                if (mActorView.matchAtPoint(
                                        fiiInfo.x, fiiInfo.y, color)) {
                                    rightChoiceNum++;
                                    // A position counts once even when several accepted colours
                                    // match.
                                    break;
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            int totalAnswerNum = mSubInfo.getFillPosInfos().size();
            // With score 10 and 2 of 3 positions right, 10 * 0.667 = 6.67 rounds to 7; the size
            // check avoids dividing by zero, and zero positions end at result 3.
            evaluateInfo.userScore = totalAnswerNum > 0 ?
                    Math.round(mSubInfo.score * ((float)rightChoiceNum / totalAnswerNum)) : 0;
            if (rightChoiceNum == 0) {
                evaluateInfo.result = 3;
            } else if (rightChoiceNum == totalAnswerNum) {
                evaluateInfo.result = 1;
            } else {
                evaluateInfo.result = 2;
            }
        }
        return evaluateInfo;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void setCando(boolean isCando) {
        if (null != mActorView) {
            mActorView.setCando(isCando);
        }
    }

    @Override
    public void handSubject() {
        if (null != mActorView) {
            mActorView.setCando(false);
        }
        showAnswer();
        showAnalysisPart();

        // isZhuGuan() questions get result code 8 and are not scored here.
        if (isZhuGuan())
        	mSubDoInfo.subCtrlInfo.subResult = 8;
        else {
	        // subResult is read before the evaluation below overwrites it, so the animation runs
	        // only when it was still 0.
	        if (mSubDoInfo.subCtrlInfo.subResult == 0) {
	            setShowAnim(true);
	        } else {
                setShowAnim(false);    
            }
	        
	        BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
	        mUserScore = evaluateInfo.userScore;
	        mSubDoInfo.subCtrlInfo.subResult = evaluateInfo.result;
	        showScore();
        }
    }
    
    /**
     * Reads back the getInput format; entries with fewer than three comma fields or with a
     * non-integer field are dropped silently, and the rest go to restoreUserInput together. The
     * score is restored even without a saved answer, and is 0 when there is no track.
     */
    @Override
	public void restoreUserTrack() {
		if (mSubInfo == null || mActorView == null) {
			return;
		}
		QuestionTrack qt = new QuestionTrack(
				this.mContext, getLogName(),
				getTrackKey());
		Track t = qt.getTrack();
		String strTrack = null;
		if (t != null) {
			strTrack = t.getAnswer();
		}
        if (strTrack != null) {
        	ArrayList<PicFillColorImageView.FillTrack> tracks = new ArrayList<>();
        	ArrayList<String> strTrackList = Util.splitStringByChar(strTrack, '|');
        	if (strTrackList != null) {
        		for (int trackIndex = 0; trackIndex < strTrackList.size(); trackIndex++) {
        			ArrayList<String> itemList = 
        					Util.splitStringByChar(strTrackList.get(trackIndex), ',');
        			if (itemList.size() > 2) {
    					try {
    						PicFillColorImageView.FillTrack item = 
    								new PicFillColorImageView.FillTrack();
    						item.touchX = Integer.parseInt(itemList.get(0));
    						item.touchY = Integer.parseInt(itemList.get(1));
    						// fillColor is a signed int, so opaque colours come back negative,
    						// such as "-65536", which parseInt accepts.
    						item.fillColor = Integer.parseInt(itemList.get(2));
    						tracks.add(item);
    					} catch (NumberFormatException e) { }
    				}
        		}
        		this.mActorView.restoreUserInput(tracks);
        	}
        }
        mUserScore = (t != null) ? t.getSelfScore().intValue() : 0;
        setZhuGuanScore(mUserScore);
	}

    /**
     * Without a SubDoInfo it returns leaving mSubInfo and mActorView null, and restoreUserTrack
     * and setCando then do nothing.
     */
    public void init(int width) {
        if (null == mSubDoInfo) {
            return;
        }
        mSubInfo = new PicFillSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subContentInfo.subInfo);
        // mTotalScore copies the same score that pretendUserEvaluate scales proportionally.
        mTotalScore = mSubInfo.score;
        mAnswer = ((PaperContent.SingleQuestion)mSubDoInfo.subContentInfo.subInfo).answer;

        initUI(width);

    }


    /**
     * Adds parts in display order: the description, the actor view at the parent's width with a
     * 5-pixel bottom margin, then the answer and analysis parts, which showAnswer and
     * showAnalysisPart later make visible.
     */
    private void initUI(int width) {
        if (mSubInfo == null)
            return;

        //描述
        initDescribePart(width, mSubInfo.describeStr);

        //空白区域
        mActorView = new PicFillColorActorView(
                mContext, mSubInfo.getFillPosInfos(), mSubInfo.getFillPicPath(),width);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.bottomMargin = 5;
        lParams.gravity = Gravity.LEFT;
        mDoExerViewLinear.addView(mActorView, lParams);

        //答案
        initAnswerPart(width, mSubInfo.dispAnswers);

        //解析
        initAnalysisPart(width, mSubInfo.analysisStr);
    }

    /**
     * Input is locked before grading so fills cannot change afterwards.
     */
    @Override
    public void submit() {
        if (null != mActorView) {
            mActorView.setCando(false);
        }

        if (isZhuGuan())
        	mSubDoInfo.subCtrlInfo.subResult = 8;
        else {
	        if (mSubDoInfo.subCtrlInfo.subResult == 0) {
	            setShowAnim(true);
	        } else {
                setShowAnim(false);
            }
	        
	        BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
	        mUserScore = evaluateInfo.userScore;
	        mSubDoInfo.subCtrlInfo.subResult = evaluateInfo.result;
	        showScore();
        }
    }
    
    /**
     * Joins fills as "touchX,touchY,fillColor" with '|' between them: (12,40,-65536) and
     * (80,15,-16776961) give "12,40,-65536|80,15,-16776961". An empty list gives an empty string,
     * and a null list gives null.
     */
    private String getInput() {
    	List<PicFillColorImageView.FillTrack> tracks = mActorView.getFillTrack();
        if (tracks != null) {
        	String strTrack = "";
        	for (int i = 0; i < tracks.size(); i++) {
        		PicFillColorImageView.FillTrack item = tracks.get(i);
        		strTrack += item.touchX + ","
        					+ item.touchY + "," 
        					+ item.fillColor;
        		if (i + 1 < tracks.size())
        			strTrack += "|";
        	}
        	return strTrack;
        }
        return null;
    }


    @Override
    public String getUserAnswer() {
        return getInput();
    }
}
