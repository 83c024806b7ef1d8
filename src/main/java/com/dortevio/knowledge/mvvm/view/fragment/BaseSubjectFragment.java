/*
 * Abstract lazy-loading base for subject fragments that share a KnowledgeRelationViewmodel and the
 * ball_layout view. It keeps protected state for subclasses (tutorial and chapter ids, names,
 * path, book id), plus a listener and an mShowMain flag that the host sets through the setters.
 * Hosts receive updates through IOnSubjectEventListener, and each subclass must answer
 * isShowStudyPath.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Context;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.BookChapterBaseInfoBean;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;

public abstract class BaseSubjectFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {

    public static final String TAG_SUBJECT = "TAG_SUBJECT";
    public static final String TAG_TUTORIAL_ID = "TAG_TUTORIAL_ID";
    public static final String TAG_CHAPTER_ID = "TAG_CHAPTER_ID";
    public static final String TAG_SUBJECTNAME = "SUBJECTNAME";

    protected Context mContext;
    protected int mTutorialId;
    protected int mChapterId;
    protected String mChapterName;
    protected String mModuleName;
    protected IOnSubjectEventListener mEventListener;
    protected boolean mShowMain = false;
    protected String mPath;
    protected String mBookId;

    protected View mBallLaylout;

    @Override
    protected void findViewById(View view) {
        // This stays null if the subclass layout has no ball_layout view.
        mBallLaylout = view.findViewById(R.id.ball_layout);
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    public void setEventListener(IOnSubjectEventListener listener) {
        mEventListener = listener;
    }

    public void setShowMain(boolean showMain) {
        mShowMain = showMain;
    }

    /**
     * These are the callbacks a subclass fires to its host through mEventListener, which is null
     * until setEventListener is called.
     */
    public interface IOnSubjectEventListener {
        void updateDir(String imageUrl);

        void updateReport(String chapterData, String knowledgeData);

        void onMainDataEvent(BookChapterBaseInfoBean bookChapterBaseInfoBean);

        void onTabChange(int position, String title);

        void onShowLowKnowledgeEvent(String knowlegeId);
    }


    public abstract boolean isShowStudyPath();
}
