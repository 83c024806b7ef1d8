/*
 * Contract for one exercise sub-view within a paper. setData loads a SubDoInfo and a report flag,
 * and getContentView exposes the View to place. Listeners for explanations, result changes,
 * completion and correction results are wired in through setters. getSubDoInfo hands the user's
 * answers back. onResume and onPause follow the host's lifecycle, and saveUserTrack and
 * restoreUserTrack are meant to be used as a pair.
 */
package com.dortevio.primaryexam;

import android.view.View;

import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.business.photoscorrect.ResultChangeListener;
import com.dortevio.noah_exam.widget.ExplainModel;

public interface IExerSubView {

    /**
     * 设置视图数据
     * @param subDoInfo
     * @param isReport
     */
    public void setData(PaperDoInfo.SubDoInfo subDoInfo, boolean isReport);

    public View getContentView();

    public void setExplainView(ExplainModel explainView, PaperView.NewWordBookListener explianButtonClickListener);

    public void setResultChangeListener(ResultChangeListener resultChangeListener);

    /**
     * 清除做题数据
     */
    public void clearUserTrack();

    /**
     * 清除用户数据内容
     */
    public  void clearData();

    /**
     * 答案录入
     * @return
     */
    public PaperDoInfo.SubDoInfo getSubDoInfo();

    public interface OnDoneListener {
        public void onPaperDoneListener();

    }
    public void setOnDoneListener(OnDoneListener onDoneListener);

    /**
     * 如果是手动题，确定处理
     * @param doneRunable
     */
    public void handExer(Runnable doneRunable);

    /**
     * 是否已经做题
     * @return
     */
    public boolean isHanded();

    /**
     * Receives a selected index together with a total count.
     */
    public interface SelfEvalResultChangeListener{
        public void onResultChange(int selectIndex, int sumIndex);
    }

    public void setCorrectResult(CorrectResult correctResult);

    public void onResume();

    public void onPause();

    public void saveUserTrack();

    public void restoreUserTrack();
}
