/*
 * A parent exam question view that wraps a list of child question views in one scrollable layout.
 * It combines the children's state into its own record. The children are supplied through
 * setChildSubViews and then attached to the layout by initChildViews. Most setters store a flag
 * and then pass it on to each child. handSubject and pretendUserEvaluate add up the children's
 * scores and reduce their result codes to a single parent result. A shared done listener tells the
 * caller only once every child has been answered.
 */
package com.dortevio.noah_exam.subview;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevio.exam.Define;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.exam.wrongbook.OnAnalysisShowListener;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.business.photoscorrect.ResultChangeListener;
import com.dortevio.noah_exam.util.OnScrollBottomListener;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.noah_exam.widget.EScrollView;
import com.dortevio.noah_exam.widget.ExplainModel;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.primaryexam.IExerSubView;
import com.dortevio.primaryexam.PaperView;

import java.util.ArrayList;

public abstract class BaseCompositeView extends  BaseSubView implements IBaseSubView{
    protected static final String TAG = BaseCompositeView.class.getSimpleName();

    /**
     * Not updated anywhere in this class; scores are kept in mSubDoInfo and EvaluateInfo instead.
     */
    protected int mUserScore=0;
    protected ArrayList<IBaseSubView> mChildSubViews;
    /**
     * Holds one button per child, at the same index as mChildSubViews, so handSubject can find a
     * child's button with get(i).
     */
    protected ArrayList<Button> mChildPointBtnList;
    protected AbsoluteLayout mAbsView;
    protected EScrollView mScrollView;
    protected View mContentView;
    protected LinearLayout mDescribeLinear;
    protected LinearLayout mMediaLinear;
    protected LinearLayout mTitleLinear;
    protected LinearLayout mChildSubLinear;
    private LinearLayout llSearchMoreExplain;

    protected Context mContext;
    /**
     * Subtracted from the content width for the description part; it stays 0 unless something else
     * assigns it.
     */
    protected int hornWidth;
    private IBaseSubView.ISubViewDoneListener onSubViewDoneListener;
    /**
     * Each child gets this same instance, so every time any child finishes, the whole child list
     * is scanned again.
     */
    private IBaseSubView.ISubViewDoneListener childDoneListener = new IBaseSubView.ISubViewDoneListener() {
        @Override
        public void onSubViewDone() {
            //所有子题都做完了才算父题完成
            if (onSubViewDoneListener == null) return;
            // The parent counts as done only after every child is answered, so one unanswered
            // child stops the outer listener from firing.
            for(IBaseSubView sub : mChildSubViews){
                if(!sub.getSubDoExerciseInfo().isAnswered){
                    return;
                }
            }
            onSubViewDoneListener.onSubViewDone();

        }
    };
    private String mStrBookId;
    private String mStrSubject;

    /**
     * The layout is inflated with no parent, and the caller adds getContentView() to its own
     * container.
     */
    public BaseCompositeView(Context context, PaperDoInfo.SubDoInfo subDoInfo,int width) {
        super(context,width);
        mContext = context;
        mSubDoInfo = subDoInfo;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAbsView = (AbsoluteLayout) inflater.inflate(R.layout.noah_exam_listen_composite, null);
        // The describe, media, title and child containers are looked up inside the scroll view, so
        // they scroll together; the search-more container is looked up in the outer layout.
        mScrollView = (EScrollView)mAbsView.findViewById(R.id.exam_composite_scroll);
        mContentView = mAbsView.findViewById(R.id.whole_view_frame);
        mScrollView.setFlipAble(true);

        mDescribeLinear =  (LinearLayout) mScrollView.findViewById(R.id.describe_content_linear);
        mMediaLinear = (LinearLayout) mScrollView.findViewById(R.id.media_linear);
        mTitleLinear =(LinearLayout)  mScrollView.findViewById(R.id.listen_comp_title_linear);
        mChildSubLinear = (LinearLayout) mScrollView.findViewById(R.id.listen_comp_children_linear);
        llSearchMoreExplain = (LinearLayout) mAbsView.findViewById(R.id.ll_search_more_explain);
    }

    /**
     * 初始化子题View
     */
    protected void initChildViews(){
        // If this runs before setChildSubViews, it does nothing and no point buttons are created.
        if (mChildSubViews == null)
            return;
        int num = mChildSubViews.size();
        mChildPointBtnList=new ArrayList<>();
        for (int i = 0; i < num; i++) {
            mChildSubLinear.addView(mChildSubViews.get(i).getContentView());
            mChildSubViews.get(i).setMainScrollView(mScrollView);

            // Each button starts GONE; handSubject later makes it visible when the child's
            // question has kws text.
            Button pointBtn=new Button(mContext);
            pointBtn.setText(mContext.getResources().getString(R.string.exercise_point));
            pointBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            pointBtn.setBackgroundResource(R.drawable.bt_02);
            pointBtn.setVisibility(View.GONE);
            mChildPointBtnList.add(pointBtn);
            // Copied into a final local so the lambda captures this iteration's index and not the
            // loop variable.
            final int index=i;
            pointBtn.setOnClickListener(  v->{
                String point=null;
                    // Only SingleQuestion children carry kws; for any other child, point stays
                    // null and the click does nothing.
                    if(mChildSubViews.get(index).getSubDoExerciseInfo().subData instanceof PaperContent.SingleQuestion ){
                        PaperContent.SingleQuestion question=(PaperContent.SingleQuestion)mChildSubViews.get(index).getSubDoExerciseInfo().subData;
                        point =question.kws;
                    }
                    if (point != null) {
                        // Splits kws on the '\6' separator, so "a\6b" becomes ["a","b"], which is
                        // copied into the String[] extra the intent needs.
                        ArrayList<String> pointList = Util.splitStringByChar(point, '\6');
                        if (pointList != null && pointList.size() > 0) {
                            String[] points = new String[pointList.size()];
                            for (int i1 = 0; i1 < pointList.size(); i1++) {
                                points[i1] = pointList.get(i1);
                            }
                            Intent intent = new Intent();
                            // The subject and book ID must already be set through setSubject and
                            // setBookId, otherwise null extras are sent.
                            intent.setAction("com.dortevio.knowledge.search.syncexam");
                            intent.putExtra("subject_str", mStrSubject);
                            intent.putExtra("bookid_str", mStrBookId);
                            intent.putExtra("knowledge", points);
                            Log.i("know", "subject_str == " + mStrSubject + " -----knowledge_array + " + point);
                            try {
                                // If no activity handles the action, the exception is caught and
                                // logged, so the view stays usable.
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

            });
        }
    }

    /**
     * 主观题自评
     */
    @Override
    public  void handSelfEvaluate() {
        //自评子题没有独立的自评事件，这里要调用
        if(mChildSubViews!=null){
            // Children are self-evaluated first, so the pretendUserEvaluate below reads their
            // updated results.
            for(IBaseSubView sub : mChildSubViews)
                sub.handSelfEvaluate();
        }
        EvaluateInfo info = pretendUserEvaluate();
        mSubDoInfo.subResult = info.result;
        // Only the combined parent result is written here before saving; the children save
        // themselves in their own handSelfEvaluate.
        SubViewUtil.saveDoSubResult(mContext,mSubDoInfo);
    }

    /**
     * 设置子题回答完成回调
     * @param listener
     */
    @Override
    public void setOnDoneListener(IBaseSubView.ISubViewDoneListener listener) {
        // The listener is stored even when there are no children yet, so setChildSubViews can
        // attach it later whatever order the two calls come in.
        onSubViewDoneListener = listener;
        if (mChildSubViews == null)
            return;
        // A null listener detaches the children; otherwise each child reports to childDoneListener
        // rather than straight to the caller.
        if (listener == null) {
            for (IBaseSubView sub : mChildSubViews) {
                sub.setOnDoneListener(null);
            }
        } else {
            for (IBaseSubView sub : mChildSubViews) {
                sub.setOnDoneListener(childDoneListener);
            }
        }
    }

    public void setSubject(String subject) {
        mStrSubject = subject;
    }

    public void setBookId(String strBookId) {
        mStrBookId = strBookId;
    }

    /**
     * 大题描述。包含复合题和完形题
     */
    public void initDescribePart(String describe){

        if(describe==null ||describe.trim().isEmpty())
            return;
        // With hornWidth at 0, the description gets the full content width, the same width the
        // title uses.
        int width = mContentViewWidth - hornWidth;
        // The description view's ID is offset by 2000, so it differs from the ID the title view
        // gets from getSubID().
        InstanceRichMediaComView rmcView = new InstanceRichMediaComView(mContext,getSubID()+2000);
        rmcView.draw(describe,width);
        rmcView.setMediaViewClickListener(mMediaListen);
        mDescribeLinear.addView(rmcView);
    }

    /**
     * 题干部分。包含复合题和完形题
     */
    public void initTitlePart(String title){
        // Unlike the description, a title made only of whitespace is still drawn.
        if(title==null || title.equals("")) return;
            InstanceRichMediaComView rmcView = new InstanceRichMediaComView(mContext, getSubID());
            rmcView.draw(title, mContentViewWidth);
            rmcView.setMediaViewClickListener(mMediaListen);
            mTitleLinear.addView(rmcView);
    }


    /**
     *设置是否可编辑
     * @param isEnable
     */
    public void setEditEnable(boolean isEnable){
        isEditEnable = isEnable;
        if(mChildSubViews == null) return;
        for(IBaseSubView sub : mChildSubViews){
            sub.setEditEnable(isEditEnable);
        }
    }

    public void setShowFeedback(boolean isShow) {
        isShowFeedback = isShow;
        if(mChildSubViews == null) return;
        for(IBaseSubView sub : mChildSubViews){
            sub.setShowFeedback(isShow);
        }
    };

    /**
     * 设置显示对号/叉号
     */
    @Override
    public void setIsShowRightWrong(boolean min) {
        mIsShowRightWrong = min;
        if(mChildSubViews == null) return;
        for(IBaseSubView sub : mChildSubViews){
            sub.setIsShowRightWrong(mIsShowRightWrong);
        }

    }

    @Override
    public void setShowDraftBt(boolean isShowDraftBt) {

    }

    @Override
    public void setSelfEvalResultChangeListener(IExerSubView.SelfEvalResultChangeListener onSelfEvalListener) {
        // Reached with a null mChildSubViews, this loop throws, so set the children before calling
        // it.
        for(IBaseSubView cView : mChildSubViews){
            if(cView!=null){
                cView.setSelfEvalResultChangeListener((result,userScore)->{
                    // Passes on the parent's stored subResult together with the child's userScore,
                    // not the child's own result.
                    onSelfEvalListener.onResultChange(mSubDoInfo.subResult,userScore);
                });
            }
        }
    }

    /**
     * 假装用户已经答完的评估 用户计算卷面得分
     * @return
     */
    public EvaluateInfo pretendUserEvaluate(){

        //完型和复合题
        EvaluateInfo info = new EvaluateInfo();
        // With no children, the EvaluateInfo is returned just as its constructor left it.
        if(mChildSubViews == null) return info;
        int num = mChildSubViews.size();
        //子题全对 才能父题全对
        boolean bAllRight = true;
        //子题全错 才能父题全错
        boolean bAllError = true;

        int userScore = 0; //用户得分
        int fullScore = 0;  //总分
        boolean isSetResult = true; //是否需要自动设置全对和全错
        for(int i=0;i<num;i++){
            EvaluateInfo childInfo = mChildSubViews.get(i).pretendUserEvaluate();
            // Parent scores are plain sums; for example, children at 3/5 and 2/5 give userScore 5
            // and fullScore 10.
            userScore += childInfo.userScore;//按子题得分相加
            fullScore += childInfo.fullScore;

            int subResult = childInfo.result;
            // Codes 7, 0, 6, 4 and 5 are copied straight to the parent and turn off the
            // aggregation below; if several children have such codes, the last one in the loop
            // wins.
            if(subResult == 7
                    || subResult == 0){
                info.result = subResult;
                isSetResult = false;
            }else if(subResult == 6
                    || subResult == 4
                    || subResult == 5){
                info.result = subResult;
                isSetResult = false;
            }else{
                // A child result of 3 clears bAllRight, 1 clears bAllError, and any other code
                // clears both.
                if(subResult == 3){
                    bAllRight = false;
                }else if(subResult == 1){
                    bAllError = false;
                }else {
                    bAllRight = false;
                    bAllError = false;
                }
            }
        }
        info.fullScore = fullScore;
        info.userScore = userScore;
        info.refreshScore100();
        if(isSetResult){
            // bAllError is tested before bAllRight, so an empty child list would give 3. Children
            // [1,1] give 1, [3,3] give 3 and [1,3] give 2.
            if(bAllError){
                info.result =  3;
            }else if(bAllRight){
                info.result =  1;
            }else{
                info.result =  2;
            }
        }

        return info;
    }




    @Override
    public View getContentView() {
        return mAbsView;
    }

    @Override
    public void refreshIsAnswered() {
        // Recomputes the answered state from the parent's own SubDoInfo after handSubject has
        // updated its result.
        IsAnswerSetter.refreshIsAnswered(mContext,mSubDoInfo);
    }

    @Override
    public void handSubject() {
        if(mChildSubViews != null) {
            int num = mChildSubViews.size();
            for(int i=0;i<num;i++){
                // Each child is submitted before its info is read, so the score and result loops
                // below see submitted values.
                mChildSubViews.get(i).handSubject();
                if(mChildSubViews.get(i).getSubDoExerciseInfo().subData instanceof PaperContent.SingleQuestion) {
                    PaperContent.SingleQuestion question =(PaperContent.SingleQuestion)mChildSubViews.get(i).getSubDoExerciseInfo().subData;
                    String point = question.kws;
                    // A child whose kws is non-empty shows its point button.
                    if (point != null && !point.equals("")) {
                        if(mChildPointBtnList!=null && mChildPointBtnList.size()>i && mChildPointBtnList.get(i)!=null )
                            mChildPointBtnList.get(i).setVisibility(View.VISIBLE);
                    }else{
                        if(mChildPointBtnList!=null && mChildPointBtnList.size()>i && mChildPointBtnList.get(i)!=null ){
                            // A child with no kws keeps its button's space as INVISIBLE, unless it
                            // is the last one, which is GONE and takes no space.
                            if(i+1<mChildPointBtnList.size() ){
                                mChildPointBtnList.get(i).setVisibility(View.INVISIBLE);
                            }else{
                                mChildPointBtnList.get(i).setVisibility(View.GONE);
                            }
                        }

                    }
                }

            }
            // Reset before summing, so calling handSubject again does not add the scores a second
            // time.
            mSubDoInfo.userScore =0;
            for(int i=0;i<num;i++){
               mSubDoInfo.userScore += mChildSubViews.get(i).getSubDoExerciseInfo().userScore;
            }
            //复合题父题的判断
            boolean bAllRight = true;
            boolean bHasSeven = false;

            boolean bAllError = true;
            for(int i=0;i<num;i++){
                int subResult = mChildSubViews.get(i).getSubDoExerciseInfo().subResult;

                // Any code from 4 to 8 stops the scan and makes the parent 7, whatever the other
                // children hold.
                if(subResult== 4
                        ||subResult== 5
                        ||subResult== 6
                        ||subResult== 7
                        ||subResult== 8){
                   bHasSeven = true;
                    break;
                }else if(subResult== 0
                        || subResult== 3){
                    bAllRight = false;
                }else if(subResult== 1){

                    bAllError = false;
                }else{
                    bAllRight =false;
                    bAllError = false;
                }

            }

            //复合父题的正确率由子题决定，所以这里要重新评估一遍的出对错情况
            if(bHasSeven) {
                mSubDoInfo.subResult = 7;
            }else if(bAllRight){
                mSubDoInfo.subResult = 1;
            }else if(bAllError){
                mSubDoInfo.subResult = 3;
            }else{
                mSubDoInfo.subResult = 2;
            }
        }
        refreshIsAnswered();
        // Scrolls back to the top after submitting, so the parent's description and title are
        // shown first.
        mScrollView.setScrollY(0);
    }


    /**
     * 还原用户操作轨迹
     */
    @Override
    public void restoreUserTrack() {
        // The parent's track is restored before the children's.
        super.restoreUserTrack();
        if(mChildSubViews == null)  return;
        int num = mChildSubViews.size();
        for(int i=0;i<num;i++){
            mChildSubViews.get(i).restoreUserTrack();
        }
    }

    /**
     * 保存用户操作轨迹
     */
    @Override
    public void saveUserTrack() {
        // The parent's own track is saved both before and after the children's.
        super.saveUserTrack();
        if(mChildSubViews != null){
            for (int i = 0; i < mChildSubViews.size(); i++) {
                 IBaseSubView subView = mChildSubViews.get(i);
                subView.saveUserTrack();
            }
        }
        super.saveUserTrack();
    }
    public void setChildSubViews(ArrayList<IBaseSubView> list){
        mChildSubViews = list;
        // Reapplies any listener that was stored earlier, so the new children report to
        // childDoneListener.
        setOnDoneListener(onSubViewDoneListener);
    }
    @Override
    public PaperDoInfo.SubDoInfo getSubDoExerciseInfo() {
        return mSubDoInfo;
    }

    @Override
    public int getSubID() {
       // Returns 0 when no SubDoInfo is set; getSubResult below has no such guard.
       return mSubDoInfo!=null ? mSubDoInfo.subID : 0 ;
    }

    @Override
    public int getSubResult() {
        return mSubDoInfo.subResult;
    }

    @Override
    public void addOutView(View view, Define.OutViewType type) {

    }

    @Override
    public void showAllFeedback() {
        if(mChildSubViews == null)
            return;
        for(int i=0;i<mChildSubViews.size();i++){
            mChildSubViews.get(i).showAllFeedback();
        }
    }

    @Override
    public void setSelfEvaluateNoAns(boolean isSelfEvaluateNoAns) {
        this.isSelfEvaluateNoAns = isSelfEvaluateNoAns;
        if(mChildSubViews == null)
            return;
        for(IBaseSubView sub : mChildSubViews){
            sub.setSelfEvaluateNoAns(this.isSelfEvaluateNoAns);
        }
    }

    @Override
    public EScrollView getScrollView() {
        return mScrollView;
    }

    @Override
    public void setMainScrollView(EScrollView subScrollView) {

    }

    @Override
    public void setOnScrollEndListener(OnScrollBottomListener onScrollBottomListener) {
        // Only the parent's scroll view reports reaching the bottom; the children are handed this
        // same scroll view in initChildViews.
        mScrollView.setOnScrollBottomListener(onScrollBottomListener);
    }

    @Override
    public void setMoreTagView(ExplainModel explainModel, PaperView.NewWordBookListener newWordBookListen) {

    }

    @Override
    public void showLookAnalysisBtn(boolean isShowAnalysisBtn) {

    }

    @Override
    public void showAnalysisContent(boolean isShowAnalysisContent) {

    }

    @Override
    public void setOnAnalysisShowListener(OnAnalysisShowListener onAnalysisShowListener) {

    }

    @Override
    public void setCorrectResult(CorrectResult correctResult) {

    }

    @Override
    public void setResultChangeListener(ResultChangeListener onResultChangeListener) {

    }

    @Override
    public void setChooseAreaView(ClickChooseAreaView chooseAreaView) {
        if(mChildSubViews == null) return;
        for(IBaseSubView sub : mChildSubViews){
            sub.setChooseAreaView(chooseAreaView);
        }
    }

    public void setShowSearchMoreExplain( View mSearchMoreExplainView,boolean isShow){
        if(llSearchMoreExplain!=null){
            // The view is first detached from any current parent, because a View can have only one
            // parent and addView would throw otherwise.
            if(mSearchMoreExplainView!=null && mSearchMoreExplainView.getParent()!=null){
                ViewGroup vg= (ViewGroup)mSearchMoreExplainView.getParent();
                vg.removeView(mSearchMoreExplainView);
            }
            if(mSearchMoreExplainView!=null && mSearchMoreExplainView.getParent()==null){
                // The container holds at most this one view; whatever it held before is removed.
                llSearchMoreExplain.removeAllViews();
                llSearchMoreExplain.addView(mSearchMoreExplainView);
            }

            // Visibility is applied even when the passed view is null, so calling with null and
            // false just hides the container.
            if(  isShow){
                llSearchMoreExplain.setVisibility(View.VISIBLE);
            }else{
                llSearchMoreExplain.setVisibility(View.GONE);
            }
        }

    }



}
