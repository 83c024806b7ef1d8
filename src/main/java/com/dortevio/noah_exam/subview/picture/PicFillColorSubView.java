/*
 * An exam sub-view for a picture-coloring question. init parses the question into PicFillSubInfo
 * and builds a PicFillColorActorView from its fill positions and picture path. Scoring checks, for
 * each expected position, whether the pixel there matches any of that position's answer colors.
 * The user's fill records are saved as "x,y,color" entries joined by "|", then parsed back and
 * handed to the actor view on restore.
 */
package com.dortevio.noah_exam.subview.picture;

import android.content.Context;
import android.graphics.Color;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.PicFillSubInfo;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;

import java.util.ArrayList;
import java.util.List;

public class PicFillColorSubView extends BaseSingleView implements IBaseSubView {

    /**操作记录*/
    public static final String KEY_PIC_COLOR_TRACK = "pic_fill_color";

    private PicFillSubInfo mSubInfo;
    private PicFillColorActorView mActorView;

    public PicFillColorSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int contentViewWidth) {
        super(context, subDoInfo, contentViewWidth);
        // Per-question track key; restoreUserTrack reads with the same key.
        mUserInputKey = mSubDoInfo.userTrackName + KEY_PIC_COLOR_TRACK;
    }

    @Override
    public void init() {
        if(mSubDoInfo == null){
            return;
        }
        mSubInfo = new PicFillSubInfo() ;
        mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subData);
        mTotalScore = mSubInfo.score ;
        initUI();
    }

    private void initUI(){
        if(mSubInfo == null){
            return;
        }
        initDescribePart(mSubInfo.describeStr);

        mActorView = new PicFillColorActorView(mContext, mSubInfo.getFillPosInfos(), mSubInfo.getFillPicPath(), mContentViewWidth);
        mDoExerciseViewLinear.addView(mActorView);
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo eva = new BaseSubView.EvaluateInfo() ;
        // With no actor view or no positions, the answer is scored wrong with zero points.
        if(mActorView == null || mSubInfo.getFillPosInfos()==null){
            eva.userScore = 0 ;
            eva.result = 3 ;
            return eva ;
        }

        int rightNum = 0 ;
        List<PicFillColorImageView.FillTrack> fillTrack = mActorView.getFillTrack() ;
        // A null track list means nothing was filled, so rightNum stays 0.
        if(fillTrack != null){
            int posInfoNum = mSubInfo.getFillPosInfos().size() ;
            for(int i=0; i<posInfoNum; i++){
                PicFillSubInfo.PicFillPosInfo fiiInfo = mSubInfo.getFillPosInfos().get(i) ;
                if(fiiInfo.answerList == null){
                    continue ;
                }

                for(int j=0; j<fiiInfo.answerList.size(); j++){
                    String colorString = fiiInfo.answerList.get(j) ;
                    char wellNum = '#' ;
                    // Answer colors may omit '#': "FF0000" becomes "#FF0000" for Color.parseColor.
                    // An empty string becomes "#", which fails to parse and is caught below.
                    if(colorString.isEmpty() || colorString.charAt(0) != wellNum){
                        colorString = '#' + colorString ;
                    }

                    try{
                        int color = Color.parseColor(colorString) ;
                        // One matching color is enough for a position to count as right.
                        if(mActorView.matchAtPoint(fiiInfo.x, fiiInfo.y, color)){
                            rightNum ++ ;
                            break ;
                        }
                    }catch(IllegalArgumentException e){
                        // An unparseable answer color is skipped and the next one is tried.
                        e.printStackTrace();
                    }
                }
            }
        }

        int num = mSubInfo.getFillPosInfos().size() ;
        // Proportional score: score 10 with 3 of 4 positions right gives round(7.5) = 8; zero
        // positions give 0.
        eva.userScore = num > 0 ? Math.round((float)mSubInfo.score*((float)rightNum / (float)num)) : 0 ;
        // 3 错误, 1 正确, 2 部分正确
        if(rightNum == 0){
            eva.result = 3 ;
        }else if(rightNum == num){
            eva.result = 1 ;
        }else{
            eva.result = 2 ;
        }
        eva.fullScore = mSubInfo.score ;
        eva.refreshScore100(rightNum, num);

        return eva;
    }

    @Override
    public void handSubject() {
        if(mActorView != null){
            // Input is disabled before feedback is shown.
            mActorView.setCanDo(false);
        }

        showAllFeedback();
        // Subjective questions get result 8 and are not scored here.
        if(isSubjective()) {
            mSubDoInfo.subResult = 8;
        }else {
            BaseSubView.EvaluateInfo eva = pretendUserEvaluate() ;
            IBaseSubView.H.copyEvaToSubDoInfo(eva, mSubDoInfo);
            showScore() ;
        }
    }

    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo) ;
    }

    @Override
    public void restoreUserTrack() {
        if(mSubInfo == null || mActorView==null){
            return ;
        }

        super.restoreUserTrack() ;
        // Reads the string that getUserInput produced.
        String strTrack = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName+KEY_PIC_COLOR_TRACK) ;
        if(strTrack != null){
            //解析
            ArrayList<PicFillColorImageView.FillTrack> fillTrackList = new ArrayList<PicFillColorImageView.FillTrack>() ;
            char wellNum = '|' ;
            ArrayList<String> strTrackList = Util.splitStringByChar(strTrack, wellNum) ;
            if(strTrackList != null){
                for(int i=0; i<strTrackList.size(); i++){
                    ArrayList<String> itemList = Util.splitStringByChar(strTrackList.get(i), ',');
                    // Entries with fewer than three fields are skipped, and entries with
                    // non-numeric fields are dropped silently. Example: "120,45,-65536" restores a
                    // red fill at (120,45).
                    if(itemList.size()>2){
                        try {
                            PicFillColorImageView.FillTrack item = new PicFillColorImageView.FillTrack();
                            item.touchX = Integer.parseInt(itemList.get(0));
                            item.touchY = Integer.parseInt(itemList.get(1));
                            item.fillColor = Integer.parseInt(itemList.get(2));
                            fillTrackList.add(item);
                        } catch (NumberFormatException e) {

                        }
                    }

                }

                // Called whenever a track string splits into a list, even if no entry parsed.
                mActorView.restoreUserInput(fillTrackList) ;
            }
        }

        // Runs even when no saved track exists.
        refreshIsAnswered() ;
    }

    @Override
    public String getUserInput(){
        if(mSubInfo==null || mActorView == null){
            return null ;
        }

        List<PicFillColorImageView.FillTrack> fillTrackList = mActorView.getFillTrack() ;
        if(fillTrackList != null){
            StringBuilder strTrack = new StringBuilder() ;
            for(int i=0; i<fillTrackList.size(); i++){
                PicFillColorImageView.FillTrack item = fillTrackList.get(i) ;
                // Color is written as a signed decimal int, so opaque red is -65536.
                strTrack.append(item.touchX).append(",").append(item.touchY).append(",")
                        .append(item.fillColor);
                // "|" goes only between entries, so splitting returns exactly one item per record.
                if((i+1) < fillTrackList.size()){
                    strTrack.append("|") ;
                }
            }
            return strTrack.toString() ;
        }
        // Null when nothing has been filled yet.
        return null ;
    }
}
