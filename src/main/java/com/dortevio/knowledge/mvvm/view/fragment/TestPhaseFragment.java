/*
 * Hosts a challenge button for one knowledge point. Arguments set in newInstance are copied into
 * fields on first visibility. A click on icon_challenge packs them into a TopicParamBean, then
 * either hands it to a callback set through setIsSetResult or starts TopicActivity directly.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.knowledge.mvvm.view.TopicActivity;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;

import java.util.ArrayList;

public class TestPhaseFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> {

    /**
     * Written as the bean's from value on every challenge click.
     */
    public final static String FROM = "TestPhaseFragment";

    public final static String PRIMARY_WRONG = "android.intent.action.priknowlegerrorqustion";
    public final static String MID_WRONG = "android.intent.action.midknowlegerrorqustion";
    public static final String ARG_MENUID = "menuId";
    private int menuId;
    private String knowledgeId;
    private String knowledgeName;
    private String chapterId;
    private String bookId;
    private int hasYzLxtFlag;
    private String mStage = "";
    /**
     * 0 by default, which makes onClick start TopicActivity directly.
     */
    private int isSetResult = 0;

    public interface IStartActivityResultCallback {
        void callback(TopicParamBean topicParamBean);
    }

    private IStartActivityResultCallback mCallback;

    /**
     * Argument keys here must match those read in onFragmentFirstVisible; menuId uses ARG_MENUID,
     * the others literal strings.
     */
    public static TestPhaseFragment newInstance(int menuid, String bookId, String knowledgeId, String chapterId, String knowledge_name, int hasYzLxtFlag) {
        TestPhaseFragment fragment = new TestPhaseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MENUID, menuid);
        args.putString("bookId", bookId);
        args.putString("knowledgeID", knowledgeId);
        args.putString("chapterID", chapterId);
        args.putString("knowledge_name", knowledge_name);
        args.putInt("hasYzLxtFlag", hasYzLxtFlag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The callback path is taken only when isSetResult is above 0 and callback is not null;
     * otherwise clicks still launch TopicActivity.
     */
    public void setIsSetResult(int isSetResult, IStartActivityResultCallback callback) {
        this.isSetResult = isSetResult;
        mCallback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_phase;
    }

    @Override
    protected void findViewById(View view) {
        // The fragment itself is the listener, and its onClick checks for this view's id.
        view.findViewById(R.id.icon_challenge).setOnClickListener(this);
    }

    @Override
    public void onFragmentFirstVisible() {
        if (getArguments() != null) {
            menuId = getArguments().getInt(ARG_MENUID);
            knowledgeId = getArguments().getString("knowledgeID");
            chapterId = getArguments().getString("chapterID");
            bookId = getArguments().getString("bookId");
            knowledgeName = getArguments().getString("knowledge_name");
            // Missing ints read as 0, so an absent flag means hasYzLxtFlag 0.
            hasYzLxtFlag = getArguments().getInt("hasYzLxtFlag");
        }
        mStage = Utils.getUserStage(mActivity);
    }

    @Override
    public void onFragmentResume() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment可见");
    }

    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        return getViewModel(KnowledgeDetailViewModel.class);
    }

    @Override
    public void registViewModel() {
    }

    @Override
    public void onFragmentPause() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment不可见");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_challenge) {
            // Each list holds exactly one entry; if the click comes before onFragmentFirstVisible
            // or without arguments, that entry is null.
            ArrayList<String> knowledgeList = new ArrayList<>();
            ArrayList<String> chapterList = new ArrayList<>();
            knowledgeList.add(knowledgeId);
            chapterList.add(chapterId);

            TopicParamBean topicParamBean = new TopicParamBean();
            topicParamBean.setBookId(bookId);
            topicParamBean.setKnowledgeIdList(knowledgeList);
            topicParamBean.setChapterIdList(chapterList);
            topicParamBean.setKnowledgeName(knowledgeName);
            topicParamBean.setHasYzLxtFlag(hasYzLxtFlag);
            // isSetResult travels in the bean too, so the receiver sees the same value that chose
            // the branch below.
            topicParamBean.setIsSetResult(isSetResult);
            // Clears the shared TEST_RESULT_FROM value before each launch so an earlier value does
            // not carry over.
            Constants.TEST_RESULT_FROM = "";
            topicParamBean.setFrom(FROM);

            // 需要返回结果且有回调时交给回调处理，否则直接打开答题页
            if (isSetResult > 0 && mCallback != null) {
                mCallback.callback(topicParamBean);
            } else {
                TopicActivity.start(mActivity, topicParamBean);
            }
        }
    }
}
