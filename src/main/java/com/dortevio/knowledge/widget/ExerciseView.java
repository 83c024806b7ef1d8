/*
 * Hosts an exam question's PaperView and a two-column grid of related knowledge points, which
 * PaperView shows as an extra panel. initView inflates the layout, forwards PaperView's write-mode
 * and scroll-to-bottom events to the listeners set here, and builds the grid. setData hands the
 * question to PaperView and attaches the panel when the question carries knowledge names. handExer
 * submits the answer through PaperView, then fills the grid with converted names and decides the
 * panel's visibility. drawTopic and sendTopic pass the current question to TopicDrawManager, and
 * tapping a grid item opens KnowledgeDetailActivity.
 */
package com.dortevio.knowledge.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.util.Log;
import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.DeviceUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.exam.Define;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.KnowledgeDetailTransition;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.IBaseEventCallback;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.mvvm.view.adapter.RelativeKnowledgeAdapter;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.seewo.TopicDrawManager;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.util.OnScrollBottomListener;
import com.dortevio.primaryexam.PaperView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExerciseView extends LinearLayout {
    private Context mContext;
    private PaperView paperView;
    private TopicDrawManager mTopicDrawManager;
    private PaperDoInfo.SubDoInfo info;
    private RecyclerView recyclerView;
    private View relative_knowledge_parent;
    private LinearLayout ll_relative_knowledge;
    private RelativeKnowledgeAdapter mAdapter;
    private List<String> relativeKnowledgeList = new ArrayList<>();

    private int setPaperViewWidth = 1200;// 作答区域宽度
    private int fontSize = 28;// 非手写题文本区域字体大小
    /**
     * Pixels subtracted from the width passed to setPaperViewWidth: 100 on big-screen devices, 0
     * otherwise.
     */
    private int mPaperViewWidthDiff = 0;// 大屏设备作答区宽度的减小量

    private IOnWriteModeListener mWriteModeListener;
    private IBaseEventCallback<Boolean> mScrollEndCallback;
    private String mFrom = "";
    private String mChapterName;
    private int mChapterId;

    public ExerciseView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ExerciseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * The context is cast to Activity for the big-screen check, so this view must be created with
     * an Activity context.
     */
    private void initView() {
        if (!DeviceUtils.isDeviceBigScreen((Activity) mContext)) {
            mPaperViewWidthDiff = 0;
        } else {
            mPaperViewWidthDiff = 100;
        }

        setPaperViewWidth = DipUtil.dp2px(getResources(), setPaperViewWidth);

        View view = LayoutInflater.from(mContext).inflate(R.layout.view_exercise, this, true);
        paperView = (PaperView) view.findViewById(R.id.paperview);
        // Forwards every write-mode change to the listener from setOnWriteModeListener, when one
        // is set.
        paperView.setOnWriteModeListener(new PaperView.OnWriteModeListener() {
            @Override
            public void onWriteMode(boolean isWrite) {
                if (mWriteModeListener != null) {
                    mWriteModeListener.onWriteMode(isWrite);
                }
            }
        });
        // Only a true scroll-end is forwarded, and always as true; false reports are only logged.
        paperView.setOnScrollEndListener(new OnScrollBottomListener() {
            @Override
            public void onScrollBottom(boolean isScrollEnd) {
                Log.d("scroll--test", "onScrollBottom isScrollEnd = " + isScrollEnd);
                if (isScrollEnd && mScrollEndCallback != null) {
                    mScrollEndCallback.onEvent(true);
                }
            }
        });


        // Inflated without attaching to this layout, because setData passes it to PaperView as an
        // out view instead.
        relative_knowledge_parent = LayoutInflater.from(mContext).inflate(R.layout.view_relate_knowledge_point, this, false);
        ll_relative_knowledge = relative_knowledge_parent.findViewById(R.id.ll_relative_knowledge);

        // The grid is built in code and placed in ll_relative_knowledge. The adapter is given
        // relativeKnowledgeList, which handExer later clears and refills before calling
        // notifyDataSetChanged.
        recyclerView = new RecyclerView(mContext);
        relativeKnowledgeList.clear();
        mAdapter = new RelativeKnowledgeAdapter(mContext, relativeKnowledgeList);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        // A freshly created RecyclerView has no decorations, so in practice the else branch adds
        // the single 25dp spacing decoration.
        if (recyclerView.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(0);
            if (decoration == null) {
                recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mContext, 25f)));
            }
        } else {
            recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mContext, 25f)));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(onItemClickListener);
        // Clearing first leaves the container holding only this grid.
        ll_relative_knowledge.removeAllViews();
        ll_relative_knowledge.addView(recyclerView);

        mTopicDrawManager = new TopicDrawManager(mContext);
    }

    /**
     * Stores the chapter name and id before delegating; sendTopic reads the name, which stays null
     * if only the one-argument setData is used.
     */
    public void setData(PaperDoInfo.SubDoInfo info, String name, int chapterId) {
        mChapterName = name;
        mChapterId = chapterId;
        setData(info);
    }

    /**
     * Uses the question's kws, falling back to newKnowledgeName when kws is empty, for both single
     * and multi questions. The panel is attached only when that text is non-empty and splits into
     * a non-empty list, and this happens before PaperView gets the question.
     */
    public void setData(PaperDoInfo.SubDoInfo info) {
        this.info = info;
        // A null subData skips the panel but still passes info to PaperView.
        if (info.subData != null) {
            String kws = null;
            if (this.info.subData instanceof PaperContent.SingleQuestion) {
                PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) this.info.subData;
                if (!TextUtils.isEmpty(singleQuestion.kws)) {
                    kws = singleQuestion.kws;
                } else {
                    kws = singleQuestion.newKnowledgeName;
                }
            } else if (this.info.subData instanceof PaperContent.MultiQuestion) {
                PaperContent.MultiQuestion multiQuestion = ((PaperContent.MultiQuestion) this.info.subData);
                if (!TextUtils.isEmpty(multiQuestion.kws)) {
                    kws = multiQuestion.kws;
                } else {
                    kws = multiQuestion.newKnowledgeName;
                }
            }
            if (!TextUtils.isEmpty(kws)) {
                String[] result = kws.split(";");
                List<String> stringList = Arrays.asList(result);
                if (!Utils.isEmpty(stringList)) {
                    paperView.addOutView(relative_knowledge_parent, Define.OutViewType.relation_knowledge_point);
                }
            }
        }
        paperView.setData(info);
    }

    // Seewo
    public void drawTopic(PaperDoInfo.SubDoInfo info) {
        // Two paths can draw. The resource-download callback draws 600ms after all resources
        // finish, and a posted check draws at once when PaperView reports nothing to download.
        if (info != null) {
            // 本题所有资源下载完成了再绘制
            paperView.setOnDownloadResFinishListener2(new PaperView.OnDownloadResFinishListener2() {
                @Override
                public void onDownloadAllResFinish() {
                    KLog.w("onDownloadAllResFinish callback...");
                    paperView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTopicDrawManager.drawTopic(paperView, info);
                        }
                    }, 600);
                }
            });
            // 无需下载资源时直接绘制
            paperView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KLog.w("isNeedDownloadRes: " + paperView.isNeedDownloadRes());
                    if (!paperView.isNeedDownloadRes()) {
                        mTopicDrawManager.drawTopic(paperView, info);
                    }
                }
            }, 0);
        }
    }

    // Seewo
    public void sendTopic() {
        // Uses the info and chapter name from the last setData call; before any setData, info is
        // null.
        mTopicDrawManager.sendTopic(paperView, info, mChapterName);
    }

    public void setDemoMode(boolean isDemoMode) {
        paperView.setDemoMode(isDemoMode);
    }

    public void setPaperViewWidth(int paperViewWidth) {
        KLog.d("paper-test", "---------setPaperViewWidth-----------");
        // Example: 1200 passed on a big screen gives PaperView a width of 1100.
        paperView.setWidth(paperViewWidth - mPaperViewWidthDiff);// 作为练习界面试题宽度，减去大屏设备的差值
    }

    public void setFontSize(int fontSize) {
        // Called on the PaperView class, not on this view's instance.
        PaperView.setFontSize(fontSize);
    }

    public void addLeftTopView(View view) {
    }

    public void saveUserTrack() {
        paperView.saveUserTrack();
    }

    public void restoreUserTrack() {
        paperView.restoreUserTrack();
    }

    public void clearUserTrack() {
        paperView.clearUserTrack();
    }

    /**
     * Clears the user's writing before the question data.
     */
    public void clearTopicData() {
        paperView.clearUserTrack();
        paperView.clearData();
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    /**
     * Same as the four-argument handExer with editing left enabled.
     */
    public void handExer(Runnable onAnimFinishCallback, boolean isShowRightWrong, boolean isShowFeedback) {
        handExer(onAnimFinishCallback, isShowRightWrong, true, isShowFeedback);
    }

    public void handSelfEvaluate() {
        paperView.handSelfEvaluate();
    }

    public void setSampleTopic() {
        paperView.setStyle(1);
        paperView.setSample(true);
    }

    public void setScrollEndCallback(IBaseEventCallback<Boolean> callback) {
        mScrollEndCallback = callback;
    }

    /**
     * After PaperView submits, rebuilds the related-knowledge list from the current question, and
     * any subData that is not a MultiQuestion is cast to SingleQuestion. kws is preferred over
     * newKnowledgeName. Entries that are empty or the text null are dropped, and the rest are
     * renamed through KnowledgeDetailTransition with the subject name and the application's
     * getXueDuan value. Example: kws "a;null;;b" gives two entries, for a and b.
     */
    public void handExer(Runnable onAnimFinishCallback, boolean isShowRightWrong, boolean isEditEnable, boolean isShowFeedback) {
        KLog.e("handExer", "-----------> ");
        paperView.handExer(onAnimFinishCallback, isShowRightWrong, isEditEnable, isShowFeedback);// 正确或错误、编辑状态、显示反馈
        // 更新关联知识点View
        if (info != null) {
            if (info.subData != null) {
                PaperContent.Question question;
                if (info.subData instanceof PaperContent.MultiQuestion) {
                    question = ((PaperContent.MultiQuestion) info.subData);
                } else {
                    question = ((PaperContent.SingleQuestion) info.subData);
                }
                if (TextUtils.isEmpty(question.kws) && TextUtils.isEmpty(question.newKnowledgeName)) {
                    relative_knowledge_parent.setVisibility(View.GONE);
                } else {
                    List<String> splitList = null;
                    if (!TextUtils.isEmpty(question.kws)) {
                        String[] result = question.kws.split(";");
                        splitList = Arrays.asList(result);
                    } else if (!TextUtils.isEmpty(question.newKnowledgeName)) {
                        String[] result = question.newKnowledgeName.split(";");
                        splitList = Arrays.asList(result);
                    }
                    if (!Utils.isEmpty(splitList)) {
                        relativeKnowledgeList.clear();
                        int subjectId = NetworkEnvironment.getSubjectId();
                        String subjctName = com.dortevio.knowledge.util.Utils.getSubjectName(subjectId);
                        for (int i = 0; i < splitList.size(); i++) {
                            if (!(TextUtils.isEmpty(splitList.get(i)) || "null".equals(splitList.get(i)))) {
                                String changename = KnowledgeDetailTransition.changeKnowLedgeName(getContext(), splitList.get(i), subjctName, String.valueOf(KnowledgeApplication.getApplication().getXueDuan()));
                                relativeKnowledgeList.add(changename);
                            }
                        }
                        // The panel stays hidden when nothing survives filtering, or when mFrom is
                        // exercise or yazhouti; an empty mFrom or any other value shows it.
                        if (relativeKnowledgeList.isEmpty()) {
                            relative_knowledge_parent.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(mFrom)) {
                            if (("exercise".equals(mFrom))
                                    || ("yazhouti".equals(mFrom))) {
                                // 屏蔽关联知识点
                                relative_knowledge_parent.setVisibility(View.GONE);
                            } else {
                                relative_knowledge_parent.setVisibility(View.VISIBLE);
                            }
                        } else {
                            relative_knowledge_parent.setVisibility(View.VISIBLE);
                        }
                        // Runs even when the panel is hidden, so the grid reflects the refilled
                        // list.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        relative_knowledge_parent.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void setAnswerAndAnalysisVisible(boolean isVisible) {
        if (paperView != null) {
            paperView.setAnswerAndAnalysisVisible(isVisible, false);
        }
    }

    public PaperView getPaperView() {
        return paperView;
    }

    public void addOutView(View outView, Define.OutViewType outViewType) {
        paperView.addOutView(outView, outViewType);
    }

    /**
     * 作答区写字模式监听器
     */
    public void setOnWriteModeListener(IOnWriteModeListener listener) {
        mWriteModeListener = listener;
    }

    /**
     * Clicks from ErrorChallengeAdapter, MathKnowledgeFragment or EnglishKnowledgeFragment set
     * Constants.jumpFrom to relation before the detail page opens; other sources leave it
     * unchanged. The tapped item, a converted knowledge name, becomes the detail page's knowledge
     * name.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            if (!TextUtils.isEmpty(mFrom)) {
                if (mFrom.equals("ErrorChallengeAdapter") || mFrom.equals("MathKnowledgeFragment") ||
                        mFrom.equals("EnglishKnowledgeFragment")) {
                    Constants.jumpFrom = "relation";
                }
            }
            String chapterName = (String) mAdapter.getItem(position);
            KnowledgeDetailData data = new KnowledgeDetailData();
            data.setmKnowledgeName(chapterName);
            KnowledgeDetailActivity.start(mContext, data);
        }
    };
}
