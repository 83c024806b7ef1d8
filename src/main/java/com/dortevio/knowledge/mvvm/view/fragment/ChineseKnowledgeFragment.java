/*
 * Hosts one subject's chapter screen: a row of tabs (word, text, key points, error-prone
 * questions) swaps child fragments inside R.id.fl_main_content through switchFragment, and a row
 * of bottom buttons shows the actions for the active tab. A chapter arrives through setData, the
 * ChapterManager callback or a name lookup in GetBookIdViewModel. Ids from -2 to 0 count as
 * unresolved and trigger the name lookup; resolved ids request chapter base info, and
 * observerBaseInfo then stores the chapter in MMKV and picks the tab. mTagIndex is shared state:
 * each show method returns early when it already holds that tab, so callers set it to -1 to force
 * a switch. Callbacks from the key-point child set the flags for the diagnosis and short-path
 * icons, and after a visit from the short-path list onFragmentResume returns to that list after a
 * 500 ms check.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.conmonmodule.bean.UserLastVisitBookBean;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.manager.IChapterInterface;
import com.dortevio.knowledge.mvvm.bean.BookChapterBaseInfoBean;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterIDBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.PersonalParamBean;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathBean;
import com.dortevio.knowledge.mvvm.view.ExerciseActivity;
import com.dortevio.knowledge.mvvm.view.IntellDiagnosisActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationActivity;
import com.dortevio.knowledge.mvvm.view.PersonalReviewActivity;
import com.dortevio.knowledge.mvvm.view.StudyShortPathActivity;
import com.dortevio.knowledge.mvvm.view.StudyShortPathBaseActivity;
import com.dortevio.knowledge.mvvm.view.adapter.ShortPathNewAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.knowledge.view.knowledgefilter.FilterState;
import com.dortevio.knowledge.view.knowledgefilter.KnowledgeFilterDialog;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;

import java.util.ArrayList;

/**
 * 语文知识点
 */
public class ChineseKnowledgeFragment extends BaseSubjectFragment {

    /**
     * Passed as the source tag in ExerciseParam when the chapter's error-prone questions are
     * opened in ExerciseActivity.
     */
    public static final String mFrom = "EnglishKnowledgeFragment";
    /**
     * Tab indices are compared with mTagIndex and used as cases in updateTagView and
     * updateBottomButton; -1 in mTagIndex means no tab is selected yet.
     */
    public static final int WORD_INDEX = 0;
    public static final int BOOK_INDEX = 1;
    public static final int KNOWLEDGE_INDEX = 2;
    public static final int EASY_ERROR_INDEX = 3;
    private static final int TAG_INTELLIGENT_DIAGNOSIS = 1;

    private ImageView mImgWord;
    private ImageView mImgSelectAll;
    private ImageView mImgBook;
    private ImageView mImgKnowledge;
    private ImageView mImgEasyError;
    private ImageView mImgWordListenWrite;
    private ImageView mImgIntelligentDiagnosis;
    private ImageView mImgDoAllExercise;
    private ImageView mImgShortPath;
    private TextView mTvSelectAll;
    private TextView mTvSelectNum;
    private LinearLayout mLlWord;
    private LinearLayout yellow_ll;
    private LinearLayout mLlBook;
    private LinearLayout mLlKnowledge;
    private LinearLayout mLlEasyError;
    private LinearLayout mLlEasyErrorLogo;
    private LinearLayout mLlPersonalReview;

    private ChineseWordFragment mChineseWordFragment;
    private ChineseTextFragment mChineseTextFragment;
    private MainEnglishKnowledgeFragment mKnowledgeFragment;
    private ErrorChallengeTestFragment mEasyErrorFragment;
    private StudyShortPathFragment mStudyShortPathFragment;

    private KnowledgeFilterDialog mFilterDialog;
    private FilterState mState;
    /**
     * Tracks the child last made visible by switchFragment. It starts as a bare Fragment that
     * equals no real child, so the first switch always adds its target.
     */
    private Fragment currentFragment = new Fragment();
    private MainKnowledgeBean mMainData;
    private String mSubjectName;
    /**
     * Selection state of the word list: 0 none, 1 some, 2 all, as set by onSelectHanZiChanged;
     * dealSelectAll flips it only between 0 and 2.
     */
    private int isSelectAll = 0;
    /**
     * Current tab, or a tab requested through setTagIndex before the view is first shown;
     * onFragmentFirstVisible and observerBaseInfo read the request and reset it to -1.
     */
    private int mTagIndex;
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mKnowledgeBean;
    /**
     * When this is 1 on resume, with the key-point tab active and no short-path knowledge pending,
     * it is reset to 0 and the chapter data is requested again.
     */
    private int mResumeTag = 0;
    /**
     * -1 means the key-point child reported no short path; 0 or more is the page index it
     * reported, passed on as a 1-based page, so 0 becomes page 1.
     */
    private int mShortPathPageIndex = -1;
    /**
     * True while the key-point tab shows the short-path child instead of the key-point list;
     * showKnowledgeFragment reads it to pick which child to display.
     */
    private boolean isShowStudyPath = false;
    /**
     * Set when an item is tapped in the short-path list, cleared in setData,
     * onFragmentFirstVisible and by the delayed check in onFragmentResume, so the return happens
     * once.
     */
    private boolean isResumeShowStudyPath = false;      //从知识点返回时是否需要跳转至短路径
    /**
     * Holds the last diagnosis report as 1 or 0, so updateBottomButton can restore the diagnosis
     * icon after another tab has hidden it.
     */
    private int mIntelligentDiagnosis = 0;
    /**
     * Handler on the looper of the thread that builds the fragment; its delayed check from
     * onFragmentResume is removed in onFragmentPause and onDestroyView so it cannot touch a paused
     * or destroyed view.
     */
    private final Handler mMainRequestHandler = new Handler();

    /**
     * Passes the resolved chapter id and name to the host only when the host is a
     * KnowledgeRelationActivity; any other host ignores them.
     */
    private void checkChapter(int chapterId, String chapterName) {
        if (mActivity != null && mActivity instanceof KnowledgeRelationActivity) {
            ((KnowledgeRelationActivity) mActivity).checkChapter(chapterId, chapterName);
        }
    }

    /**
     * The argument bundle stays empty; the ids and the starting tab arrive later through setData
     * and setTagIndex.
     */
    public static ChineseKnowledgeFragment newInstance() {
        ChineseKnowledgeFragment fragment = new ChineseKnowledgeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置参数
     * @param tutorialId 教辅
     * @param chapterId 章节id
     * @param path 路径
     * @param bookId 书id
     * @param chapterName 章节名
     * @param moduleName 模块名
     */
    public void setData(int tutorialId, int chapterId, String path,
                        String bookId, String chapterName, String moduleName) {
        mTutorialId = tutorialId;
        mChapterId = chapterId;
        mPath = path;
        mBookId = bookId;
        mChapterName = chapterName;
        mModuleName = moduleName;
        KLog.w("tutorialId: " + tutorialId
                + ", chapterId: " + chapterId
                + ", bookId: " + bookId
                + ", chapterName: " + chapterName
                + ", moduleName: " + moduleName
                + ", path: " + path
        );
        // Drops any pending return to the short path, so it is not applied to a chapter that was
        // just set.
        isResumeShowStudyPath = false;
        // mViewModel may still be null here; onFragmentFirstVisible then makes the same request
        // once the ids are valid.
        if (mViewModel != null) {
            mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
        }
    }

    /**
     * Each child is created once and kept, with its listeners, across repeated calls. The error
     * and short-path children get mChapterId and mTutorialId only at creation; later chapters
     * reach them through setChapterId and setChapterAndTutorialId.
     */
    private void initChildFragment() {
        if (mKnowledgeFragment == null) {
            mKnowledgeFragment = MainEnglishKnowledgeFragment.newInstance();
            mKnowledgeFragment.setPointClickListener(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
                @Override
                public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean object, View view) {
                    // A tapped point can change question results, so the error-prone child is
                    // marked to reload the next time it is shown.
                    if (mEasyErrorFragment != null) {
                        mEasyErrorFragment.setNeedUpdateData(true);
                    }
                }
            });
            mKnowledgeFragment.setOnIntelligentDiagnosisListener(new BaseFragment.IOnBaseEventCallBack<Integer>() {
                @Override
                public void onEventCallBack(Integer params) {
                    // A null count or a count of 0 or less hides the diagnosis icon; a count of 3,
                    // for example, sets the flag to 1 and shows it.
                    if (params != null && params > 0) {
                        mIntelligentDiagnosis = 1;
                        mImgIntelligentDiagnosis.setVisibility(View.VISIBLE);
                    } else {
                        mIntelligentDiagnosis = 0;
                        mImgIntelligentDiagnosis.setVisibility(View.GONE);
                    }
                }
            });
            mKnowledgeFragment.setOnShortPathListener(new BaseFragment.IOnBaseEventCallBack<Integer>() {
                @Override
                public void onEventCallBack(Integer hasShortPage) {
                    // A value of 0 counts as a valid page index; only null or a negative value
                    // clears the index to -1 and hides the icon.
                    if (hasShortPage != null && hasShortPage >= 0) {
                        mShortPathPageIndex = hasShortPage;
                        //如果短路径开关开了，显示图标
                        showImgShortPath(true);
                    } else {
                        //没有短路径图标都不显示
                        mShortPathPageIndex = -1;
                        showImgShortPath(false);
                    }
                }
            });
        }
        if (mEasyErrorFragment == null) {
            mEasyErrorFragment = ErrorChallengeTestFragment.newInstance(1, mChapterId);
        }
        if (mChineseWordFragment == null) {
            mChineseWordFragment = new ChineseWordFragment();
        }
        if (mChineseTextFragment == null) {
            mChineseTextFragment = new ChineseTextFragment();
        }
        if (mStudyShortPathFragment == null) {
            mStudyShortPathFragment = StudyShortPathFragment.newInstance(mTutorialId, mChapterId);
            // A tapped short-path item opens its detail screen, and a copy of the key-point item
            // with the same id is stored in mKnowledgeBean. Together with isResumeShowStudyPath,
            // this makes onFragmentResume bring the short path back. If no id matches,
            // mKnowledgeBean keeps its earlier value.
            mStudyShortPathFragment.setKnowledgeItemListener(new ShortPathNewAdapter.IOnShortPathItemListener() {
                @Override
                public void onItemListener(StudyShortPathBean.DataBean.KnowledgeListBean knowledgeListBean) {
                    StudyShortPathActivity.start(mContext, mTutorialId + "", mBookId,
                            knowledgeListBean.getKnowledgeId() + "", knowledgeListBean.getKnowledgeName());
                    if (mKnowledgeFragment.getCurrentKnowledgeList() != null) {
                        for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean temp : mKnowledgeFragment.getCurrentKnowledgeList()) {
                            if (knowledgeListBean.getKnowledgeId() == temp.getKnowledgeId()) {
                                mKnowledgeBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(temp);
                                break;
                            }
                        }
                    }
                    isResumeShowStudyPath = true;
                }
            });
        }
    }

    public void setTagIndex(int index) {
        this.mTagIndex = index;
    }

    @Override
    public void onFragmentFirstVisible() {
        // mContext must be set before any tab switch, because updateTagView loads the tab
        // background drawables through it.
        mContext = getContext();
        initChildFragment();
        if (KnowledgeApplication.getApplication().getXueDuan() == 2) {
            mLlWord.setVisibility(View.GONE);
            mLlBook.setVisibility(View.GONE);
        } else {
            mLlWord.setVisibility(View.GONE);
            mLlBook.setVisibility(View.GONE);
        }
        // Short-path state starts clean for the new view: default icon image, hidden until the
        // key-point child reports a page.
        isShowStudyPath = false;
        isResumeShowStudyPath = false;
        mShortPathPageIndex = -1;
        mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
        showImgShortPath(false);
        // mTagIndex is set to -1 before each show call because the show methods return early when
        // it already equals their tab. EASY_ERROR_INDEX selects the error tab; any other request,
        // including none, selects key points.
        if (mTagIndex == KNOWLEDGE_INDEX) {
            mTagIndex = -1;
            showKnowledgeFragment();
        } else if (mTagIndex == EASY_ERROR_INDEX) {
            mTagIndex = -1;
            showEasyErrorFragment();
        } else {
            mTagIndex = -1;
            showKnowledgeFragment();
        }
        // Asks for chapter info only with a positive tutorial id and a resolved chapter id; for
        // example, chapter 0 or -2 skips the request, while chapter 15 or -7 sends it.
        if (mTutorialId > 0 && (mChapterId > 0 || mChapterId < -2)) {
            mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
        }
    }

    @Override
    public void onFragmentResume() {
        // Sets the subject id to 1 on every resume; the diagnosis launch and saveVisitCache read
        // it back later.
        NetworkEnvironment.setSubjectId(1);
        // The chapter listener is active only while the fragment is resumed; onFragmentPause
        // removes it.
        ChapterManager.getInstance().regist(iChapterInterface);
        if (mTagIndex == KNOWLEDGE_INDEX) {
            // A non-null mKnowledgeBean means an item was opened from the short-path list. When a
            // return is pending, the short-path child is shown at once behind a waiting dialog.
            if (mKnowledgeBean != null) {
                if (isResumeShowStudyPath) {
                    showWaitingDialog();
                    switchFragment(mStudyShortPathFragment, false).commit();
                }
                // After 500 ms, getHasShortPath() on the key-point child decides between the short
                // path, restored with its page through showResumeShortPathFragment, and the plain
                // key-point list. Each branch runs only if the return is still pending, then
                // clears the flag and the dialog.
                mMainRequestHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mKnowledgeFragment.getHasShortPath()) {
                            if (isResumeShowStudyPath) {
                                cancelWaitingDialog();
                                isResumeShowStudyPath = false;
                                showResumeShortPathFragment();
                            }
                        } else {
                            if (isResumeShowStudyPath) {
                                cancelWaitingDialog();
                                isResumeShowStudyPath = false;
                                switchFragment(mKnowledgeFragment).commit();
                            }
                        }
                    }
                }, 500);
            } else if (mResumeTag == 1) {
                // The reset to 0 makes this reload happen once; the error-prone child is marked
                // stale first, since new chapter info can change its questions.
                mResumeTag = 0;
                mEasyErrorFragment.setNeedUpdateData(true);
                getMainKnowledgeData();
            }
        } else if (mTagIndex == EASY_ERROR_INDEX) {
            // If the error-prone child needs fresh data, the key-point child is marked stale as
            // well.
            if (mEasyErrorFragment.isNeedUpdateData()) {
                mKnowledgeFragment.setNeedUpdateData(true);
            }
        }
        // mShowMain forces the key-point tab once per request and is cleared before the switch.
        if (mShowMain) {
            mShowMain = false;
            showKnowledgeFragment();
        }
    }

    @Override
    public void registViewModel() {
        // Both observers follow the fragment's lifecycle: observerBaseInfo gets the chapter info,
        // and chapterIdObserver gets the results of name lookups.
        mViewModel.getChapterBaseInfoMutableLiveData().observe(this, observerBaseInfo);
        // getBookIdViewModel stays null until this runs, which is why chapterInformation checks it
        // before a lookup.
        getBookIdViewModel = getViewModel(GetBookIdViewModel.class);
        getBookIdViewModel.getChapterIDMutableLivdData().observe(this, chapterIdObserver);
    }

    @Override
    public void onFragmentPause() {
        ChapterManager.getInstance().unRegist(iChapterInterface);
        mMainRequestHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        mMainRequestHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_chinese;
    }

    @Override
    protected void findViewById(View inflate) {
        // The base lookup runs first; every tab and bottom control then routes its taps to onClick
        // through this fragment. All view fields used elsewhere are assigned only here.
        super.findViewById(inflate);
        mImgWord = inflate.findViewById(R.id.img_word_tag);
        mImgBook = inflate.findViewById(R.id.img_book_tag);
        mImgKnowledge = inflate.findViewById(R.id.img_knowledge_tag);
        mImgEasyError = inflate.findViewById(R.id.img_easy_error_tag);
        mLlWord = inflate.findViewById(R.id.ll_word_tag);
        mLlBook = inflate.findViewById(R.id.ll_book_tag);
        mLlKnowledge = inflate.findViewById(R.id.ll_knowledge_tag);
        mLlEasyError = inflate.findViewById(R.id.ll_easy_error_tag);
        mLlEasyErrorLogo = inflate.findViewById(R.id.ll_error_logo);
        mLlPersonalReview = inflate.findViewById(R.id.ll_personal_review);
        mLlPersonalReview.setOnClickListener(this);
        yellow_ll = inflate.findViewById(R.id.yellow_ll);

        mLlWord.setOnClickListener(this);
        mLlBook.setOnClickListener(this);
        mLlKnowledge.setOnClickListener(this);
        mLlEasyError.setOnClickListener(this);
        mImgSelectAll = inflate.findViewById(R.id.img_select_all);
        mTvSelectAll = inflate.findViewById(R.id.tv_select_all);
        mTvSelectNum = inflate.findViewById(R.id.tv_select_num);
        mImgSelectAll.setOnClickListener(this);
        mTvSelectAll.setOnClickListener(this);

        mImgWordListenWrite = (ImageView) inflate.findViewById(R.id.img_word_listen_write);
        mImgWordListenWrite.setOnClickListener(this);
        mImgIntelligentDiagnosis = (ImageView) inflate.findViewById(R.id.img_intelligent_diagnosis);
        mImgIntelligentDiagnosis.setOnClickListener(this);
        mImgDoAllExercise = (ImageView) inflate.findViewById(R.id.img_chapter_all_exercise);
        mImgDoAllExercise.setOnClickListener(this);
        mImgShortPath = (ImageView)inflate.findViewById(R.id.img_short_study_path);
        mImgShortPath.setOnClickListener(this);
    }

    @Override
    public boolean isShowStudyPath() {
        return false;
    }

    /**
     * 设置短路径件的显示或隐藏
     *
     * @param visible true显示 false不显示
     */
    private void showImgShortPath(boolean visible) {
        // The icon becomes visible only when it is requested and getXueDuan() returns 2; every
        // other case hides it.
        if (visible) {
            if (KnowledgeApplication.getApplication().getXueDuan() == 2) {
                mImgShortPath.setVisibility(View.VISIBLE);
            } else {
                mImgShortPath.setVisibility(View.GONE);
            }
        } else {
            mImgShortPath.setVisibility(View.GONE);
        }
    }

    /**
     * A lookup with no data stores -2, which blocks the info request below; otherwise the returned
     * id becomes the current chapter. isShowStudyPath is cleared so the new chapter opens on the
     * key-point list.
     */
    private Observer<ChapterIDBean> chapterIdObserver = new Observer<ChapterIDBean>() {
        @Override
        public void onChanged(ChapterIDBean bean) {
            if (bean != null && bean.getData() != null) {
                mChapterId = bean.getData().getId();
            } else {
                mChapterId = -2;
            }
            isShowStudyPath = false;
            if (mChapterId != -2) {
                mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
            }
        }
    };

    /**
     * Closes the waiting dialog on any result, whether it was shown by getMainKnowledgeData or
     * onFragmentResume. On success it writes the book, module, chapter name and chapter id to MMKV
     * under the TASK_CLOCK keys, tells the host and acts on a pending tab request. showDismissTab
     * runs on both paths.
     */
    private Observer<BookChapterBaseInfoBean> observerBaseInfo = new Observer<BookChapterBaseInfoBean>() {
        @Override
        public void onChanged(BookChapterBaseInfoBean bookChapterBaseInfoBean) {
            cancelWaitingDialog();
            if (bookChapterBaseInfoBean != null && bookChapterBaseInfoBean.getData() != null) {
                MMKVUtils.put("TASK_CLOCK_BOOK_NAME", mBookId);
                // The module key is cleared before it is written, so a null mModuleName never
                // leaves the value of an earlier chapter behind.
                MMKVUtils.put("TASK_CLOCK_MODULE_NAME", "");
                MMKVUtils.put("TASK_CLOCK_MODULE_NAME", mModuleName);
                MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME", bookChapterBaseInfoBean.getData().getChapterName());
                MMKVUtils.put("TASK_CLOCK_CHAPTER_ID", bookChapterBaseInfoBean.getData().getChapterId());
                checkChapter(bookChapterBaseInfoBean.getData().getChapterId(), bookChapterBaseInfoBean.getData().getChapterName());
                if (mTagIndex == KNOWLEDGE_INDEX) {
                    mTagIndex = -1;
                    showKnowledgeFragment();
                } else if (mTagIndex == EASY_ERROR_INDEX) {
                    mTagIndex = -1;
                    showEasyErrorFragment();
                }
            } else {
                // On failure, a pending error-tab request falls back to key points. mTagIndex is
                // still 3 at that moment, which differs from 2, so showKnowledgeFragment goes
                // ahead; a pending key-point request needs the reset to -1 first.
                if (mTagIndex == EASY_ERROR_INDEX) {
                    showKnowledgeFragment();
                } else if (mTagIndex == KNOWLEDGE_INDEX) {
                    mTagIndex = -1;
                    showKnowledgeFragment();
                }
            }
            showDismissTab();
        }
    };

    /**
     * 清理数据
     */
    public void clearData() {
        if (mKnowledgeFragment != null) {
            mKnowledgeFragment.setNeedUpdateData(true);
            mKnowledgeFragment.clearKnowledgeData();
        }
        if (mEasyErrorFragment != null) {
            mEasyErrorFragment.setNeedUpdateData(true);
        }
        if (mChineseTextFragment != null) {
            mChineseTextFragment.setNeedUpdateData(true);
        }
        if (mChineseWordFragment != null) {
            mChineseWordFragment.setNeedUpdateData(true);
        }
    }

    /**
     * Returns early when the tab is unchanged, and stores the new index before anything else so
     * later checks see it. Knowledge mode 1 shows the error tab and hides the key-point tab; any
     * other mode does the reverse. The chosen tab is highlighted, the others are reset, the
     * listener is told, and the bottom buttons follow.
     */
    private void updateTagView(int index) {
        if (index == mTagIndex) {
            return;
        }
        mTagIndex = index;
        int mModel = NetworkEnvironment.getKnowledgeMode();
        if (mModel == 1) {
            mLlKnowledge.setVisibility(View.GONE);
            mLlEasyError.setVisibility(View.VISIBLE);
        } else {
            mLlKnowledge.setVisibility(View.VISIBLE);
            mLlEasyError.setVisibility(View.GONE);
        }
        switch (index) {
            case WORD_INDEX:
                yellow_ll.setVisibility(View.GONE);
                mLlWord.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlBook.setBackground(null);
                mLlKnowledge.setBackground(null);
                mLlEasyError.setBackground(null);
                mImgWord.setImageResource(R.drawable.icon_chinese_word_tag_light);
                mImgBook.setImageResource(R.drawable.icon_chinese_book_tag);
                mImgKnowledge.setImageResource(R.drawable.icon_english_knowledge_tag);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);
                // Only the word tab shows the select-all controls, and it starts them at an empty
                // box with a count of zero.
                mImgSelectAll.setVisibility(View.VISIBLE);
                mImgSelectAll.setImageResource(R.drawable.select_kuang);
                mTvSelectAll.setVisibility(View.VISIBLE);
                mTvSelectNum.setVisibility(View.VISIBLE);
                mTvSelectNum.setText("已选0项");
                if (mEventListener != null) {
                    // The word and text tabs report -1 to the listener, while the other two report
                    // their own index and title.
                    mEventListener.onTabChange(-1, "隐藏");
                }
                break;
            case BOOK_INDEX:
                yellow_ll.setVisibility(View.VISIBLE);
                mLlBook.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlWord.setBackground(null);
                mLlKnowledge.setBackground(null);
                mLlEasyError.setBackground(null);
                mImgBook.setImageResource(R.drawable.icon_chinese_book_tag_light);
                mImgWord.setImageResource(R.drawable.icon_chinese_word_tag);
                mImgKnowledge.setImageResource(R.drawable.icon_english_knowledge_tag);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);
                mImgSelectAll.setVisibility(View.GONE);
                mImgSelectAll.setImageResource(R.drawable.select_kuang);
                mTvSelectAll.setVisibility(View.GONE);
                mTvSelectNum.setVisibility(View.GONE);
                mTvSelectNum.setText("已选0项");
                if (mEventListener != null) {
                    mEventListener.onTabChange(-1, "隐藏");
                }
                break;
            case KNOWLEDGE_INDEX:
                yellow_ll.setVisibility(View.VISIBLE);
                mLlKnowledge.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlWord.setBackground(null);
                mLlBook.setBackground(null);
                mLlEasyError.setBackground(null);
                mImgKnowledge.setImageResource(R.drawable.icon_english_knowledge_tag_light);
                mImgWord.setImageResource(R.drawable.icon_chinese_word_tag);
                mImgBook.setImageResource(R.drawable.icon_chinese_book_tag);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);
                mImgSelectAll.setVisibility(View.GONE);
                mTvSelectAll.setVisibility(View.GONE);
                mTvSelectNum.setVisibility(View.GONE);
                if (mEventListener != null) {
                    mEventListener.onTabChange(KNOWLEDGE_INDEX, "重难点");
                }
                break;
            case EASY_ERROR_INDEX:
                mLlEasyError.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlWord.setBackground(null);
                mLlBook.setBackground(null);
                mLlKnowledge.setBackground(null);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error_select);
                mImgWord.setImageResource(R.drawable.icon_chinese_word_tag);
                mImgBook.setImageResource(R.drawable.icon_chinese_book_tag);
                mImgKnowledge.setImageResource(R.drawable.icon_english_knowledge_tag);
                mImgSelectAll.setVisibility(View.GONE);
                mTvSelectAll.setVisibility(View.GONE);
                mTvSelectNum.setVisibility(View.GONE);
                if (mEventListener != null) {
                    mEventListener.onTabChange(EASY_ERROR_INDEX, "易错题");
                }
                break;
            default:
                break;
        }
        updateBottomButton(index);
    }

    /**
     * 更新底部按钮
     *
     * @param index 标签
     */
    private void updateBottomButton(int index) {
        // The ball layout is hidden on the text and error tabs and shown on the others.
        if (EASY_ERROR_INDEX == index || BOOK_INDEX == index) {
            mBallLaylout.setVisibility(View.GONE);
        } else {
            mBallLaylout.setVisibility(View.VISIBLE);
        }
        switch (index) {
            case WORD_INDEX:
                mImgWordListenWrite.setVisibility(View.VISIBLE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgDoAllExercise.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.GONE);
                showImgShortPath(false);
                break;
            case BOOK_INDEX:
                mImgWordListenWrite.setVisibility(View.GONE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgDoAllExercise.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.GONE);
                showImgShortPath(false);
                break;
            case KNOWLEDGE_INDEX:
                // Switching tabs hides these icons, so they are restored from the last reports of
                // the key-point child: the diagnosis flag and the short-path index.
                if (mIntelligentDiagnosis > 0) {
                    mImgIntelligentDiagnosis.setVisibility(View.VISIBLE);
                } else {
                    mImgIntelligentDiagnosis.setVisibility(View.GONE);
                }
                mImgWordListenWrite.setVisibility(View.GONE);
                mImgDoAllExercise.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.GONE);
                if (mShortPathPageIndex < 0) {
                    showImgShortPath(false);
                } else {
                    showImgShortPath(true);
                }
                break;
            case EASY_ERROR_INDEX:
                mImgDoAllExercise.setVisibility(View.VISIBLE);
                mImgWordListenWrite.setVisibility(View.GONE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.VISIBLE);
                showImgShortPath(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that follow each other too fast are dropped before any action runs.
        if (Utils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_word_tag) {
            showWordFragment();
        } else if (id == R.id.ll_book_tag) {
            showBookFragment();
        } else if (id == R.id.ll_knowledge_tag) {
            showKnowledgeFragment();
        } else if (id == R.id.ll_easy_error_tag) {
            showEasyErrorFragment();
        } else if (id == R.id.img_intelligent_diagnosis) {
            if (mKnowledgeFragment != null) {
                // Collects the ids of key-point items that have an id above 0 and a jump type of 0
                // or less. For example, items (5, jump 0), (0, jump 0) and (7, jump 1) yield ["5"]
                // with a count of "1"; an empty list shows a toast and stops.
                mMainData = mKnowledgeFragment.getCurrentMainKnowledgeBean();
                if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null) {
                    ArrayList<String> arr = new ArrayList<>();
                    for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean : mMainData.getData().getChapterKnowledgeData().getKnowledgeList()) {
                        if (knowledgeBean.getKnowledgeId() > 0 && knowledgeBean.getJumpAppType() <= 0) {
                            arr.add(knowledgeBean.getKnowledgeId() + "");
                        }
                    }
                    if (arr.size() == 0) {
                        Toast.makeText(mContext, "没有需要测试的知识点", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 点击智能诊断赋值为关联页面标志
                    Constants.jumpFrom = "relation";
                    // Read from MMKV with an empty string as the default when no value is stored.
                    String appFrom = (String) MMKVUtils.get("FROM_SYNC", "");
                    IntellDiagnosisActivity.start(mContext, mTutorialId + "", arr.size() + "", mChapterId + "", arr, mMainData.getData().getChapterKnowledgeData().getChapterName(), NetworkEnvironment.getSubjectId(), "", appFrom);
                    // If the short path is on screen, the key-point list comes back with a fade
                    // and the icon is reset, so the list shows when the user returns. The visit is
                    // then cached.
                    if (isShowStudyPath) {
                        switchFragment(mKnowledgeFragment, true).commit();
                        isShowStudyPath = false;
                        mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
                    }
                    saveVisitCache();
                } else {
                    Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.img_chapter_all_exercise) {
            // Marked stale before the question ids are read, so the child reloads after the
            // exercise. The ExerciseParam carries an empty knowledge id, the chapter name as its
            // title, topic type "1" and new type 4.
            mEasyErrorFragment.setNeedUpdateData(true);
            ArrayList<String> qIds = mEasyErrorFragment.getQuestionIds();
            if (Utils.isEmpty(qIds)) {
                GToast.showToast(mActivity, "暂无数据");
                return;
            }
            ExerciseParam exerciseParam = new ExerciseParam();
            exerciseParam.setmKnowledgeId("");
            exerciseParam.setQuestionIds(qIds);
            exerciseParam.setKnowledgeName(mChapterName);
            exerciseParam.setTopicType(String.valueOf(1));
            exerciseParam.setTopicTypeNew(4);
            exerciseParam.setmFrom(mFrom);
            ExerciseActivity.start(mContext, exerciseParam);
        } else if (id == R.id.img_word_listen_write) {
            if (mChineseWordFragment != null) {
                mChineseWordFragment.jumpToListenWrite();
            }
        } else if (id == R.id.img_select_all || id == R.id.tv_select_all) {
            dealSelectAll();
        } else if (id == R.id.img_short_study_path) {
            // The 0-based page index is passed as a 1-based page; both children are marked stale
            // so they reload after the short-path screen closes.
            StudyShortPathBaseActivity.start(mContext, mBookId, mChapterName, mTutorialId, mChapterId, mShortPathPageIndex + 1);
            mKnowledgeFragment.setNeedUpdateData(true);
            if (mEasyErrorFragment != null) {
                mEasyErrorFragment.setNeedUpdateData(true);
            }
        } else if (id == R.id.ll_personal_review) {
            // Builds the review parameters from ChapterManager's current chapter and this
            // fragment's ids, with the position fixed at 1.
            ChapterBean personChapterBean = ChapterManager.getInstance().getChapterBean();
            PersonalParamBean personalParamBean = new PersonalParamBean();
            personalParamBean.setChapterBean(personChapterBean);
            personalParamBean.setBookIdNum(mTutorialId);
            personalParamBean.setChapterId(mChapterId);
            personalParamBean.setPosition(1);
            personalParamBean.setBookIdStr(mBookId);
            PersonalReviewActivity.start(mContext, personalParamBean);
        }
    }

    private void showDismissTab() {
        // The chapter item is found by chapter and module name; if none is found, no tab changes.
        ChapterItemBean bean = ChineseChapterFragment.getDYXXItem(mChapterName, mModuleName);
        if (bean != null) {
            if (bean.isSupportDictation()) {
                // The word and text tabs end up hidden on either branch. When the hidden tab is
                // the selected one, the key-point tab takes over.
                mLlWord.setVisibility(View.GONE);
            } else {
                mLlWord.setVisibility(View.GONE);
                if (mTagIndex == WORD_INDEX) {
                    //如果不展示,但被选中，则默认选中重难点
                    showKnowledgeFragment();
                }
            }
            if (bean.isSuppotRecite()) {
                mLlBook.setVisibility(View.GONE);
            } else {
                mLlBook.setVisibility(View.GONE);
                if (mTagIndex == BOOK_INDEX) {
                    //如果不展示,但被选中，则默认选中重难点
                    showKnowledgeFragment();
                }
            }
        }
    }

    private void dealSelectAll() {
        // All selected (2) turns into none (0) and clears the word list; none or some (0 or 1)
        // turns into all (2). The flag flips on any tab, but the word child is touched only on the
        // word tab.
        if (isSelectAll == 2) {
            isSelectAll = 0;
            if (mTagIndex == WORD_INDEX) {
                if (mChineseWordFragment != null) {
                    mChineseWordFragment.wholeSelect(false);
                }
            }
        } else {
            isSelectAll = 2;
            if (mTagIndex == WORD_INDEX) {
                if (mChineseWordFragment != null) {
                    mChineseWordFragment.wholeSelect(true);
                }
            }
        }
    }

    private IChapterInterface iChapterInterface = new IChapterInterface() {
        @Override
        public void selectSubject(int subjectId) {

        }

        @Override
        public void selectBook(int studySection) {

        }

        @Override
        public void chapterInformation(ChapterItemBean chapterItemBean) { //接收选中章节信息
            if (chapterItemBean != null) {
                String chapterName = chapterItemBean.getName();
                mChapterName = chapterName;
                mModuleName = chapterItemBean.getMoudleName();
                int chapterId = chapterItemBean.getId();
                // Ids from -2 to 0 are unresolved and are looked up by tutorial, module and
                // chapter name. For example, 0 triggers the lookup, while 12 is used directly with
                // a fresh info request.
                if (chapterId <= 0 && chapterId >= -2) {
                    if (getBookIdViewModel != null) {
                        getBookIdViewModel.getChapterIdByChapterName(String.valueOf(mTutorialId), mModuleName, chapterName);
                    }
                } else {
                    mChapterId = chapterId;
                    isShowStudyPath = false;
                    mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
                }
                // On the word tab, a new chapter resets the selection to an empty box and a count
                // of zero.
                if (mTagIndex == WORD_INDEX) {
                    isSelectAll = 0;
                    mImgSelectAll.setImageResource(R.drawable.select_kuang);
                    mTvSelectNum.setText("已选" + 0 + "项");
                }
            }
        }
    };

    private void upLoadData() {
        // Starts UpLoadService with a tag and the chapter id and name as extras; setPackage keeps
        // the intent inside this app's own package.
        Intent intent = new Intent(mActivity, UpLoadService.class);
        intent.putExtra("tag", "NH_Study_Path_Event");
        intent.putExtra("chapterId", String.valueOf(mChapterId));
        intent.putExtra("chaptername", mChapterName);
        intent.setPackage(getContext().getPackageName());
        getContext().startService(intent);
    }

    private void showResumeShortPathFragment() {
        // The short-path child gets the ids and the 1-based page and is shown without the fade;
        // the icon switches to its dismiss image.
        mStudyShortPathFragment.setChapterAndTutorialId(mTutorialId, mChapterId, mShortPathPageIndex + 1);
        switchFragment(mStudyShortPathFragment, false).commit();
        isShowStudyPath = true;
        mImgShortPath.setImageResource(R.drawable.btn_short_study_path_dismiss);
    }

    public void showWordFragment() {
        if (mTagIndex == WORD_INDEX) {
            return;
        }
        updateTagView(WORD_INDEX);
        // The text tab below passes module before chapter name to its refresh call, while this
        // call passes chapter before module.
        mChineseWordFragment.refresh(mPath, mBookId, mChapterName, mModuleName);
        switchFragment(mChineseWordFragment).commit();
    }

    public void showBookFragment() {
        if (mTagIndex == BOOK_INDEX) {
            return;
        }
        updateTagView(BOOK_INDEX);
        mChineseTextFragment.refresh(mPath, mBookId, mModuleName, mChapterName);
        switchFragment(mChineseTextFragment).commit();
    }

    public void showKnowledgeFragment() {
        if (mTagIndex == KNOWLEDGE_INDEX) {
            return;
        }
        updateTagView(KNOWLEDGE_INDEX);
        // With a resolved id, the child gets its data, and the short path or the list is shown
        // according to isShowStudyPath. Otherwise a name lookup with an empty module is sent if a
        // name exists, the list is shown, and the id arrives later in chapterIdObserver.
        if (mChapterId > 0 || mChapterId < -2) {
            mKnowledgeFragment.setData(mTutorialId, mChapterId);
            if (isShowStudyPath) {
                switchFragment(mStudyShortPathFragment).commit();
            } else {
                switchFragment(mKnowledgeFragment).commit();
            }
        } else {
            if (!TextUtils.isEmpty(mChapterName)) {
                getBookIdViewModel.getChapterIdByChapterName("" + mTutorialId, "", mChapterName);
            }
            switchFragment(mKnowledgeFragment).commit();
        }
    }

    /**
     * Assigned in registViewModel; the name lookups in the show methods and in chapterInformation
     * go through it.
     */
    private GetBookIdViewModel getBookIdViewModel;

    private void showEasyErrorFragment() {
        if (mTagIndex == EASY_ERROR_INDEX) {
            return;
        }
        updateTagView(EASY_ERROR_INDEX);
        // Only a resolved id reaches the error child here; an unresolved one waits for the name
        // lookup, and the child is shown either way.
        if (mChapterId > 0 || mChapterId < -2) {
            mEasyErrorFragment.setChapterId(mChapterId, mTutorialId);
        } else {
            if (!TextUtils.isEmpty(mChapterName)) {
                getBookIdViewModel.getChapterIdByChapterName("" + mTutorialId, "", mChapterName);
            }
        }
        switchFragment(mEasyErrorFragment).commit();
    }

    private void getMainKnowledgeData() {
        // The waiting dialog stays up until observerBaseInfo receives the response.
        showWaitingDialog();
        mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
    }

    private FragmentTransaction switchFragment(Fragment targetFragment) {
        return switchFragment(targetFragment, false);
    }

    /**
     * Returns an uncommitted transaction, and every caller must commit it. A target that is
     * already current gives an empty transaction. Fades are used only for short-path switches; a
     * child not yet added is added with its class name as the tag after the current one is hidden.
     * currentFragment changes before the commit.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment, boolean isStudyPath) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment != null && currentFragment == targetFragment) {
            return transaction;
        }
        if (isStudyPath) {
            transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
        }
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fl_main_content, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

    private void saveVisitCache() {
        // Saves only when there is a positive tutorial id or a non-empty book id. The bean goes to
        // JSON and is stored under the user id, the getXueDuan() value, the grade and the subject.
        // The grade id must be an integer string, or Integer.parseInt throws
        // NumberFormatException.
        if (mTutorialId > 0 || !TextUtils.isEmpty(mBookId)) {
            UserLastVisitBookBean bean = new UserLastVisitBookBean();
            bean.setBookId(mBookId);
            bean.setPath(mPath);
            bean.setChapterName(mChapterName);
            bean.setMoudleName(mModuleName);
            bean.setSubjectName(mSubjectName);
            String json = GsonHelper.toJson(bean);
            MMKVUtils.setLastVisitBookBean(KnowledgeApplication.getApplication().getUserInfoId(),
                    KnowledgeApplication.getApplication().getXueDuan(), Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()),
                    NetworkEnvironment.getSubjectId(), json);
        }
    }

    /**
     * 回调选中的汉字情况
     *
     * @param selectNum  当前已选数量
     * @param itemsCount 总共数量
     */
    public void onSelectHanZiChanged(int selectNum, int itemsCount) {
        // The checks run in this order: 0 of 10 selected gives state 0 and an empty box, 10 of 10
        // gives 2, and 4 of 10 gives 1; 0 of 0 counts as none because the first check wins.
        if (selectNum == 0) {
            isSelectAll = 0;
            mImgSelectAll.setImageResource(R.drawable.select_kuang);
        } else if (selectNum == itemsCount) {
            isSelectAll = 2;
            mImgSelectAll.setImageResource(R.drawable.select_gou);
        } else {
            isSelectAll = 1;
            mImgSelectAll.setImageResource(R.drawable.select_heng);
        }
        mTvSelectNum.setText("已选" + selectNum + "项");
    }

    public void setShowOrDismissLine(boolean isShowLine) {
        // Nothing happens until the key-point child has been created by initChildFragment.
        if (mKnowledgeFragment != null) {
            mKnowledgeFragment.setShowOrDismissLine(isShowLine);
        }
    }
}
