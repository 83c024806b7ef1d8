package com.dortevio.noah_exam.hori.readcomprehensive;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.primaryexam.IExerSubView;

import java.util.List;

public class HoriReadcomprehensiveSubViewOld extends BaseHoriSubView {

    private HoriReadComprehensiveLeftViewOld horiReadComprehensiveLeftView;
    private HoriReadComprehensiveRightViewOld horiReadComprehensiveRightView;
    public DataSubInfo dataSubInfo;


    // 词语快查
    public RelativeLayout rlWordLattice;
    public LinearLayout llWordLattice;
    public ImageView ivWordLatticeClose;

    public HoriReadcomprehensiveSubViewOld(Context context, PaperDoInfo.SubDoInfo subInfo, int width, boolean processWrong, boolean isSampleTopic) {
        super(context, subInfo, width, processWrong);
        setSample(isSampleTopic);
        dataSubInfo = new DataSubInfo();
        dataSubInfo.parseSubject((PaperContent.MultiQuestion) subInfo.subData);
        mUserInputKey = "comprehensive_state";
    }

    @Override
    public void init() {
        if (!isLeftRightLayout()) {
            setLeftAreaPercent(0);
        } else {
            // 快捷查词
            rlWordLattice =
                    (RelativeLayout) rootView.findViewById(R.id.rl_wordlattice);
            llWordLattice = (LinearLayout) rootView.findViewById(R.id.ll_wordlattice);
            ivWordLatticeClose = (ImageView) rootView.findViewById(R.id.iv_wordlattice_close);
            ivWordLatticeClose.setOnClickListener((v) -> rlWordLattice.setVisibility(View.INVISIBLE));

            rlWordLattice.setOnTouchListener(new View.OnTouchListener() {

                private int viewX;
                private int viewY;
                private int offsetX;
                private int offsetY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 获得控件自身左上角到手指的距离
                            viewX = (int) event.getX();
                            viewY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // 移动的偏移量
                            offsetX = (int) event.getX() - viewX;
                            offsetY = (int) event.getY() - viewY;

                            // 判断移动后的坐标是否超出屏幕
                            if (rlWordLattice.getLeft() + offsetX < 0) {
                                offsetX = 0 - rlWordLattice.getLeft();
                            }
                            if (rlWordLattice.getRight() + offsetX > ScreenUtil.getScreenWidth()) {
                                offsetX = ScreenUtil.getScreenWidth() - rlWordLattice.getRight();
                            }
                            if (rlWordLattice.getTop() + offsetY < 0) {
                                offsetY = 0 - rlWordLattice.getTop();
                            }
                            int maxLimitHeight = ((View) rlWordLattice.getParent()).getHeight();
                            if (rlWordLattice.getBottom() + offsetY > maxLimitHeight) {
                                offsetY = maxLimitHeight - rlWordLattice.getBottom();
                            }

                            rlWordLattice.layout(rlWordLattice.getLeft() + offsetX, rlWordLattice.getTop() + offsetY,
                                    rlWordLattice.getRight() + offsetX, rlWordLattice.getBottom() + offsetY);
                            break;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public View onGetQuestionArea() {
        horiReadComprehensiveLeftView = new HoriReadComprehensiveLeftViewOld(mContext, this, mSubDoInfo);
        return horiReadComprehensiveLeftView;
    }

    @Override
    public View onGetAnswerArea() {
        horiReadComprehensiveRightView = new HoriReadComprehensiveRightViewOld(mContext, this, mSubDoInfo, isSample);
        horiReadComprehensiveRightView.setEditEnable(!is53EngExampleQuestion && !is53ChnExampleQuestion);
        horiReadComprehensiveRightView.setSelfEvaluateNoAns(isSelfEvaluateNoAns());
        return horiReadComprehensiveRightView;
    }

    @Override
    public PaperDoInfo.SubDoInfo getSubDoExerciseInfo() {
        return null;
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();
        if (horiReadComprehensiveRightView.mChildSubViews != null){
            int num = horiReadComprehensiveRightView.mChildSubViews.size();
            boolean bAllError = true, bAllRight = true, isSetResult = true;
            int userScore = 0, fullScore = 0;
            for (int i = 0; i < num; ++i) {
                BaseSubView.EvaluateInfo evaluateInfo1 = horiReadComprehensiveRightView.mChildSubViews.get(i).pretendUserEvaluate();
                userScore += evaluateInfo1.userScore;
                fullScore += evaluateInfo1.fullScore;
                switch (evaluateInfo1.result){
                    case 7:
                    case 0:
                    {
                        evaluateInfo.result = 7;
                        isSetResult = false;
                    }
                        break;
                    case 6:
                    case 4:
                    case 5:
                    {
                        evaluateInfo.result = evaluateInfo1.result;
                        isSetResult = false;
                    }
                        break;
                    case 1:
                        bAllError = false;
                        break;
                    case 3:
                        bAllRight = false;
                        break;
                    default:
                        bAllError = bAllRight = false;
                        break;
                }
            }
            evaluateInfo.fullScore = fullScore;
            evaluateInfo.userScore += userScore;
            evaluateInfo.refreshScore100();

            if (isSetResult){
                if (bAllError)
                    evaluateInfo.result = 3;
                else if (bAllRight)
                    evaluateInfo.result = 1;
                else
                    evaluateInfo.result = 2;
            }

        }
        return evaluateInfo;
    }

    @Override
    public void handSelfEvaluate() {
        super.handSelfEvaluate();
        if (horiReadComprehensiveRightView != null)
            horiReadComprehensiveRightView.handSelfEvaluate();
        setSubResult(true);
        SubViewUtil.saveDoSubResult(mContext, mSubDoInfo);
    }


    @Override
    public void handSubject() {

        if (horiReadComprehensiveRightView.mChildSubViews != null) {
            int num = horiReadComprehensiveRightView.mChildSubViews.size();
             for (int i = 0; i < num; ++i) {
                // 如果是53例题，不显示对错标志
                if (is53ChnExampleQuestion || is53EngExampleQuestion) {
                    horiReadComprehensiveRightView.mChildSubViews.get(i).setIsShowRightWrong(false);
                }
                horiReadComprehensiveRightView.mChildSubViews.get(i).handSubject();
            }

            mSubDoInfo.fullScore = 0;
            mSubDoInfo.userScore = 0;
            for (int i = 0; i < num; ++i) {
                mSubDoInfo.fullScore += horiReadComprehensiveRightView.mChildSubViews.get(i).getSubDoExerciseInfo().fullScore;
                mSubDoInfo.userScore += horiReadComprehensiveRightView.mChildSubViews.get(i).getSubDoExerciseInfo().userScore;
            }
            setSubResult(false);
        }
        chooseAreaView.dismiss();
        refreshIsAnswered();
        svRight.setScrollY(0);
    }

    private void setSubResult(boolean isHandSelfEvaluate) {
        boolean isAllRight = true;
        boolean isAllError = true;
        boolean isPending = false;
        for (int i = 0; i < horiReadComprehensiveRightView.mChildSubViews.size(); i++) {
            int res = horiReadComprehensiveRightView.mChildSubViews.get(i).getSubDoExerciseInfo().subResult;
            switch (res) {
                case 1:
                case 4:
                    isAllError = false;
                    break;
                case 2:
                case 5:
                    isAllError = false;
                    isAllRight = false;
                    break;
                case 0:
                case 3:
                case 6:
                    isAllRight = false;
                    break;
                case 7:
                case 8:
                    if (isHandSelfEvaluate)
                        mSubDoInfo.subResult = 6;
                    else
                        mSubDoInfo.subResult = 7;
                    isPending = true;
                    isAllRight = false;
                    break;
            }
        }

        if (isPending)
            return;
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
        for (IBaseSubView subView : horiReadComprehensiveRightView.mChildSubViews){
            subView.saveUserTrack();
        }
        //保存主观题作答状态
        saveDoSubProgress(mSubDoInfo);
    }

    @Override
    public void restoreUserTrack() {
        super.restoreUserTrack();
        if(horiReadComprehensiveRightView != null && horiReadComprehensiveRightView.mChildSubViews != null){
            int num = horiReadComprehensiveRightView.mChildSubViews.size();
            for (int i = 0; i < num; ++i) {
                horiReadComprehensiveRightView.mChildSubViews.get(i).restoreUserTrack();
            }
        }
    }

    @Override
    public void setChooseAreaView(ClickChooseAreaView view) {
        chooseAreaView = view;
        horiReadComprehensiveRightView.setChooseAreaView(view);
    }

    @Override
    public void setSelfEvalResultChangeListener(IExerSubView.SelfEvalResultChangeListener listener) {
        horiReadComprehensiveRightView.setSelfEvalResultChangeListener((subResult, userScore) -> {
            Log.d("janedoe","阅读套题result: "+mSubDoInfo.subResult);
            listener.onResultChange(mSubDoInfo.subResult, userScore);
        });
    }

    @Override
    public void setSelfEvaluateNoAns(boolean selfEvaluateNoAns) {
        super.setSelfEvaluateNoAns(selfEvaluateNoAns);
        if (horiReadComprehensiveRightView != null)
            horiReadComprehensiveRightView.setSelfEvaluateNoAns(selfEvaluateNoAns);
    }

    public static class DataSubInfo extends BaseSubInfo {
        public String stemStr;
        protected List<String> answers;

        public void parseSubject(PaperContent.MultiQuestion subject) {
            parseSubStem(subject.question);
            parseDescribe(subject.intro);
        }

        private void parseSubStem(String strStem) {
            stemStr = Util.filterOrig(strStem);
        }

        public void parseAnswer(String answer) {
            if (answer == null || answer.trim().isEmpty())
                return;
            answers = Util.splitStringByChar(answer, '\u0005');
        }
    }

    // 是否为横版分栏
    public boolean isLeftRightLayout(){
        String allQuestion = "";
        if (dataSubInfo.describeStr != null)
            allQuestion += dataSubInfo.describeStr;
        if(dataSubInfo.stemStr != null){
            allQuestion += dataSubInfo.stemStr;
        }
        if(allQuestion.length() > 30 || allQuestion.contains("<img src=")){
            return true;
        }
        return false;
    }
    public void scrollToChildView(int childAt){
        int selfEvalMarginTop = horiReadComprehensiveRightView.getSelfEvaluateViewOffSet(childAt);
        int marginTop = 800;
        svRight.scrollBy(0, selfEvalMarginTop - marginTop);
        Log.d("janedoe"," selfEvalMarginTop: "+selfEvalMarginTop + "  scrollBy: "+(selfEvalMarginTop - marginTop));
    }

    @Override
    public void setShowSearchMoreExplain(View view, boolean showByWrongNum){
        horiReadComprehensiveRightView.showSearchMoreExplainView(view, showByWrongNum);
    }
}
