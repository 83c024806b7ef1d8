/*
 * Drives the English chapter screen: a tab bar for vocabulary, text, key points and error-prone
 * questions, which swaps child fragments in one container and shows the matching bottom buttons.
 * Chapter identity flows in through setData, the chapter callback or a name lookup, and each path
 * ends in getBookChapterBaseInfo, whose observer stores the chapter and re-shows the active tab.
 * mTagIndex is shared by every show method, and resetting it to -1 before a show call is what
 * forces a refresh. Word and text selections arrive through callbacks and are packed into intents
 * for external word, dictation and recitation screens.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.clickstudy.talk.ClickStudyTalkTitleContent;
import com.dortevio.conmonmodule.bean.UserLastVisitBookBean;
import com.dortevio.conmonmodule.manager.IDdsCallBack;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.manager.EnglishCallBackManager;
import com.dortevio.knowledge.manager.EnglishTextDDsServiceManager;
import com.dortevio.knowledge.manager.IChapterInterface;
import com.dortevio.knowledge.manager.IEnglishInterface;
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
import com.dortevio.magichanzicollege.EngDataFromSyncLearning;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.synclearning.support.DataElementSync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnglishKnowledgeFragment extends BaseSubjectFragment {

    /**
     * Passed to ExerciseActivity as the "from" value of the chapter exercise, so that screen can
     * tell where it was opened from.
     */
    public final static String mFrom = "EnglishKnowledgeFragment";

    //显示类型
    public static final int WORD_INDEX = 0;//词汇
    /**
     * Tab values stored in mTagIndex and passed to mEventListener.onTabChange; -1 is also used in
     * mTagIndex to mean that no tab is current.
     */
    public static final int BOOK_INDEX = 1;//课文
    public static final int KNOWLEDGE_INDEX = 2;//知识点
    public static final int EASY_ERROR_INDEX = 3;//易错题

    /**
     * These three names are used as intent extra keys for play language, repeat count and interval
     * when the dictation screen is started.
     */
    public static final String SHAREDPREF_PLAY_LANGUAGE = "play_language_";
    public static final String SHAREDPREF_PLAY_TIMES = "play_times_";
    public static final String SHAREDPREF_PLAY_INTERVAL_TIME = "play_interval_time_";
    public static final String INTENT_KEY_ITEM = "item";
    public static final String INTENT_KEY_IDLE_ITEM = "idle_item";
    public static final String INTENT_KEY_BOOK_NAME = "book_name";
    public static final String INTENT_KEY_LESSON_NAME = "lesson_name";
    public static final String INTENT_NAME_SUBJECT = "subject";

    //听说读写
    public static final int SOUND_TYPE_CHINESE = 1;//听中文
    /**
     * Play-language values; SOUND_TYPE_ENGLISH is the fallback play style when the settings
     * service cannot be read.
     */
    public static final int SOUND_TYPE_ENGLISH = 2;//听英文
    public static final int SOUND_TYPE_CHINESE_AND_ENGLISH = 3;//中英混听

    //听写提升
    public static final int ENGLISH_DICTATION_FILL_DICTATION = 1;       //译文填词
    /**
     * Dictation modes; the word listen-write button always sends
     * ENGLISH_DICTATION_FULL_SPELL_DICTATION under two extra keys.
     */
    public static final int ENGLISH_DICTATION_TIPS_DICTATION = 2;     //英文提示
    public static final int ENGLISH_DICTATION_FULL_SPELL_DICTATION = 3;     //拼写语音

    /**
     * Set by setTagIndex before the first display and then by updateTagView; every show method
     * returns early when it already equals the requested tab.
     */
    private int mTagIndex;//显示Fragment标签

    private KnowledgeFilterDialog mFilterDialog;
    /**
     * When it equals 1 on a knowledge-tab resume, it is reset to 0 and the chapter base info is
     * fetched again.
     */
    private int mResumeTag = 0;

    /**
     * Filled from the knowledge child when the diagnosis button is pressed, and read by initData.
     */
    private MainKnowledgeBean mMainData;

    //subviews
    private LinearLayout mLlWord;
    private LinearLayout mLlBook;
    private LinearLayout mLlKnowledge;
    private LinearLayout mLlEasyError;

    private LinearLayout mLlEasyErrorLogo;
    private LinearLayout mLlPersonalReview;

    private ImageView mImgWord;
    private ImageView mImgBook;
    private ImageView mImgKnowledge;
    private ImageView mImgEasyError;

    private ImageView mImgSelectAll;
    private TextView mTvSelectAll;
    private TextView mTvSelectNum;

    private ImageView mImgWordReadTest; //词汇跟读检测
    private ImageView mImgWordListenWrite; //词汇听说写
    private ImageView mImgBookRead;//课文朗读
    private ImageView mImgBookRecite;//课文背诵

    private ImageView mImgIntelligentDiagnosis;//智能诊断
    private ImageView mImgDoAllExercise;//做本章练习题
    private ImageView mImgShortPath; //短流程入口

    private MainEnglishKnowledgeFragment mKnowledgeFragment;//知识点

    private ErrorChallengeTestFragment mEasyErrorFragment;//易错题

    private EnglishWordFragment mEnglishWordFragment;//单词

    private EnglishTextFragment mEnglishTextFragment;//课文

    private StudyShortPathFragment mStudyShortPathFragment; //短流程

    private LinearLayout yellow_ll;

    /**
     * Starts as a bare placeholder instance, so the first switchFragment call always has a
     * non-null current fragment to hide.
     */
    private Fragment currentFragment = new Fragment();

    private FilterState mState;

    /**
     * Copy of the knowledge point tapped in the short-path list; while it is non-null, a
     * knowledge-tab resume runs the delayed short-path check.
     */
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mKnowledgeBean;

    private int isSelectAll = 0;//0未全选 1部分选中 2全选中

    private String mSubjectName;
    /**
     * Page JSON handed to the text child, both when it is created and on each refresh.
     */
    private String pageJsonStr;
    private GetBookIdViewModel getBookIdViewModel;
    private final static String PAGERJSONSTR = "pagerjsonstr";

    /**
     * -1 means the knowledge child reported no short-path entry; any value of 0 or more enables
     * the entry button on the knowledge tab.
     */
    private int mShortPathPageIndex = -1; //短流程的页面序号
    private boolean isShowStudyPath = false; //是否显示短流程
    /**
     * Set when a short-path item opens another screen, so the next resume brings the short-path
     * list back; cleared by setData, first display and the delayed resume task.
     */
    private boolean isResumeShowStudyPath = false; //onResume是否显示短流程
    /**
     * Created with the constructing thread's Looper; it runs the 500 ms resume check and is
     * emptied in onFragmentPause.
     */
    private final Handler mMainRequestHandler = new Handler();

    public EnglishTextDDsServiceManager.IOnConnectCallBack getOnConnectCallBack() {
        return mOnConnectCallBack;
    }

    /**
     * Forwards the resolved chapter to the host only when the host is KnowledgeRelationActivity;
     * any other host ignores it.
     */
    private void checkChapter(int chapterId, String chapterName) {
        if (mActivity != null && mActivity instanceof KnowledgeRelationActivity) {
            ((KnowledgeRelationActivity) mActivity).checkChapter(chapterId, chapterName);
        }
    }

    /**
     * When the service connection reports connected, dealBookExist runs again so the book id
     * lookup can proceed with the live connection.
     */
    private EnglishTextDDsServiceManager.IOnConnectCallBack mOnConnectCallBack = new EnglishTextDDsServiceManager.IOnConnectCallBack() {
        @Override
        public void onConnected() {
            dealBookExist();
        }
    };


    /**
     * The argument bundle stays empty; all chapter data reaches the fragment later through setData
     * and setWordAndText.
     */
    public static EnglishKnowledgeFragment newInstance() {

        EnglishKnowledgeFragment fragment = new EnglishKnowledgeFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;

    }


    /**
     * Replaces the whole chapter context at once; callers must pass the tutorial and chapter ids
     * together, because the base-info request below uses both.
     */
    public void setData(int tutorialId, int chapterId, String path, String bookId, String chapterName, String moduleName, String pageJsonStr) {
        this.mTutorialId = tutorialId;
        this.mChapterId = chapterId;
        this.mPath = path;
        this.mBookId = bookId;
        this.mChapterName = chapterName;
        this.mModuleName = moduleName;

        // A new chapter cancels any pending return to the short-path list from the previous
        // chapter.
        isResumeShowStudyPath = false;

        this.pageJsonStr = pageJsonStr;
        KLog.w("tutorialId: " + tutorialId + ", chapterId: " + chapterId + ", bookId: " + bookId + ", chapterName: " + chapterName + ", moduleName: " + moduleName + ", mPath: " + mPath + ", pageJsonStr: " + pageJsonStr);

        if (mEnglishWordFragment != null) {
            StringBuilder stringBuilder = new StringBuilder();

            if (!TextUtils.isEmpty(mModuleName)) {
                stringBuilder.append(mModuleName).append("_");
            }
            stringBuilder.append(mChapterName);
        }


        // Re-checks book files for the new path; this does nothing until the view is bound,
        // because dealBookExist needs mLlBook.
        dealBookExist();

        // mViewModel can still be null before the view model is registered, and then no request is
        // made; the first display makes the request instead.
        if (null != mViewModel) {
            mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
        }


    }

    /**
     * Pushes path and names into the word and text children only if they exist yet, then re-checks
     * the book files for the new path.
     */
    public void setWordAndText(String path, String bookName, String chapterName) {
        if (null != mEnglishWordFragment) {
            mEnglishWordFragment.setWordData(path, bookName, chapterName);
        }

        if (null != mEnglishTextFragment) {
            mEnglishTextFragment.setTextData(path, bookName, chapterName);
        }

        dealBookExist();
    }

    /**
     * Asks the service for the book ids of mPath, starts a download for each id that has no local
     * file, and hides the text tab whether or not any ids came back.
     */
    private void dealBookExist() {
        // Needs a non-empty path and a bound view; for stage value 2 it returns before any service
        // call.
        if (!TextUtils.isEmpty(mPath) && null != mLlBook) {
            //学段为2时不处理点读书
            if (KnowledgeApplication.getApplication().getXueDuan() == 2) {
                return;
            }

            KLog.d("hjl-ggtest", "-------> " + mPath);
            // The callback can arrive after the view is gone; it still touches mLlBook, which was
            // non-null when the request was made.
            EnglishTextDDsServiceManager.getInstance().getDianDuDdsBookId(mPath, new IDdsCallBack() {
                @Override
                public void onSucess(String bookIds) {

                    if (TextUtils.isEmpty(bookIds)) {
                        mLlBook.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(bookIds)) {
                            // Ids come as one string split on ';', for example "a;b" gives two
                            // ids, and each is searched and, if no path is found, downloaded on
                            // its own.
                            String[] spiltIds = bookIds.split(";");
                            for (int i = 0; i < spiltIds.length; i++) {
                                String ddsfileUrl = EnglishTextDDsServiceManager.getInstance().searchDianDuDdsPath(spiltIds[i]);
                                if (TextUtils.isEmpty(ddsfileUrl)) {
                                    EnglishTextDDsServiceManager.getInstance().downLoadDianDuDds(spiltIds[i]);
                                }
                            }
                        }
                        //隐藏课文按钮
                        mLlBook.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    /**
     * Assigns fixed positions to the knowledge points of mMainData, then copies its subject name,
     * chapter id and chapter name into the fragment's fields; it does nothing when mMainData or
     * its data is null.
     */
    private void initData() {
        setPositionToKnowledge(mMainData);

        mKnowledgeBean = null;
        if (mMainData != null && mMainData.getData() != null) {
            //标题中加入科目名称
            if (TextUtils.isEmpty(mMainData.getData().getSubjectName())) {
                mSubjectName = "";
            } else {
                // Three spaces are appended so the subject name can be placed in front of a title
                // without further spacing; an empty subject name gives an empty prefix.
                mSubjectName = mMainData.getData().getSubjectName() + "   ";
            }
            mChapterId = mMainData.getData().getChapterId();
            mChapterName = mMainData.getData().getChapterKnowledgeData().getChapterName();
        }
    }


    /**
     * Creates each child fragment once, because every block is guarded by a null check; a second
     * call keeps the existing instances and their listeners.
     */
    private void initChildFragment() {

        if (mKnowledgeFragment == null) {
            mKnowledgeFragment = MainEnglishKnowledgeFragment.newInstance();

            // Tapping a knowledge point can change which questions count as error-prone, so the
            // error tab is marked for reload.
            mKnowledgeFragment.setPointClickListener(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
                @Override
                public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean data, View view) {
                    if (mEasyErrorFragment != null) {
                        mEasyErrorFragment.setNeedUpdateData(true);//刷新易错题数据
                    }
                }
            });
            mKnowledgeFragment.setOnIntelligentDiagnosisListener(new BaseFragment.IOnBaseEventCallBack<Integer>() {
                @Override
                public void onEventCallBack(Integer size) {
                    // A null or zero count hides the diagnosis button and clears the flag that
                    // updateBottomButton reads on the next knowledge-tab switch.
                    if (size != null && size > 0) {
                        mIntelligentDiagnosis = 1;
                        mImgIntelligentDiagnosis.setVisibility(View.VISIBLE);
                    } else {
                        mIntelligentDiagnosis = 0;
                        mImgIntelligentDiagnosis.setVisibility(View.GONE);
                    }
                }
            });

            //短流程入口
            mKnowledgeFragment.setOnShortPathListener(new BaseFragment.IOnBaseEventCallBack<Integer>() {
                @Override
                public void onEventCallBack(Integer index) {
                    // A negative or null index clears the stored page and hides the entry; an
                    // index of 0 or more is kept for the short-path screen.
                    if (index != null && index >= 0) {
                        mShortPathPageIndex = index;
                        showImgShortPath(true);
                    } else {
                        mShortPathPageIndex = -1;
                        showImgShortPath(false);
                    }

                }
            });

        }

        if (mEasyErrorFragment == null) {
            // The first argument 1 is passed through unchanged; the chapter id used here is
            // whatever mChapterId holds at creation and can be updated later through setChapterId.
            mEasyErrorFragment = ErrorChallengeTestFragment.newInstance(1, mChapterId);
        }

        if (mEnglishWordFragment == null) {
            // The word title is module and chapter joined by '_': module "M1" and chapter "C2"
            // give "M1_C2", and an empty module gives just "C2".
            StringBuilder stringBuilder = new StringBuilder();

            if (!TextUtils.isEmpty(mModuleName)) {
                stringBuilder.append(mModuleName).append("_");
            }
            stringBuilder.append(mChapterName);
            mEnglishWordFragment = EnglishWordFragment.newInstance(mPath, mBookId, stringBuilder.toString());
        }

        if (mEnglishTextFragment == null) {
            // The text child is built from the current path, book, chapter and page JSON; later
            // changes reach it through refresh in showBookFragment.
            mEnglishTextFragment = EnglishTextFragment.newInstance(mPath, mBookId, mChapterName, pageJsonStr);
        }

        //短流程
        if (mStudyShortPathFragment == null) {
            mStudyShortPathFragment = StudyShortPathFragment.newInstance(mTutorialId, mChapterId);
            // Opening a short-path item launches its screen and remembers the matching knowledge
            // point so the list can be restored on return.
            mStudyShortPathFragment.setKnowledgeItemListener(new ShortPathNewAdapter.IOnShortPathItemListener() {
                @Override
                public void onItemListener(StudyShortPathBean.DataBean.KnowledgeListBean info) {
                    // Ids are turned into strings by concatenating them with "", so a tutorial id
                    // of 12 is sent as "12".
                    StudyShortPathActivity.start(mContext, (mTutorialId + ""), mBookId, (info.getKnowledgeId() + ""), info.getKnowledgeName());

                    List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> infos = mKnowledgeFragment.getCurrentKnowledgeList();
                    if (infos != null) {
                        for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean : infos) {
                            // Matches by knowledge id; the first match is copied with the copy
                            // constructor, and if nothing matches mKnowledgeBean keeps its
                            // previous value.
                            if (info.getKnowledgeId() == bean.getKnowledgeId()) {
                                mKnowledgeBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(bean);
                                break;
                            }
                        }
                    }
                    // Read in onFragmentResume to decide whether the short-path list is shown
                    // again.
                    isResumeShowStudyPath = true;
                }
            });
        }
    }


    public void setTagIndex(int tagIndex) {
        mTagIndex = tagIndex;
    }


    /**
     * Runs once when the fragment first becomes visible: it registers the word and text count
     * callbacks, creates the children, resets the short-path state, shows the initial tab and
     * requests the chapter base info if the ids are valid.
     */
    @Override
    public void onFragmentFirstVisible() {
        mContext = getContext();

        // Paired with the unregistration in onDestroyView.
        EnglishCallBackManager.getInstance().regist(iEnglishInterface);

        Bundle args = getArguments();
        if (args != null) {
            int tutorialId = mTutorialId;
        }
        initChildFragment();

        // The short-path button goes back to its default image and is hidden until the knowledge
        // child reports an index.
        isShowStudyPath = false;
        isResumeShowStudyPath = false;
        mShortPathPageIndex = -1;
        mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
        showImgShortPath(false);

        // mTagIndex is set to -1 before each show call, because show methods skip a tab that
        // already equals mTagIndex; without the reset, the requested tab would never be drawn. Any
        // value other than the error tab leads to the knowledge tab.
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


        // Runs here as well because setData may have been called before the view existed, when
        // dealBookExist could not act.
        dealBookExist();

        // Chapter ids from -2 to 0 are treated as unresolved and do not trigger a request; for
        // example 15 or -3 pass, while 0 or -1 do not.
        if (mTutorialId > 0 && (mChapterId > 0 || mChapterId < -2)) {
            mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_english;
    }

    /**
     * On each resume, sets subject id 3 in NetworkEnvironment, listens for chapter changes and, on
     * the knowledge tab, either restores the short-path list or refreshes data; on the error tab,
     * a pending error reload also marks the knowledge tab for reload.
     */
    @Override
    public void onFragmentResume() {
        NetworkEnvironment.setSubjectId(3);
        ChapterManager.getInstance().regist(iChapterInterface);

        if (mTagIndex == KNOWLEDGE_INDEX) {
            if (mKnowledgeBean != null) {

                // The short-path fragment is shown at once behind a waiting dialog, so the
                // knowledge tab does not flash while the check below is pending.
                if (isResumeShowStudyPath) {
                    showWaitingDialog();
                    switchFragment(mStudyShortPathFragment).commit();
                }
                // After 500 ms the knowledge child reports whether this chapter has a short path:
                // if it does, the list is set up again; if not, the knowledge fragment returns.
                // Either way the flag is cleared, so the task runs its body only once.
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
                // Marks the error tab for reload too, then fetches base info behind a waiting
                // dialog, which observerBaseInfo dismisses.
                mResumeTag = 0;

                mEasyErrorFragment.setNeedUpdateData(true);

                getMainKnowledgeData();
            }

        } else if (mTagIndex == EASY_ERROR_INDEX) {
            // Error results affect the knowledge view as well, so a pending error reload also
            // marks the knowledge child for reload.
            if (mEasyErrorFragment.isNeedUpdateData()) {
                mKnowledgeFragment.setNeedUpdateData(true);
            }
        }

        // mShowMain is consumed once here: it is cleared before the knowledge tab is shown.
        if (mShowMain) {
            mShowMain = false;

            showKnowledgeFragment();
        }
    }

    /**
     * Handles each base-info result: it closes any waiting dialog, stores the chapter under the
     * TASK_CLOCK_ keys, tells the host, and re-shows the current tab with mTagIndex reset to -1 so
     * the child gets the new chapter.
     */
    private Observer<BookChapterBaseInfoBean> observerBaseInfo = new Observer<BookChapterBaseInfoBean>() {

        @Override
        public void onChanged(BookChapterBaseInfoBean bookInfoBaseBean) {
            cancelWaitingDialog();
            if (bookInfoBaseBean != null && bookInfoBaseBean.getData() != null) {
                // The book field is saved under the BOOK_NAME key but holds mBookId; the chapter
                // name and id come from the response, not from local fields.
                MMKVUtils.put("TASK_CLOCK_BOOK_NAME", mBookId);
                MMKVUtils.put("TASK_CLOCK_MODULE_NAME", mModuleName);
                MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME", bookInfoBaseBean.getData().getChapterName());
                MMKVUtils.put("TASK_CLOCK_CHAPTER_ID", bookInfoBaseBean.getData().getChapterId());

                checkChapter(bookInfoBaseBean.getData().getChapterId(), bookInfoBaseBean.getData().getChapterName());

                // A word or text tab is left as it is; only the knowledge and error tabs are
                // refreshed with the new chapter.
                if (mTagIndex == KNOWLEDGE_INDEX) {
                    mTagIndex = -1;
                    showKnowledgeFragment();
                } else if (mTagIndex == EASY_ERROR_INDEX) {
                    mTagIndex = -1;
                    showEasyErrorFragment();
                }
            } else {
                // With no data, the error tab is left and the knowledge tab is shown; mTagIndex is
                // not reset here, because it is not KNOWLEDGE_INDEX and so passes the guard.
                if (mTagIndex == EASY_ERROR_INDEX) {
                    showKnowledgeFragment();
                } else if (mTagIndex == KNOWLEDGE_INDEX) {
                    mTagIndex = -1;
                    showKnowledgeFragment();
                }
            }

        }
    };

    /**
     * Receives the selected word or text items and turns the count into the three-state select-all
     * value, its icon and the "selected N" label. A null list leaves everything unchanged.
     */
    private IEnglishInterface iEnglishInterface = new IEnglishInterface() {

        @Override
        public void wordCount(List<EngDataFromSyncLearning> datas, int totalCount) {
            if (datas != null) {
                int mSelectNum = datas.size();
                // The empty case is tested first, so with a total of 0 an empty list counts as
                // none selected; with a total of 20, 0 gives 0, 20 gives 2 and 5 gives 1.
                if (mSelectNum == 0) {
                    isSelectAll = 0;
                    mImgSelectAll.setImageResource(R.drawable.select_kuang);
                } else if (mSelectNum == totalCount) {
                    isSelectAll = 2;
                    mImgSelectAll.setImageResource(R.drawable.select_gou);

                } else {
                    isSelectAll = 1;
                    mImgSelectAll.setImageResource(R.drawable.select_heng);
                }

                mTvSelectNum.setText("已选" + mSelectNum + "项");
            }
        }

        @Override
        public void textCount(List<String> datas, int totalCount) {
            if (datas != null) {
                int mSelectNum = datas.size();
                if (mSelectNum == 0) {
                    isSelectAll = 0;
                    mImgSelectAll.setImageResource(R.drawable.select_kuang);
                } else if (mSelectNum == totalCount) {
                    isSelectAll = 2;
                    mImgSelectAll.setImageResource(R.drawable.select_gou);

                } else {
                    isSelectAll = 1;
                    mImgSelectAll.setImageResource(R.drawable.select_heng);
                }

                mTvSelectNum.setText("已选" + mSelectNum + "项");
            }
        }
    };

    private IChapterInterface iChapterInterface = new IChapterInterface() {
        @Override
        public void selectSubject(int subjectId) {
        }

        @Override
        public void selectBook(int bookId) {
        }

        // The subject and book callbacks are ignored; a chapter change updates the names and
        // either resolves the id by name or requests base info at once.
        @Override
        public void chapterInformation(ChapterItemBean bean) {
            if (bean != null) {
                String chapterName = bean.getName();
                mChapterName = chapterName;
                mModuleName = bean.getMoudleName();
                int chapterId = bean.getId();
                // Ids from -2 to 0 are not usable, so the chapter is looked up by module and name,
                // and chapterIdObserver then makes the request.
                if (chapterId <= 0 && chapterId >= -2) {
                    if (getBookIdViewModel != null)
                        getBookIdViewModel.getChapterIdByChapterName(mTutorialId + "", mModuleName, chapterName);
                } else {
                    mChapterId = chapterId;

                    // A new chapter leaves short-path display mode, so the next knowledge-tab show
                    // uses the knowledge fragment.
                    isShowStudyPath = false;
                    mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
                }

                // On the word tab the selection is reset to none, because the word list for the
                // new chapter starts unselected.
                if (mTagIndex == WORD_INDEX) {
                    isSelectAll = 0;
                    mImgSelectAll.setImageResource(R.drawable.select_kuang);
                    mTvSelectNum.setText("已选0项");
                }

            }
        }
    };


    /**
     * Handles the result of a name lookup: a missing result sets -2, which matches the unresolved
     * range used elsewhere, and no base-info request is made for it.
     */
    private Observer<ChapterIDBean> chapterIdObserver = new Observer<ChapterIDBean>() {
        @Override
        public void onChanged(ChapterIDBean chapterIDBean) {
            if (chapterIDBean == null || chapterIDBean.getData() == null) {
                mChapterId = -2;
            } else {
                mChapterId = chapterIDBean.getData().getId();
            }

            isShowStudyPath = false;
            if (mChapterId != -2) {
                mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
            }

        }
    };

    /**
     * Both observers are tied to this fragment's lifecycle, so they stop receiving updates when
     * the fragment is destroyed.
     */
    @Override
    public void registViewModel() {
        mViewModel.getChapterBaseInfoMutableLiveData().observe(this, observerBaseInfo);

        // getBookIdViewModel is null until this runs; the chapter callback checks for that, but
        // the show methods call it directly.
        getBookIdViewModel = getViewModel(GetBookIdViewModel.class);
        getBookIdViewModel.getChapterIDMutableLivdData().observe(this, chapterIdObserver);
    }

    @Override
    public void onFragmentPause() {
        // Paired with the registration in onFragmentResume, so chapter changes are only handled
        // while the fragment is resumed.
        ChapterManager.getInstance().unRegist(iChapterInterface);
        // The pending short-path task is posted again on the next resume while
        // isResumeShowStudyPath is still set.
        mMainRequestHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Paired with the registration in onFragmentFirstVisible.
        EnglishCallBackManager.getInstance().unRegist(iEnglishInterface);
    }

    /**
     * Binds every view used by the tab and button logic and routes all of their clicks to onClick;
     * the rest of the fragment assumes this has run before any tab switch.
     */
    @Override
    protected void findViewById(View view) {
        super.findViewById(view);

        mImgWord = view.findViewById(R.id.img_word_tag);
        mImgBook = view.findViewById(R.id.img_book_tag);
        mImgKnowledge = view.findViewById(R.id.img_knowledge_tag);
        mImgEasyError = view.findViewById(R.id.img_easy_error_tag);

        mLlWord = view.findViewById(R.id.ll_word_tag);
        mLlBook = view.findViewById(R.id.ll_book_tag);
        mLlKnowledge = view.findViewById(R.id.ll_knowledge_tag);
        mLlEasyError = view.findViewById(R.id.ll_easy_error_tag);

        mLlEasyErrorLogo = view.findViewById(R.id.ll_error_logo);

        mLlPersonalReview = view.findViewById(R.id.ll_personal_review);
        mLlPersonalReview.setOnClickListener(this);
        yellow_ll = view.findViewById(R.id.yellow_ll);
        mLlWord.setOnClickListener(this);
        mLlBook.setOnClickListener(this);
        mLlKnowledge.setOnClickListener(this);
        mLlEasyError.setOnClickListener(this);


        mImgSelectAll = view.findViewById(R.id.img_select_all);
        mTvSelectAll = view.findViewById(R.id.tv_select_all);
        mTvSelectNum = view.findViewById(R.id.tv_select_num);
        mImgSelectAll.setOnClickListener(this);
        mTvSelectAll.setOnClickListener(this);

        mImgWordReadTest = view.findViewById(R.id.img_word_read_test);
        mImgWordReadTest.setOnClickListener(this);
        mImgWordListenWrite = view.findViewById(R.id.img_word_listen_write);
        mImgWordListenWrite.setOnClickListener(this);

        mImgBookRead = view.findViewById(R.id.img_book_read);
        mImgBookRead.setOnClickListener(this);
        mImgBookRecite = view.findViewById(R.id.img_book_recite);
        mImgBookRecite.setOnClickListener(this);

        mImgIntelligentDiagnosis = view.findViewById(R.id.img_intelligent_diagnosis);
        mImgIntelligentDiagnosis.setOnClickListener(this);
        mImgDoAllExercise = view.findViewById(R.id.img_chapter_all_exercise);
        mImgDoAllExercise.setOnClickListener(this);
        mImgShortPath = view.findViewById(R.id.img_short_study_path);
        mImgShortPath.setOnClickListener(this);
    }

    /**
     * Always returns false, whatever the private isShowStudyPath field holds.
     */
    @Override
    public boolean isShowStudyPath() {
        return false;
    }

    /**
     * 是否显示短流程入口
     *
     * @param show
     */
    private void showImgShortPath(boolean show) {
        if (show) {

            // The entry can only be visible at stage value 2; any other stage hides it even when
            // the knowledge child reported a page.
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
     * Marks every existing child for reload and clears the knowledge child's current data;
     * children not yet created are skipped.
     */
    public void clearData() {
        if (mKnowledgeFragment != null) {
            mKnowledgeFragment.setNeedUpdateData(true);
            mKnowledgeFragment.clearKnowledgeData();
        }

        if (mEasyErrorFragment != null) {
            mEasyErrorFragment.setNeedUpdateData(true);
        }

        if (mEnglishWordFragment != null) {
            mEnglishWordFragment.setNeedUpdateData(true);
        }

        if (mEnglishTextFragment != null) {
            mEnglishTextFragment.setNeedUpdateData(true);
        }
    }


    private int mIntelligentDiagnosis = 0;//1:有建议诊断 0:无

    /**
     * Highlights the tab at index, sets the select-all controls and notifies mEventListener, then
     * updates the bottom buttons. It returns at once if index is already current, so a tab is
     * never redrawn twice in a row.
     */
    private void updateTagView(int index) {
        if (index == mTagIndex) {
            return;
        }

        mTagIndex = index;

        // Knowledge mode 1 swaps the key-point tab for the error tab; exactly one of the two is
        // visible after this step.
        if (NetworkEnvironment.getKnowledgeMode() == 1) {
            mLlKnowledge.setVisibility(View.GONE);
            mLlEasyError.setVisibility(View.VISIBLE);
        } else {
            mLlKnowledge.setVisibility(View.VISIBLE);
            mLlEasyError.setVisibility(View.GONE);
        }

        switch (index) {
            case WORD_INDEX: {
                yellow_ll.setVisibility(View.GONE);
                mLlWord.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlBook.setBackground(null);
                mLlKnowledge.setBackground(null);
                mLlEasyError.setBackground(null);


                mImgWord.setImageResource(R.drawable.icon_english_word_tag_light);
                mImgBook.setImageResource(R.drawable.icon_english_book_tag);
                mImgKnowledge.setImageResource(R.drawable.icon_english_knowledge_tag);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);

                mImgSelectAll.setVisibility(View.VISIBLE);
                mImgSelectAll.setImageResource(R.drawable.select_kuang);
                mTvSelectAll.setVisibility(View.VISIBLE);
                mTvSelectNum.setVisibility(View.VISIBLE);
                mTvSelectNum.setText("已选0项");

                // The word and text tabs both send -1 with the same label to the listener, while
                // the knowledge and error tabs send their own index.
                if (null != mEventListener) {
                    mEventListener.onTabChange(-1, "隐藏");
                }
            }
            break;

            case BOOK_INDEX: {
                yellow_ll.setVisibility(View.VISIBLE);
                mLlBook.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlWord.setBackground(null);
                mLlKnowledge.setBackground(null);
                mLlEasyError.setBackground(null);

                mImgBook.setImageResource(R.drawable.icon_english_book_tag_light);
                mImgWord.setImageResource(R.drawable.icon_english_word_tag);
                mImgKnowledge.setImageResource(R.drawable.icon_english_knowledge_tag);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);

                mImgSelectAll.setVisibility(View.GONE);
                mImgSelectAll.setImageResource(R.drawable.select_kuang);
                mTvSelectAll.setVisibility(View.GONE);
                mTvSelectNum.setVisibility(View.GONE);
                mTvSelectNum.setText("已选0项");

                if (null != mEventListener) {
                    mEventListener.onTabChange(-1, "隐藏");
                }
            }
            break;

            case KNOWLEDGE_INDEX: {
                yellow_ll.setVisibility(View.VISIBLE);
                mLlKnowledge.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlWord.setBackground(null);
                mLlBook.setBackground(null);
                mLlEasyError.setBackground(null);

                mImgKnowledge.setImageResource(R.drawable.icon_english_knowledge_tag_light);
                mImgWord.setImageResource(R.drawable.icon_english_word_tag);
                mImgBook.setImageResource(R.drawable.icon_english_book_tag);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);

                mImgSelectAll.setVisibility(View.GONE);
                mTvSelectAll.setVisibility(View.GONE);
                mTvSelectNum.setVisibility(View.GONE);

                if (null != mEventListener) {
                    mEventListener.onTabChange(KNOWLEDGE_INDEX, "重难点");
                }
            }
            break;

            case EASY_ERROR_INDEX: {
                mLlEasyError.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlWord.setBackground(null);
                mLlBook.setBackground(null);
                mLlKnowledge.setBackground(null);

                mImgEasyError.setImageResource(R.drawable.icon_easy_error_select);
                mImgWord.setImageResource(R.drawable.icon_english_word_tag);
                mImgBook.setImageResource(R.drawable.icon_english_book_tag);
                mImgKnowledge.setImageResource(R.drawable.icon_english_knowledge_tag);

                mImgSelectAll.setVisibility(View.GONE);

                mTvSelectAll.setVisibility(View.GONE);

                mTvSelectNum.setVisibility(View.GONE);

                if (null != mEventListener) {
                    mEventListener.onTabChange(EASY_ERROR_INDEX, "易错题");
                }
            }
            break;

            default:
                break;
        }

        // The bottom row follows the same index, so tab and buttons always change together.
        updateBottomButton(index);
    }

    private void updateBottomButton(int index) {

        // The ball layout from the base class is hidden only on the error tab.
        if (EASY_ERROR_INDEX == index) {
            mBallLaylout.setVisibility(View.GONE);
        } else {
            mBallLaylout.setVisibility(View.VISIBLE);
        }

        switch (index) {
            case WORD_INDEX: {
                mImgWordReadTest.setVisibility(View.VISIBLE);
                mImgWordListenWrite.setVisibility(View.VISIBLE);

                mImgBookRead.setVisibility(View.GONE);
                mImgBookRecite.setVisibility(View.GONE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgDoAllExercise.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.GONE);
                showImgShortPath(false);
            }
            break;

            case BOOK_INDEX: {
                mImgBookRead.setVisibility(View.GONE);
                mImgBookRecite.setVisibility(View.GONE);

                mImgWordListenWrite.setVisibility(View.GONE);
                mImgWordReadTest.setVisibility(View.GONE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgDoAllExercise.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.GONE);
                showImgShortPath(false);
            }
            break;

            case KNOWLEDGE_INDEX: {

                // Uses the flag last set by the diagnosis listener, so the button state survives
                // switching tabs away and back.
                if (mIntelligentDiagnosis > 0) {
                    mImgIntelligentDiagnosis.setVisibility(View.VISIBLE);
                } else {
                    mImgIntelligentDiagnosis.setVisibility(View.GONE);
                }

                mImgWordListenWrite.setVisibility(View.GONE);
                mImgWordReadTest.setVisibility(View.GONE);

                mImgBookRead.setVisibility(View.GONE);
                mImgBookRecite.setVisibility(View.GONE);
                mImgDoAllExercise.setVisibility(View.GONE);

                mLlEasyErrorLogo.setVisibility(View.GONE);

                // The short-path entry comes back only if the knowledge child has reported a page
                // index of 0 or more.
                if (mShortPathPageIndex >= 0) {
                    showImgShortPath(true);
                } else {
                    showImgShortPath(false);
                }

            }
            break;

            case EASY_ERROR_INDEX: {
                mImgDoAllExercise.setVisibility(View.VISIBLE);

                mImgWordListenWrite.setVisibility(View.GONE);
                mImgWordReadTest.setVisibility(View.GONE);

                mImgBookRead.setVisibility(View.GONE);
                mImgBookRecite.setVisibility(View.GONE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.VISIBLE);
                showImgShortPath(false);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // When Utils.isFastClick() returns true, the click is dropped before any branch runs.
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
            // Collects the positive knowledge ids of the current chapter as strings and opens
            // diagnosis with them; a chapter whose ids are all 0 or less shows a toast instead.
            if (mKnowledgeFragment != null) {
                mMainData = mKnowledgeFragment.getCurrentMainKnowledgeBean();
                if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null) {
                    ArrayList<String> knowledgeIds = new ArrayList<>();
                    for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean : mMainData.getData().getChapterKnowledgeData().getKnowledgeList()) {
                        if (bean.getKnowledgeId() > 0) {
                            knowledgeIds.add(bean.getKnowledgeId() + "");
                        }
                    }
                    if (knowledgeIds.size() == 0) {
                        Toast.makeText(mContext, "没有需要测试的知识点", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Constants.jumpFrom = "relation";
                    // The stored sync source defaults to an empty string and is passed through
                    // unchanged.
                    String fromSync = (String) MMKVUtils.get("FROM_SYNC", "");

                    IntellDiagnosisActivity.start(mContext, ("" + mTutorialId), ("" + mMainData.getData().getChapterKnowledgeData().getKnowledgeNum()), "" + mChapterId,
                            knowledgeIds, mMainData.getData().getChapterKnowledgeData().getChapterName(), NetworkEnvironment.getSubjectId(), "", fromSync);

                    // Leaving for diagnosis while the short-path list is showing switches back to
                    // the knowledge view with the fade animation and resets the entry image.
                    if (isShowStudyPath) {
                        switchFragment(mKnowledgeFragment, true).commit();
                        isShowStudyPath = false;
                        mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
                    }

                    // The visit is saved only after diagnosis has been started successfully.
                    saveVisitCache();

                } else {
                    Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.img_chapter_all_exercise) {
            // The error tab is marked for reload before its question ids are read, so it refreshes
            // after the exercise screen returns.
            mEasyErrorFragment.setNeedUpdateData(true);
            ArrayList<String> questionsIds = mEasyErrorFragment.getQuestionIds();
            if (Utils.isEmpty(questionsIds)) {
                GToast.showToast(mActivity, "暂无数据");

                return;
            }
            ExerciseParam exerciseParam = new ExerciseParam();
            exerciseParam.setmKnowledgeId("");
            exerciseParam.setQuestionIds(questionsIds);
            exerciseParam.setTopicTypeNew(4);
            exerciseParam.setKnowledgeName(mChapterName);
            exerciseParam.setTopicType(String.valueOf(1));
            exerciseParam.setmFrom(mFrom);
            ExerciseActivity.start(mContext, exerciseParam);
        } else if (id == R.id.img_word_read_test) {
            startWordVoiceActivity();
        } else if (id == R.id.img_word_listen_write) {
            startWordReadWriteActivity();
        } else if (id == R.id.img_book_read) {
            startBookReadActivity(1);
        } else if (id == R.id.img_book_recite) {
            startBookReadActivity(0);
        } else if (id == R.id.img_select_all || id == R.id.tv_select_all) {
            dealSelectAll();
        } else if (id == R.id.img_short_study_path) {
            // The stored page index is 0-based with -1 for none, and it is sent plus one; for
            // example, page 0 is sent as 1.
            StudyShortPathBaseActivity.start(mContext, mBookId, mChapterName, mTutorialId, mChapterId, mShortPathPageIndex + 1);
            mKnowledgeFragment.setNeedUpdateData(true);//刷新知识点数据
            if (mEasyErrorFragment != null) {
                mEasyErrorFragment.setNeedUpdateData(true);//刷新易错题数据
            }
        } else if (id == R.id.ll_personal_review) {
            // Packs the shared chapter bean together with this fragment's book and chapter ids
            // into one parameter object; position is fixed at 1.
            ChapterBean chapterBean = ChapterManager.getInstance().getChapterBean();

            PersonalParamBean personalParamBean = new PersonalParamBean();
            personalParamBean.setChapterBean(chapterBean);
            personalParamBean.setBookIdNum(mTutorialId);
            personalParamBean.setChapterId(mChapterId);
            personalParamBean.setPosition(1);
            personalParamBean.setBookIdStr(mBookId);

            PersonalReviewActivity.start(mContext, personalParamBean);
        }
    }

    /**
     * Toggles between all and none: from state 2 it goes to 0, and from 0 or 1 it goes to 2. The
     * word child is told only on the word tab; the icon is not changed here.
     */
    private void dealSelectAll() {
        if (isSelectAll == 2) {//取消全选
            isSelectAll = 0;
            if (mTagIndex == WORD_INDEX) {
                if (null != mEnglishWordFragment) {
                    mEnglishWordFragment.wholeSelect(false);
                }
            }
        } else {//全选
            isSelectAll = 2;
            if (mTagIndex == WORD_INDEX) {
                if (null != mEnglishWordFragment) {
                    mEnglishWordFragment.wholeSelect(true);
                }
            }
        }
    }


    /**
     * Sends the chapter id and name to UpLoadService under the study-path event tag.
     */
    private void upLoadData() {
        Intent intent = new Intent(mActivity, UpLoadService.class);
        intent.putExtra("tag", "NH_Study_Path_Event");
        intent.putExtra("chapterId", String.valueOf(mChapterId));
        intent.putExtra("chaptername", mChapterName);
        // Setting the package keeps the service intent inside this application.
        intent.setPackage(getContext().getPackageName());
        getContext().startService(intent);
    }

    /**
     * 刷新页面显示短流程
     */
    private void showResumeShortPathFragment() {
        // The page is again sent plus one, as with the entry button, and the entry image switches
        // to its dismiss form while the list is showing.
        mStudyShortPathFragment.setChapterAndTutorialId(mTutorialId, mChapterId, mShortPathPageIndex + 1);
        switchFragment(mStudyShortPathFragment).commit();
        isShowStudyPath = true;
        mImgShortPath.setImageResource(R.drawable.btn_short_study_path_dismiss);
    }


    public void showWordFragment() {
        if (mTagIndex == WORD_INDEX) {
            return;
        }
        updateTagView(WORD_INDEX);

        // Builds the same module_chapter title as initChildFragment, so the word child always gets
        // the current chapter context when its tab is opened.
        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(mModuleName)) {
            stringBuilder.append(mModuleName).append("_");
        }
        stringBuilder.append(mChapterName);
        mEnglishWordFragment.refresh(mPath, mBookId, stringBuilder.toString());
        switchFragment(mEnglishWordFragment).commit();
    }


    public void showBookFragment() {
        if (mTagIndex == BOOK_INDEX) {
            return;
        }
        updateTagView(BOOK_INDEX);

        // The text child is refreshed with the current page JSON every time its tab is opened, not
        // only once at creation.
        mEnglishTextFragment.refresh(mPath, mBookId, mChapterName, pageJsonStr);
        switchFragment(mEnglishTextFragment).commit();
    }

    public void showKnowledgeFragment() {
        if (mTagIndex == KNOWLEDGE_INDEX) {
            return;
        }

        updateTagView(KNOWLEDGE_INDEX);

        // A valid id loads the knowledge child; if short-path mode is on, the short-path list
        // stays in front instead.
        if (mChapterId > 0) {
            mKnowledgeFragment.setData(mTutorialId, mChapterId);
            if (isShowStudyPath) {
                switchFragment(mStudyShortPathFragment).commit();
            } else {
                switchFragment(mKnowledgeFragment).commit();
            }
        } else {
            // Without an id, the chapter is looked up by name with an empty module; when the id
            // arrives, observerBaseInfo resets mTagIndex and calls this method again, which then
            // takes the valid-id branch.
            if (!TextUtils.isEmpty(mChapterName)) {
                getBookIdViewModel.getChapterIdByChapterName(mTutorialId + "", "", mChapterName);
            }
            switchFragment(mKnowledgeFragment).commit();
        }
    }

    private void showEasyErrorFragment() {
        if (mTagIndex == EASY_ERROR_INDEX) {
            return;
        }
        updateTagView(EASY_ERROR_INDEX);

        // As on the knowledge tab, an unresolved id starts a name lookup, and the fragment is
        // switched in anyway.
        if (mChapterId > 0) {
            mEasyErrorFragment.setChapterId(mChapterId, mTutorialId);
        } else {
            if (!TextUtils.isEmpty(mChapterName)) {
                getBookIdViewModel.getChapterIdByChapterName(mTutorialId + "", "", mChapterName);
            }
        }

        switchFragment(mEasyErrorFragment).commit();
    }

    /**
     * The dialog shown here is closed by observerBaseInfo when the result arrives.
     */
    private void getMainKnowledgeData() {
        showWaitingDialog();
        mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
    }

    /**
     * Switches without the fade animation; the caller must commit the returned transaction.
     */
    private FragmentTransaction switchFragment(final Fragment to) {
        return switchFragment(to, false);
    }

    /**
     * Builds, but does not commit, a transaction that hides the current child and adds or shows
     * the target, then records the target as current. Child fragments are kept alive and hidden
     * rather than replaced.
     */
    private FragmentTransaction switchFragment(final Fragment to, boolean isStudyPath) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Switching to the fragment already shown returns an empty transaction, so committing it
        // changes nothing.
        if (currentFragment != null && currentFragment == to) {
            return transaction;
        }
        if (isStudyPath) {
            transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
        }

        // A fragment is added once, tagged with its class name; after that it is only shown and
        // hidden.
        if (!to.isAdded()) { // 先判断是否被add过
            if (currentFragment != null) {
                transaction.hide(currentFragment); // 隐藏当前的fragment，add下一个到Activity中
            }
            transaction.add(R.id.fl_main_content, to, to.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(to); // 隐藏当前的fragment，显示下一个
        }
        // Recorded before the commit, so the next switch hides this fragment even if the caller
        // never commits.
        currentFragment = to;
        return transaction;
    }

    private void startWordVoiceActivity() {
        ArrayList<EngDataFromSyncLearning> mEngDataFromSyncList = getWordEngDataList(1);
        String mBookName;
        String mBookChapterName;
        // Selection type 1 is used; an empty selection returns null from getWordEngDataList, so
        // this one check covers empty as well as missing.
        if (mEngDataFromSyncList == null) {//未选中任何内容
            GToast.showToast(mContext, "请选择单词！");
            return;
        }

        // Book and chapter names are read from MMKV, not from this fragment's fields, and default
        // to empty strings.
        mBookName = (String) (MMKVUtils.get(INTENT_KEY_BOOK_NAME, ""));
        mBookChapterName = (String) (MMKVUtils.get("book_chapter_name", ""));
        Intent intent = new Intent();
        // Uses an explicit component in another package, so the start fails if that activity is
        // not installed.
        final ComponentName componentName = new ComponentName("com.dortevio.synclearning", "com.dortevio.magichanzicollege.activity.WordTestSpeakActivity");
        intent.setComponent(componentName);
        intent.putExtra("mEngDataFromSyncList", mEngDataFromSyncList);
        intent.putExtra("bookId", mBookName);
        intent.putExtra("unit", mBookChapterName);
        startActivity(intent);

    }


    /**
     * Selected words become the dictation list and unselected ones the idle list, both mapped
     * field by field into DataElementSync. Play settings come from the host's settings service,
     * and the order is shuffled when random play is set.
     */
    private void startWordReadWriteActivity() {
        ArrayList<EngDataFromSyncLearning> mWordList = getWordEngDataList(2);
        // The unselected list may be null, which yields an empty idle list below rather than an
        // error.
        ArrayList<EngDataFromSyncLearning> mIdleDataList = getUnselectedWordEngDataList(2);
        if (mWordList == null) {//未选中任何内容
            GToast.showToast(mContext, "请选择单词！");
            return;
        }

        String bookid = (String) (MMKVUtils.get(INTENT_KEY_BOOK_NAME, ""));
        String unit = (String) (MMKVUtils.get("book_chapter_name", ""));
        if (mWordList == null || mWordList.size() == 0) {
            Log.e("kej", "enterWordTestWriteActivity: mWordList null");
            return;
        } else {
            Log.w("kej", "enterWordTestWriteActivity: mWordList=" + mWordList.size() + ";bookid=" + bookid + "; unit=" + unit);

        }

        List<DataElementSync> mSelectList = new ArrayList<DataElementSync>();
        for (int i = 0; i < mWordList.size(); i++) {
            EngDataFromSyncLearning info = mWordList.get(i);
            DataElementSync mElementSync = new DataElementSync();
            mElementSync.term = info.getWord();
            mElementSync.soundPath = info.getWordSoundPath();
            mElementSync.explain = info.getWordExplain();
            mElementSync.example = info.getWordExample();
            mElementSync.picPath = info.getWordPicPath();
            mElementSync.soundPath_chinese = info.getExplainSoundPath();
            mSelectList.add(mElementSync);
        }

        List<DataElementSync> mIdleList = new ArrayList<DataElementSync>();
        if (!(mIdleDataList == null || mIdleDataList.isEmpty())) {
            for (int i = 0; i < mIdleDataList.size(); i++) {
                EngDataFromSyncLearning info = mIdleDataList.get(i);
                DataElementSync mElementSync = new DataElementSync();
                mElementSync.term = info.getWord();
                mElementSync.soundPath = info.getWordSoundPath();
                mElementSync.explain = info.getWordExplain();
                mElementSync.example = info.getWordExample();
                mElementSync.picPath = info.getWordPicPath();
                mElementSync.soundPath_chinese = info.getExplainSoundPath();
                mIdleList.add(mElementSync);
            }
        }

        // Defaults used only if the service call throws partway through; each value assigned
        // before the RemoteException keeps its new value.
        int playMode = 1;  //1 顺序 2 乱序
        int playInterval = 10;  //播放间隔
        int playTimes = 2;  //重复播放次数
        int playStyle = SOUND_TYPE_ENGLISH;

        // Requires KnowledgeRelationActivity as host; the cast throws ClassCastException under any
        // other activity, and a null host or service stops the start.
        KnowledgeRelationActivity activity = (KnowledgeRelationActivity) getActivity();
        if (activity == null) {
            Log.e("kej", "enterWordTestWriteActivity: knowledgeRelationActivity is null !!!");
            return;
        }
        if (activity.settingService == null) {
            Log.e("kej", "enterWordTestWriteActivity: knowledgeRelationActivity.settingService is null !!!");
            return;
        }

        try {
            playMode = (activity.settingService.isPlayOrder()) ? 1 : 2;
            playInterval = activity.settingService.getPlayIntervalTime();
            playTimes = activity.settingService.getPlayTimes();
            playStyle = activity.settingService.getPlayLanguageMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.w("kej", "setInitState: playMode = " + playMode + playInterval + playTimes + "  " + playStyle);


        // Only the selected list is shuffled; the idle list keeps the fragment's order.
        if (playMode == 2)
            Collections.shuffle(mSelectList);


        // An implicit action intent; the dictation type is sent under two keys with the same
        // full-spell value.
        Intent intent = new Intent("com.dortevio.english_dictation");
        intent.putExtra(INTENT_KEY_ITEM, (ArrayList<DataElementSync>) mSelectList);
        intent.putExtra(INTENT_KEY_IDLE_ITEM, (ArrayList<DataElementSync>) mIdleList);
        intent.putExtra(INTENT_NAME_SUBJECT, "subject_en");
        intent.putExtra(SHAREDPREF_PLAY_TIMES, playTimes);
        intent.putExtra(SHAREDPREF_PLAY_LANGUAGE, playStyle);
        intent.putExtra(INTENT_KEY_LESSON_NAME, unit);
        intent.putExtra(INTENT_KEY_BOOK_NAME, bookid);
        intent.putExtra("dictationType", ENGLISH_DICTATION_FULL_SPELL_DICTATION);
        intent.putExtra("english_machine_dictation_type", ENGLISH_DICTATION_FULL_SPELL_DICTATION);
        intent.putExtra("sourceFrom", "knowledge_graph");
        intent.putExtra(SHAREDPREF_PLAY_INTERVAL_TIME, playInterval);
        startActivity(intent);
    }

    /**
     * 课文朗读、背诵
     *
     * @param recite_type
     */
    private void startBookReadActivity(int recite_type) {
        // Uses the single text item selected in the text child and stops with a toast when none is
        // selected.
        ClickStudyTalkTitleContent mEngDataFromSyncList = mEnglishTextFragment.getSelectListItem();
        if (mEngDataFromSyncList == null) {//未选中任何选项
            GToast.showToast(mActivity, "请选择对应课文");
            return;
        }
        // Read and recite share one action and differ only in recite_type: 1 for the read button,
        // 0 for recite.
        Intent mIntent = new Intent("com.dortevio.recite.action.en_sync_recite");
        mIntent.putExtra("sourcepath", mPath);
        mIntent.putExtra("from", mActivity.getPackageName());
        mIntent.putExtra("boxNo", mEngDataFromSyncList.getBoxNo());
        mIntent.putExtra("pageNo", mEngDataFromSyncList.getPageNo());
        mIntent.putExtra("priCatalogTag", mChapterName);
        mIntent.putExtra("textName", mEngDataFromSyncList.getTitleName());
        mIntent.putExtra("subject", "english");
        mIntent.putExtra("book_id", mBookId);
        mIntent.putExtra("recite_type", recite_type);
        startActivity(mIntent);
    }


    /**
     * Turns an empty selection into null, so callers need only a null check.
     */
    private ArrayList<EngDataFromSyncLearning> getWordEngDataList(int Type) {
        ArrayList<EngDataFromSyncLearning> mEngDataFromSyncList = mEnglishWordFragment.getSelectList(Type);
        if (Utils.isEmpty(mEngDataFromSyncList)) {
            return null;
        }
        return mEngDataFromSyncList;
    }

    /**
     * Like getWordEngDataList, but for the unselected words; empty becomes null.
     */
    private ArrayList<EngDataFromSyncLearning> getUnselectedWordEngDataList(int Type) {
        ArrayList<EngDataFromSyncLearning> mEngDataList;


        mEngDataList = mEnglishWordFragment.getUnselectList(Type);

        if (Utils.isEmpty(mEngDataList)) {
            return null;
        }

        return mEngDataList;
    }


    //知识点位置数据处理
    private MainKnowledgeBean setPositionToKnowledge(MainKnowledgeBean bean) {
        // Nine relative positions, each an x and y fraction; the first nine knowledge points get
        // them in order, for example point 0 at (0.5, 0.5) and point 1 at (0.3, 0.75), and any
        // point from the tenth on keeps its own values.
        float[][] pos = {{0.5f, 0.5f}, {0.3f, 0.75f}, {0.3f, 0.25f}, {0.7f, 0.25f}, {0.7f, 0.75f}, {0.25f, 0.5f}, {0.5f, 0.2f}, {0.75f, 0.5f}, {0.5f, 0.2f}};
        Log.d("zcl-test", "pos.length = " + pos.length);
        if (bean == null || bean.getData() == null || bean.getData().getChapterKnowledgeData() == null || bean.getData().getChapterKnowledgeData().getKnowledgeList() == null || bean.getData().getChapterKnowledgeData().getKnowledgeList().size() <= 0) {
            //无知识点数据，不处理
        } else {
            for (int i = 0; i < bean.getData().getChapterKnowledgeData().getKnowledgeList().size(); i++) {
                // The loop stops at the table size, so a list longer than nine never indexes past
                // pos.
                if (i < pos.length) {
                    //设置X轴位置
                    bean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setLocationX(pos[i][0]);
                    //设置Y轴位置
                    bean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setLocationY(pos[i][1]);
                } else {
                    break;
                }
            }
        }
        return bean;
    }

    //保存UserLastVisitBookBean数据
    private void saveVisitCache() {
        //Book数据
        if (mTutorialId > 0 || !TextUtils.isEmpty(mBookId)) {
            // Saved only when there is a tutorial id above 0 or a non-empty book id, so a visit
            // with neither is not recorded.
            UserLastVisitBookBean bookBean = new UserLastVisitBookBean();
            bookBean.setBookId(mBookId);
            bookBean.setPath(mPath);
            bookBean.setChapterName(mChapterName);
            bookBean.setMoudleName(mModuleName);
            bookBean.setSubjectName(mSubjectName);
            // Serialized with GsonHelper into one JSON string, which is stored as the last visited
            // book.
            String bookData = GsonHelper.toJson(bookBean);

            // Keyed by user, stage, grade and subject; the grade id must be numeric text, or
            // Integer.parseInt throws NumberFormatException.
            MMKVUtils.setLastVisitBookBean(KnowledgeApplication.getApplication().getUserInfoId(), KnowledgeApplication.getApplication().getXueDuan(),
                    Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()), NetworkEnvironment.getSubjectId(), bookData);
        }

    }
}
