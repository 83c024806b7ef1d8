/*
 * Declares the contract each question sub view fulfils: building and refreshing its UI, restoring,
 * saving and clearing the user's track, returning the answer and an evaluation, handing in, and
 * many setters for listeners and display options. Some methods have empty default bodies, so an
 * implementation overrides them only when it needs them. SubDoInfoCopier copies result, scores and
 * answer display between EvaluateInfo and SubDoInfo in either direction. H extends it and adds no
 * members, so static calls through H reach the same two methods.
 */
package com.dortevio.noah_exam.subview;

import android.view.View;

import com.dortevio.exam.Define;
import com.dortevio.exam.wrongbook.OnAnalysisShowListener;
import com.dortevio.noah_exam.AssemblyManage;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.business.photoscorrect.ResultChangeListener;
import com.dortevio.noah_exam.util.OnScrollBottomListener;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.noah_exam.widget.EScrollView;
import com.dortevio.noah_exam.widget.ExplainModel;
import com.dortevio.primaryexam.IExerSubView;
import com.dortevio.primaryexam.PaperView;

public interface IBaseSubView {

    /**
     * Callback carrying an area id and a mode; the meaning of the values is left to the
     * implementations.
     */
    interface OnHandListener {
        void onHand(int areaId, int mode);
    }

    public interface ISubViewDoneListener {
        public void onSubViewDone();
    }

    void init();

    /**
     * 刷新所有UI
     */
    void refreshUiWhenCreated();

    /**
     * 刷新是否已作答
     */
    void refreshIsAnswered();

    void setIsShowRightWrong(boolean isShow);

    int getSubID();

    void setHandListener(OnHandListener l);

    /**
     * The default ignores the listener, so a view that does not override this never reports it is
     * done.
     */
    default void setOnDoneListener(ISubViewDoneListener l) {

    }

    /**
     * In CompositionSubView this returns a new EvaluateInfo filled from the feedback view or from
     * SubDoInfo.
     */
    BaseSubView.EvaluateInfo pretendUserEvaluate();

    /**
     * 获得用户答案String
     * @return
     */
    String getUserInput();

    /**
     * 获得用户答案 各自不同的对象类
     *
     * @return
     */
    default Object getUserAnswer() {
        // Views without a typed answer object return null; getUserInput is the string form.
        return null;
    }

    /**
     * No-op by default, like onPause below.
     */
    default void onResume() {

    }

    default void onPause() {

    }

    void playSound();

    void showBottomBlank(boolean show);

    PaperDoInfo.SubDoInfo getSubDoExerciseInfo();

    void setMediaListener(BaseRichMediaComView.IMediaViewClickListener listen);

    View getContentView();

    /**
     * 设置选择区域View
     * @param view
     */
    void setChooseAreaView(ClickChooseAreaView view);

    void setPaperView(PaperView paperView);
    void setShowFeedback(boolean showFeedback);

    void showAllFeedback();
    void setEditEnable(boolean enable);

    int getSubResult();
    /**
     * In CompositionSubView this disables editing and marks the result, so it is meant to run once
     * the answer is final.
     */
    void handSubject();

    /** 自评不提交答案
     * @param isShow*/
    default void setSelfEvaluateNoAns(boolean isShow) {

    }
    /**
     * 显示草稿纸
     * @param show
     */
    default void setShowDraftBt(boolean show){

    }

    void handSelfEvaluate();

    void setPaddingCustom(int left, int top, int right, int bottom);

    void addOutView(View view, Define.OutViewType outViewType);

    void setMainScrollView(EScrollView scrollView);

    void setOnScrollEndListener(OnScrollBottomListener l);

    void setSample(boolean isExmple);

    void saveUserTrack();

    void setIsChild();

    /**
     * In CompositionSubView this reads the state saved under the track name and redraws the
     * result.
     */
    void restoreUserTrack();

    void clearUserTrack();

    EScrollView getScrollView();

    void setResultChangeListener(ResultChangeListener l);

    /**保存批改结果**/
    void setCorrectResult(CorrectResult result);
    /**
     * 设置语音播放控制器
     * @param control
     */
    void setSoundPlayController(AssemblyManage.SoundPlayControler control);



    /**
     * 设置知识讲解标签
     * @param explainModel
     * @param newWordBookListener
     */
    void setMoreTagView(ExplainModel explainModel, PaperView.NewWordBookListener newWordBookListener);

    /**
     * 显示找找更多讲解
     * @param view
     */
    void setShowSearchMoreExplain(View view, boolean show);


    /**
     * 改变讲解显示状态
     * @param show
     */
    void showAnalysisContent(boolean show);

    /**
     * 设置查看讲解按钮状态
     * @param show
     */
    void showLookAnalysisBtn(boolean show);

    /**
     * 修改自评项改变监听
     * @param switchListener
     */
    void setSelfEvalResultChangeListener(IExerSubView.SelfEvalResultChangeListener switchListener);


    void setOnAnalysisShowListener(OnAnalysisShowListener listener);


    /**
     * Short name of SubDoInfoCopier, used by most sub views.
     */
    public static class H extends SubDoInfoCopier {
    }

    /**
     * 自评结果与答题信息之间的复制
     */
    public static class SubDoInfoCopier {
        /**
         * A null destination makes this a no-op, but the source must not be null. The result goes
         * through setResult rather than a direct field write.
         */
        public static void copyEvaToSubDoInfo(BaseSubView.EvaluateInfo srcEvaInfo,
                                              PaperDoInfo.SubDoInfo dstSubDoInfo) {
            if(null == dstSubDoInfo) return;

            dstSubDoInfo.userAnswerDisp = srcEvaInfo.userAnswerDisplay;
            dstSubDoInfo.fullScore	 = srcEvaInfo.fullScore;
            dstSubDoInfo.userScore100 = srcEvaInfo.userScore100;
            dstSubDoInfo.userScore = srcEvaInfo.userScore;
            dstSubDoInfo.setResult(srcEvaInfo.result);
        }

        /**
         * Reverse of the method above; a null source is a no-op, and subResult is copied straight
         * into result.
         */
        public static void copySubDoToEvaInfo(PaperDoInfo.SubDoInfo srcSubDoInfo,
                                              BaseSubView.EvaluateInfo dstEvaInfo) {
            if (null == srcSubDoInfo) return;

            dstEvaInfo.result = srcSubDoInfo.subResult;
            dstEvaInfo.userScore = srcSubDoInfo.userScore;
            dstEvaInfo.fullScore = srcSubDoInfo.fullScore;
            dstEvaInfo.userAnswerDisplay = srcSubDoInfo.userAnswerDisp;
            dstEvaInfo.userScore100 = srcSubDoInfo.userScore100;
        }
    }
}
