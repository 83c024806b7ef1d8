/*
 * Shows one chapter's knowledge map and swaps child fragments (main map, easy-error list,
 * challenge list, study short path, general review) inside fl_main_content as the user picks a tab
 * or bottom button. Data comes in along one path: setData, onFragmentFirstVisible, resume handling
 * and the click handlers call getMainKnowledgeData, the view model posts a MainKnowledgeBean, and
 * the observer stores it in mMainData and runs initData. initData rebuilds the chapter state, tab
 * visibility and the starting tab. mTagIndex changes only through updateTagView, and
 * switchFragment tracks currentFragment so each child is added once and then hidden or shown.
 * Flags set before leaving for another activity (mKnowledgeBean, mResumeTag, isResumeShowStudyPath
 * and the children's need-update flags) tell onFragmentResume and initData what to reload and
 * which child to show on return.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathBean;
import com.dortevio.knowledge.mvvm.view.ExerciseActivity;
import com.dortevio.knowledge.mvvm.view.IntellDiagnosisActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.mvvm.view.adapter.ShortPathNewAdapter;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.knowledge.view.knowledgefilter.FilterState;
import com.dortevio.knowledge.view.knowledgefilter.KnowledgeFilterDialog;
import com.dortevio.pointline.bean.LowKnowledgeBean;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.bean.TotalPointBean;
import com.dortevio.pointline.utils.DataUtils;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.pointline.view.ZoomLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab constants below double as mTagIndex values, and ALL_REVIEW_INDEX is also written in the
 * code as MAIN_INDEX + 3; while it is selected, the three show methods return at once.
 */
public class MathKnowledgeFragmentOld extends BaseSubjectFragment {

    public static final int MAIN_INDEX = 0;

    public static final int EASY_ERROR_INDEX = 1;

    public static final int CHALLENGE_TOP_INDEX = 2;

    public static final int ALL_REVIEW_INDEX = 3;

    /**
     * Sentinel that the two-argument setData passes so that the stored book name and mBookId stay
     * as they are.
     */
    private static final String TAG_BOOK_NAME_IGNORE = "ignore";

    private static final int TAG_INTELLIGENT_DIAGNOSIS = 1;

    /**
     * Latest response from the view model, replaced on every emission; it may be null or lack
     * data, so every reader checks the chain first.
     */
    private MainKnowledgeBean mMainData;
    private LowKnowledgeBean mLowData;

    /**
     * Starts as a fresh instance that no real child can equal, so the first switchFragment call
     * always gets past the identity check.
     */
    private Fragment currentFragment = new Fragment();
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    private MainKnowledgeFragment mMainFragment;
    private ErrorChallengeTestFragment mEasyErrorFragment, mChallengeFragment;
    private GeneralReviewFragment mGeneralReviewFragment;

    private LinearLayout mLlMain;
    private ImageView mImgMain;
    private LinearLayout mLlEasyError;
    private ImageView mImgEasyError;
    private LinearLayout mLlChallengeTop;
    private ImageView mImgChallengeTop;
    /**
     * Tab requested through setTagIndex; initData uses it once and resets it to -1 in every
     * branch, so later reloads land on the main tab.
     */
    private int mFirstTagIndex;
    private String mChapterName;
    private String mBookId;
    private int mSubject;
    private String mSubjectName;
    /**
     * Copy of the last knowledge point opened in detail; a non-null value makes onFragmentResume
     * schedule a reload, and initData passes it to the main map and then clears it.
     */
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mKnowledgeBean;

    private KnowledgeFilterDialog mFilterDialog;
    private FilterState mState;
    /**
     * Starts at 0, which equals MAIN_INDEX, so the first updateTagView(MAIN_INDEX) returns early
     * and leaves the layout's own initial styling in place.
     */
    private int mTagIndex;
    private boolean isStandardMode = true;
    private int mResumeTag = 0; //0 主列表 1 智能诊断返回后

    private ImageView mImgShortPath;
    /**
     * True while the short-path child is shown in place of the main map; initData resets it
     * because each reload goes back to the main map.
     */
    private boolean isShowStudyPath = false;
    /**
     * Set when a knowledge item is opened from the short-path list, so that the next initData
     * reopens the short path if the chapter still has one, or shows a toast if it does not.
     */
    private boolean isResumeShowStudyPath = false;
    private ImageView mImgIntelligentDiagnosis;
    private ImageView mImgDoAllExercise;
    /**
     * Arguments are read back in onFragmentFirstVisible, and only when no positive tutorial id
     * (and not -6) was set earlier through setData.
     */
    public static MathKnowledgeFragmentOld newInstance(int tutorialId, int chapterId) {
        MathKnowledgeFragmentOld fragment = new MathKnowledgeFragmentOld();
        Bundle b = new Bundle();
        b.putInt("TAG_TUTORIAL_ID", tutorialId);
        b.putInt("TAG_CHAPTER_ID", chapterId);
        fragment.setArguments(b);
        return fragment;
    }

    public int getTutorialId() {
        return mTutorialId;
    }

    public int getChapterId() {
        return mChapterId;
    }

    /**
     * Delegates with the ignore sentinel, so only the ids change and the stored book name is kept.
     */
    public void setData(int tutorialId, int chapterId) {
        setData(tutorialId, chapterId, TAG_BOOK_NAME_IGNORE);
    }

    /**
     * An empty or null bookName clears both mBookId and the persisted name; the sentinel leaves
     * both alone; any other value stores both. The reload runs only once mViewModel exists,
     * otherwise onFragmentFirstVisible picks up the ids.
     */
    public void setData(int tutorialId, int chapterId, String bookName) {
        mTutorialId = tutorialId;
        mChapterId = chapterId;

        // A new chapter must not reopen the short path left over from the previous one.
        isResumeShowStudyPath = false;

        if(TextUtils.isEmpty(bookName)){
            mBookId = "";
            MMKVUtils.put("TASK_CLOCK_BOOK_NAME","");
        }else{
            if(!bookName.equals(TAG_BOOK_NAME_IGNORE)){
                mBookId = bookName;
                MMKVUtils.put("TASK_CLOCK_BOOK_NAME", bookName);
            }
        }
        if (mViewModel != null) {
            getMainKnowledgeData();  //重新刷新数据
        }
    }

    public void setTagIndex(int index) {
        mFirstTagIndex = index;
    }

    /**
     * Cached from the latest response; updateTagView reads them when it goes back to the main tab,
     * so only tabs with data reappear.
     */
    private int yctFlag = 0;
    private int yztFlag = 0;
    /**
     * Runs on each view-model emission, and findViewById must already have run because it changes
     * views directly. The order is: feed the main map, refresh the chapter state and short-path
     * button, set tab visibility, then choose the child to show.
     */
    private void initData() {
        //刷新图形
        if (mMainFragment == null) {
            initChildFragment();
        }
        // Clearing the point right after handing it over stops the next resume from scheduling
        // another reload for the same tap.
        mMainFragment.setData(mMainData, mKnowledgeBean);  //主图
        mKnowledgeBean = null;
        boolean hasShortPath = false;
        if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null) {
            //刷新目录标题
            if (TextUtils.isEmpty(mMainData.getData().getSubjectName())) {
                mSubjectName = "";
            } else {
                mSubjectName = mMainData.getData().getSubjectName() + "   ";
            }
            mSubject = mMainData.getData().getSubjectId();
            mChapterId = mMainData.getData().getChapterId();
            // The tutorial id is taken from the response only when checkDisplayMode returns true;
            // otherwise the caller's id is kept.
            if (NetworkEnvironment.checkDisplayMode()) {
                mTutorialId = mMainData.getData().getTutorialId();
            }
            mChapterName = mMainData.getData().getChapterKnowledgeData().getChapterName();
            // Persists the chapter name and id under the TASK_CLOCK keys, next to the book name
            // that setData writes.
            MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME",mChapterName);
            MMKVUtils.put("TASK_CLOCK_CHAPTER_ID",mChapterId);
            // A nonzero optimalFlag shows the short-path button and resets its icon to the open
            // state, since any reload lands on the main map.
            if (mMainData.getData().getChapterKnowledgeData().getOptimalFlag() != 0) {
                mImgShortPath.setVisibility(View.VISIBLE);
                mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
                hasShortPath = true;
            } else {
                mImgShortPath.setVisibility(View.GONE);
                // The user came back from a short-path detail, but the chapter no longer offers a
                // path, so the flag is dropped with a toast instead of reopening.
                if (isResumeShowStudyPath) {
                    isResumeShowStudyPath = false;
                    Toast.makeText(getActivity(), "已完成基础学习，继续学习易错题吧~", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            mImgShortPath.setVisibility(View.GONE);
            isResumeShowStudyPath = false;
        }

        isShowStudyPath = false;
        //刷新列表
        if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null) {
            if (mMainData.getData().getChapterKnowledgeData().getYctFlag() == 1) {
                yctFlag = 1;
                mLlEasyError.setVisibility(View.VISIBLE);
            } else {
                yctFlag = 0;
                mLlEasyError.setVisibility(View.GONE);
            }
            if (mMainData.getData().getChapterKnowledgeData().getYztFlag() == 1) {
                yztFlag = 1;
                mLlChallengeTop.setVisibility(View.VISIBLE);
            } else {
                yztFlag = 0;
                mLlChallengeTop.setVisibility(View.GONE);
            }
        }else{
            yctFlag = 0;
            yztFlag = 0;
            mLlEasyError.setVisibility(View.GONE);
            mLlChallengeTop.setVisibility(View.GONE);
        }
        // Example: after setTagIndex(1) with yctFlag 0, this branch shows a toast, falls back to
        // the main tab and commits the main map, and mFirstTagIndex is already -1.
        if (mFirstTagIndex == EASY_ERROR_INDEX) {
            mFirstTagIndex = -1;
            if (yctFlag == 1) {
                showEasyErrorFragment();
            } else {
                Toast.makeText(getActivity(), "本章节没有易错题，去切换章节看看吧", Toast.LENGTH_SHORT).show();
                updateTagView(MAIN_INDEX);
                switchFragment(mMainFragment).commit();
            }
        } else if (mFirstTagIndex == CHALLENGE_TOP_INDEX) {
            mFirstTagIndex = -1;
            if (yztFlag == 1) {
                showChallengeTopFragment();
            } else {
                Toast.makeText(getActivity(), "本章节没有压轴题，去切换章节看看吧", Toast.LENGTH_SHORT).show();
                updateTagView(MAIN_INDEX);
                switchFragment(mMainFragment).commit();
            }
        } else {
            mFirstTagIndex = -1;
            updateTagView(MAIN_INDEX);
            switchFragment(mMainFragment).commit();
            // Reopening the short path only after the main map is committed makes the short-path
            // transaction hide the main map.
            if (hasShortPath && isResumeShowStudyPath) {
                isResumeShowStudyPath = false;
                showResumeShortPathFragment();
            }
        }
    }

    /**
     * Creates each child at most once. The listeners read fields such as mTutorialId and
     * mChapterId at tap time, so they always use the current chapter.
     */
    private void initChildFragment() {
        if (mMainFragment == null) {
            mMainFragment = MainKnowledgeFragment.newInstance(mMainData);
            mMainFragment.setPointClickListener(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
                @Override
                public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean, View v) {
                    // Stored so that onFragmentResume reloads the map and initData can hand this
                    // point back to the main fragment.
                    mKnowledgeBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(bean);
                    KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
                    knowledgeDetailData.setmBookId(String.valueOf(mTutorialId));
                    knowledgeDetailData.setBookName(mBookId);
                    knowledgeDetailData.setmKnowledgeId(String.valueOf(bean.getKnowledgeId()));
                    knowledgeDetailData.setChapterId(String.valueOf(mChapterId));
                    knowledgeDetailData.setSubjecId(NetworkEnvironment.getSubjectId());
                    // Set before each detail launch from the map or the short path.
                    Constants.jumpFrom = "relation";
                    KnowledgeDetailActivity.start(mContext, knowledgeDetailData);
                    // A detail visit may change what the lists show, so both are marked stale and
                    // reload the next time they are shown or resumed.
                    if (mEasyErrorFragment != null) {
                        mEasyErrorFragment.setNeedUpdateData(true);
                    }
                    if (mChallengeFragment != null) {
                        mChallengeFragment.setNeedUpdateData(true);
                    }
                }
            });
            mMainFragment.setScaleListener(new ZoomLayout.IZoomScaleEndListener() {
                @Override
                public void onScaleEnd(float scale) {
                    // isFastClick drops scale-end callbacks that come too close together, so the
                    // low-level view is requested once per gesture.
                    if (Utils.isFastClick()) {
                        return;
                    }
                    if (mEventListener != null) {
                        mEventListener.onShowLowKnowledgeEvent(mChapterName);
                    }
                }
            });
            mMainFragment.setOnReloadData(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMainKnowledgeData();
                }
            });
        }
        if (mEasyErrorFragment == null) {
            // Type 1 is the easy-error list and type 2 the challenge list; the same numbers are
            // sent as the topic type when the whole list is practised.
            mEasyErrorFragment = ErrorChallengeTestFragment.newInstance(1, mChapterId);
        }
        if (mChallengeFragment == null) {
            mChallengeFragment = ErrorChallengeTestFragment.newInstance(2, mChapterId);
        }
        if (mStudyShortPathFragment == null) {
            // The ids given here are refreshed through setChapterAndTutorialId each time the short
            // path is shown.
            mStudyShortPathFragment = StudyShortPathFragment.newInstance(mTutorialId, mChapterId);
            mStudyShortPathFragment.setKnowledgeItemListener(new ShortPathNewAdapter.IOnShortPathItemListener() {
                @Override
                public void onItemListener(StudyShortPathBean.DataBean.KnowledgeListBean bean) {
                    KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
                    knowledgeDetailData.setmBookId(String.valueOf(mTutorialId));
                    knowledgeDetailData.setBookName(mBookId);
                    knowledgeDetailData.setmKnowledgeId(String.valueOf(bean.getKnowledgeId()));
                    knowledgeDetailData.setChapterId(String.valueOf(mChapterId));
                    Constants.jumpFrom = "relation";
                    KnowledgeDetailActivity.start(mContext, knowledgeDetailData);

                    // Looks up the tapped id in the current chapter's list so the main map gets
                    // the full point after the reload; it stops at the first match and leaves
                    // mKnowledgeBean unchanged when nothing matches.
                    List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> knowledgeList = mMainData.getData().getChapterKnowledgeData().getKnowledgeList();
                    for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beanK :knowledgeList
                         ) {
                        if(bean.getKnowledgeId() == beanK.getKnowledgeId()){
                            mKnowledgeBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(beanK);
                            break;
                        }
                    }

                    // Makes the reload triggered on resume reopen the short path.
                    isResumeShowStudyPath = true;
                }
            });
        }

        if (mGeneralReviewFragment == null) {
            mGeneralReviewFragment = GeneralReviewFragment.newInstance(mTutorialId);
            mGeneralReviewFragment.setNotifyEventListener(new GeneralReviewFragment.INotifyEventListener() {
                @Override
                public void updateDirTitle(String title) {
                    if (mEventListener != null) {
                        mEventListener.updateDir(title);
                    }
                }

                @Override
                public void updateReport(String title, String url) {
                    if (mEventListener != null) {
                        mEventListener.updateReport(title, url);
                    }
                }

                // Leaving review mode goes through updateTagView(MAIN_INDEX), one of only two ways
                // out of ALL_REVIEW_INDEX, before the chapter changes and the data reloads.
                @Override
                public void intoMainFragment(int chapterId) {
                    updateTagView(MAIN_INDEX);
                    switchFragment(mMainFragment).commit();
                    mChapterId = chapterId;
                    getMainKnowledgeData();
                }

                @Override
                public void showPersonalBtn(boolean Visible) {
                }
            });
        }
    }

    /**
     * Sets up context, ids and children, then requests data. Example: newInstance(0, 5) with no
     * earlier setData reads tutorial 0, so no request is sent until setData supplies a usable id.
     */
    @Override
    public void onFragmentFirstVisible() {
        mContext = getContext();
        if (getArguments() != null && mTutorialId != -6 && mTutorialId <= 0) {
            mTutorialId = getArguments().getInt("TAG_TUTORIAL_ID", -1);
            mChapterId = getArguments().getInt("TAG_CHAPTER_ID", -1);
        }
        // Fixed subject 2, the same value that onFragmentResume writes to NetworkEnvironment.
        mSubject = 2;
        mData = DataUtils.createData();
        initChildFragment();
        if (mTutorialId > 0 || mTutorialId == -6) {
            //请求主列表数据
            getMainKnowledgeData();
        }

    }

    /**
     * Decides what to refresh on return. A pending knowledge point means a return from detail, so
     * it schedules a delayed reload. mResumeTag 1 means a return from intelligent diagnosis, so it
     * reloads now and marks both lists stale. On a list tab, the list is shown again only if it is
     * stale.
     */
    @Override
    public void onFragmentResume() {
        NetworkEnvironment.setSubjectId(2);

        Log.d("zcl-test", "onFragmentResume");
        if (mTagIndex == MAIN_INDEX) {
            if (mKnowledgeBean != null) {
                if (isShowStudyPath) {
                    // If the short path was on screen, it switches back to the main map first;
                    // initData then reopens the short path when isResumeShowStudyPath is set.
                    switchFragment(mMainFragment).commit();
                    isShowStudyPath = false;
                }
                // The 500 ms delay runs on mMainRequestHandler, which onFragmentPause clears, so
                // the request is dropped if the user leaves again first.
                mMainRequestHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainKnowledgeData();
                    }
                }, 500);
            } else if (mResumeTag == 1) {
                mResumeTag = 0;
                mEasyErrorFragment.setNeedUpdateData(true);
                mChallengeFragment.setNeedUpdateData(true);
                getMainKnowledgeData();
            }
        } else if (mTagIndex == EASY_ERROR_INDEX) {
            if (mEasyErrorFragment.isNeedUpdateData()) {
                showEasyErrorFragment();
                // Marks the main map stale so that switching back to it triggers a reload.
                mMainFragment.setNeedUpdateData(true);
            }
        } else if (mTagIndex == CHALLENGE_TOP_INDEX) {
            if (mChallengeFragment.isNeedUpdateData()) {
                showChallengeTopFragment();
                mMainFragment.setNeedUpdateData(true);
            }
        }
    }

    @Override
    public void onFragmentPause() {
        // Cancels any pending delayed reload scheduled by onFragmentResume.
        mMainRequestHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void registViewModel() {
        // Bound to this fragment's lifecycle; every emission goes through observer to initData.
        mViewModel.getMainDataMutableLiveData().observe(this, observer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_math;
    }

    /**
     * Binds the tab rows and bottom buttons and routes them all to onClick; the ids checked there
     * must match the ones registered here.
     */
    @Override
    protected void findViewById(View view) {
        super.findViewById(view);
        mImgMain = view.findViewById(R.id.img_main);
        mImgEasyError = view.findViewById(R.id.img_easy_error);
        mImgChallengeTop = view.findViewById(R.id.img_challenge_test);
        mLlMain = view.findViewById(R.id.ll_main);
        mLlEasyError = view.findViewById(R.id.ll_easy_error);
        mLlChallengeTop = view.findViewById(R.id.ll_challenge_test);
        mLlMain.setOnClickListener(this);
        mLlEasyError.setOnClickListener(this);
        mLlChallengeTop.setOnClickListener(this);

        mImgShortPath = view.findViewById(R.id.img_short_study_path);
        mImgShortPath.setOnClickListener(this);
        mImgIntelligentDiagnosis = view.findViewById(R.id.img_intelligent_diagnosis);
        mImgIntelligentDiagnosis.setOnClickListener(this);
        mImgDoAllExercise = view.findViewById(R.id.img_chapter_all_exercise);
        mImgDoAllExercise.setOnClickListener(this);
    }

    @Override
    public boolean isShowStudyPath() {
        return false;
    }

    /**
     * Does nothing, including the bottom buttons, when the index is unchanged. ALL_REVIEW keeps
     * the main highlight but hides both list tabs; the main case brings them back only when their
     * flags are 1.
     */
    private void updateTagView(int index) {
        if (index == mTagIndex) {
            return;
        }
        mTagIndex = index;
        switch (mTagIndex) {
            case MAIN_INDEX:
                mLlMain.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlEasyError.setBackground(null);
                mLlChallengeTop.setBackground(null);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map_select);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top);

                if (yctFlag == 1) {
                    mLlEasyError.setVisibility(View.VISIBLE);
                }
                if (yztFlag == 1) {
                    mLlChallengeTop.setVisibility(View.VISIBLE);
                }
                break;

            case EASY_ERROR_INDEX:
                mLlEasyError.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlMain.setBackground(null);
                mLlChallengeTop.setBackground(null);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error_select);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top);

                break;

            case CHALLENGE_TOP_INDEX:
                mLlChallengeTop.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlMain.setBackground(null);
                mLlEasyError.setBackground(null);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top_select);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);

                break;

            case ALL_REVIEW_INDEX:
                mLlMain.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlEasyError.setBackground(null);
                mLlChallengeTop.setBackground(null);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map_select);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top);
                mLlEasyError.setVisibility(View.GONE);
                mLlChallengeTop.setVisibility(View.GONE);
                break;
        }
        updateBottomButton(mTagIndex);
    }

    /**
     * Visibility table: the main tab shows the ball layout, diagnosis button and, if optimalFlag
     * is set, the short path; list tabs show only the whole-chapter exercise button; review hides
     * all three buttons.
     */
    private void updateBottomButton(int index) {
        if(index == MAIN_INDEX){
            mBallLaylout.setVisibility(View.VISIBLE);
        }else{
            mBallLaylout.setVisibility(View.GONE);
        }

        switch (index) {
            case MAIN_INDEX:
                mImgIntelligentDiagnosis.setVisibility(View.VISIBLE);
                mImgDoAllExercise.setVisibility(View.GONE);
                if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null && mMainData.getData().getChapterKnowledgeData().getOptimalFlag() != 0) {
                    mImgShortPath.setVisibility(View.VISIBLE);
                } else {
                    mImgShortPath.setVisibility(View.GONE);
                }
                break;
            case MAIN_INDEX + 3:
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgDoAllExercise.setVisibility(View.GONE);
                mImgShortPath.setVisibility(View.GONE);
                break;

            case EASY_ERROR_INDEX:
            case CHALLENGE_TOP_INDEX:
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgDoAllExercise.setVisibility(View.VISIBLE);
                mImgShortPath.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_main) {
            showMainFragment();
        } else if (viewId == R.id.ll_easy_error) {
            showEasyErrorFragment();
        } else if (viewId == R.id.ll_challenge_test) {
            showChallengeTopFragment();
        } else if (viewId == R.id.img_short_study_path) {
            // Closing the short path reloads the main map first if it was marked stale; both
            // directions use the fade animation because isStudyPath is true.
            if (isShowStudyPath) {
                if (mMainFragment.isNeedUpdateData()) {
                    mMainFragment.setNeedUpdateData(false);
                    getMainKnowledgeData();
                }
                switchFragment(mMainFragment, true).commit();
                isShowStudyPath = false;
                mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
            } else {
                mStudyShortPathFragment.setChapterAndTutorialId(mTutorialId, mChapterId, 1);
                switchFragment(mStudyShortPathFragment, true).commit();
                isShowStudyPath = true;
                mImgShortPath.setImageResource(R.drawable.btn_short_study_path_dismiss);
                // Each time the short path is opened, a study-path event for the current chapter
                // is sent to the upload service.
                upLoadData();
            }

        } else if (viewId == R.id.img_intelligent_diagnosis) {
            //进入智能诊断页页面
            if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null) {
                // Makes onFragmentResume reload the map and mark both lists stale when diagnosis
                // returns.
                mResumeTag = 1;
                ArrayList<String> arr = new ArrayList<>();
                List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> list = mMainData.getData().getChapterKnowledgeData().getKnowledgeList();
                for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean : list) {
                    // Only positive knowledge ids are passed on, as strings; entries with zero or
                    // negative ids are skipped.
                    if (bean.getKnowledgeId() > 0) {
                        arr.add("" + bean.getKnowledgeId());
                    }

                }
                IntellDiagnosisActivity.start(mContext, "" + mTutorialId,
                        "" + mMainData.getData().getChapterKnowledgeData().getKnowledgeNum(),
                        "" + mChapterId, arr, mMainData.getData().getChapterKnowledgeData().getChapterName(),"");
            } else {
                Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.img_personal_remark) {
            // Only refreshes mChapterBean from the ChapterManager singleton; getDirItemBean reads
            // that field.
            mChapterBean = ChapterManager.getInstance().getChapterBean();
        } else if (viewId == R.id.img_chapter_all_exercise) {
            //点击 全章练习
            if (mTagIndex == EASY_ERROR_INDEX) {
                // Marks the list stale before leaving so that, on return, onFragmentResume shows
                // it again with fresh data. An empty id list shows a toast and no exercise starts.
                mEasyErrorFragment.setNeedUpdateData(true);
                // 跳转到 习题页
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
                ExerciseActivity.start(mContext, exerciseParam);

            } else if (mTagIndex == CHALLENGE_TOP_INDEX) {
                mChallengeFragment.setNeedUpdateData(true);
                // 跳转到 习题页
                ArrayList<String> qIds = mChallengeFragment.getQuestionIds();
                if (Utils.isEmpty(qIds)) {
                    GToast.showToast(mActivity, "暂无数据");
                    return;
                }
                ExerciseParam exerciseParam = new ExerciseParam();
                exerciseParam.setmKnowledgeId("");
                exerciseParam.setQuestionIds(qIds);
                exerciseParam.setKnowledgeName(mChapterName);
                exerciseParam.setTopicType(String.valueOf(2));
                ExerciseActivity.start(mContext, exerciseParam);

            }


        }
    }




    /**
     * Same as opening the short path from its button, but without sending the upload event.
     */
    private void showResumeShortPathFragment() {
        mStudyShortPathFragment.setChapterAndTutorialId(mTutorialId, mChapterId, 1);
        switchFragment(mStudyShortPathFragment, true).commit();
        isShowStudyPath = true;
        mImgShortPath.setImageResource(R.drawable.btn_short_study_path_dismiss);
    }

    /**
     * Starts UpLoadService with the event tag and the current chapter id and name.
     */
    private void upLoadData() {
        Intent uploadIntentService = new Intent(mActivity, UpLoadService.class);
        uploadIntentService.putExtra("tag", "NH_Study_Path_Event");
        uploadIntentService.putExtra("chapterId", String.valueOf(mChapterId));
        uploadIntentService.putExtra("chaptername", mChapterName);

        // Setting the package makes the intent resolve only within this app.
        uploadIntentService.setPackage(getContext().getPackageName());
        getContext().startService(uploadIntentService);
    }

    public void setChapterBean(ChapterBean bean) {
        mChapterBean = bean;
    }


    /**
     * Ignored in review mode. Otherwise it returns to the short path if that was the last child
     * shown on this tab, or reloads a stale main map before showing it.
     */
    public void showMainFragment() {
        if (mTagIndex == MAIN_INDEX + 3) {
            return;
        }
        updateTagView(MAIN_INDEX);
        if (isShowStudyPath) {
            switchFragment(mStudyShortPathFragment).commit();
        } else {
            if (mMainFragment.isNeedUpdateData()) {
                mMainFragment.setNeedUpdateData(false);
                getMainKnowledgeData();
            }
            switchFragment(mMainFragment).commit();
        }
    }

    private void showEasyErrorFragment() {
        if (mTagIndex == MAIN_INDEX + 3) {
            return;
        }
        updateTagView(EASY_ERROR_INDEX);
        // Passes the current ids each time, because the list was created with the chapter id known
        // at that moment.
        mEasyErrorFragment.setChapterId(mChapterId, mTutorialId);
        switchFragment(mEasyErrorFragment).commit();
    }

    private void showChallengeTopFragment() {
        if (mTagIndex == MAIN_INDEX + 3) {
            return;
        }
        updateTagView(CHALLENGE_TOP_INDEX);
        mChallengeFragment.setChapterId(mChapterId, mTutorialId);
        switchFragment(mChallengeFragment).commit();
    }

    /**
     * Selects review mode and picks the review's start from the length of bean.getNo(). Example:
     * null gives (-1, 0, 0); full length 9 gives (id, 2, 1); any other full length gives (id, 1,
     * 1); a shorter length of 3 gives (-1, 0, 0); any other shorter length gives (id, 1, 0).
     */
    public void showGeneralReviewFragment(ChapterItemBean bean) {
        updateTagView(MAIN_INDEX + 3);
        if (bean == null) {
            mGeneralReviewFragment.setFirstData(mTutorialId, -1, 0, 0);
        } else {
            if (bean.getNo().length() == bean.getMaxLen()) {
                if (bean.getNo().length() == 9) {
                    mGeneralReviewFragment.setFirstData(mTutorialId, bean.getId(), 2, 1);
                } else {
                    mGeneralReviewFragment.setFirstData(mTutorialId, bean.getId(), 1, 1);
                }
            } else {
                if (bean.getNo().length() == 3) {
                    mGeneralReviewFragment.setFirstData(mTutorialId, -1, 0, 0);
                } else {
                    mGeneralReviewFragment.setFirstData(mTutorialId, bean.getId(), 1, 0);
                }
            }
        }
        switchFragment(mGeneralReviewFragment).commit();
    }

    /**
     * The waiting dialog opened here is closed by the observer when the response arrives.
     */
    private void getMainKnowledgeData() {
        showWaitingDialog();
        mViewModel.getMainKnowledgeData(mTutorialId, mChapterId);
    }

    private Observer<MainKnowledgeBean> observer = new Observer<MainKnowledgeBean>() {
        @Override
        public void onChanged(MainKnowledgeBean dataBean) {
            cancelWaitingDialog();
            mMainData = dataBean;
            initData();
        }
    };

    private ChapterBean mChapterBean;

    /**
     * Returns null for a non-positive id or when no item matches; mChapterBean has to be set
     * first, through setChapterBean or the personal-remark click.
     */
    private ChapterItemBean getDirItemBean(int chapterId) {
        if (chapterId <= 0) {
            return null;
        }

        for (ChapterItemBean dataDTO : mChapterBean.getData()) {
            if (dataDTO.getId() == chapterId) {
                return dataDTO;
            }
        }
        return null;
    }


    /**
     * Built by DataUtils.createData in onFragmentFirstVisible.
     */
    private TotalPointBean mData;

    private FragmentTransaction switchFragment(Fragment targetFragment) {
        return switchFragment(targetFragment, false);
    }

    /**
     * Returns an uncommitted transaction that the caller must commit; currentFragment is updated
     * before that commit. If the target is already current, the returned transaction is empty. A
     * new target is added with its class name as tag and hides the current child; an added one is
     * shown while the current one is hidden.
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

    private StudyShortPathFragment mStudyShortPathFragment;
    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so the
     * delayed reload runs on that thread.
     */
    private final Handler mMainRequestHandler = new Handler();

    /**
     * mMainFragment exists only after initChildFragment has run, which happens when the fragment
     * is first shown.
     */
    public void resetScale() {
        mMainFragment.resetScale();
    }

    /**
     * Marks both lists stale so they reload the next time they are shown; each is null-checked
     * because this may run before the children exist.
     */
    public void demoModeResetData(){
        if (mEasyErrorFragment!= null) {
            mEasyErrorFragment.setNeedUpdateData(true);
        }
        if (mChallengeFragment!= null) {
            mChallengeFragment.setNeedUpdateData(true);
        }
    }
}
