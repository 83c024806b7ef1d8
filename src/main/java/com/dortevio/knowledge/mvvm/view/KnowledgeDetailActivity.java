/*
 * Shows one knowledge point as a menu list plus a frame that holds one tab fragment at a time.
 * Launch data from the intent, or from a later intent in onNewIntent, fills the knowledge, book
 * and subject fields. Once permissions are granted, a missing book id is first resolved from the
 * book name, then a missing knowledge id from the knowledge name and learning period, and then the
 * menu list is requested. The menu observer fills the list and picks a tab. onSelected creates
 * each tab fragment lazily, and switchFragment hides the current one and adds or shows the target,
 * so the fragment fields and currentFragment must stay in step. A separate request decides whether
 * the frequency-analysis header button appears.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvotec.util.HandlerUtil;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.exam.util.SoftKeyBoardListener;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseKnowledgePermissionActivity;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.ExamTabBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseFragmentParam;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.bean.GetKnowledgeIDBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.KnowlesgeDetailsListBean;
import com.dortevio.knowledge.mvvm.view.adapter.KnowDetailTypeAdapter;
import com.dortevio.knowledge.mvvm.view.fragment.DetailChallengeFinalFragment;
import com.dortevio.knowledge.mvvm.view.fragment.EnglishExerciseFragment;
import com.dortevio.knowledge.mvvm.view.fragment.ExerciseFragment;
import com.dortevio.knowledge.mvvm.view.fragment.MisTakeFragemnt;
import com.dortevio.knowledge.mvvm.view.fragment.StudyFragment;
import com.dortevio.knowledge.mvvm.view.fragment.TestPhaseFragment;
import com.dortevio.knowledge.mvvm.viewmodel.ExamLocationViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.movement.sync.NoahMovement_Sync;
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.method.WordMovementMethod;
import com.dortevio.textpage.text.style.URLSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 知识图谱二级页
 */
public class KnowledgeDetailActivity extends BaseMvvmActivity<KnowledgeDetailViewModel> {

    /**
     * Starts as a blank fragment that is never added, so the first switchFragment call always has
     * a fragment to hide; after that it holds the tab last switched to.
     */
    private Fragment currentFragment = new Fragment();//默认只显示知识学习

    private StudyFragment studyFragment;//知识学习
    private TestPhaseFragment testPhaseFragment;//课本训练
    private ExerciseFragment exerciseFragment;//知识挑战
    private EnglishExerciseFragment englishExerciseFragment;//英语知识挑战
    private MisTakeFragemnt misTakeFragemnt;//错题库
    private DetailChallengeFinalFragment lastQuestionFragment; //终极挑战
    /**
     * Overwritten by every switchFragment call and by onNewIntent; only the transaction just begun
     * is meaningful.
     */
    private FragmentTransaction transaction;
    private RecyclerView knowledgeDetailRecycler;
    /**
     * Filled in place by the menu observer; this same instance was handed to the adapter when the
     * adapter was created.
     */
    private List<KnowlesgeDetailsListBean.DataDTO.MenuListDTO> knowlesgeDetailsListBeanList;
    private KnowDetailTypeAdapter mAdapter;
    private FrameLayout mFrameLayout;
    /**
     * Comes from the launch data as a menu id. getItemIndex later overwrites it with the list
     * index it finds, which is 0 when the id is absent.
     */
    private int selectPosition = -1;//跳转的tab
    private String selectQuestionId = "";//跳转的题目
    private String mKnowledgeId;
    private String knowledgeName;

    private String subjectName;   // 科目名称
    private String learnPeriod;    // 学段
    private String mBookId;       // 书本id
    private String chapterId;     // 章节id
    private String mBookName;         // 书本名称
    private GetBookIdViewModel getBookIdViewModel;
    /**
     * Copied from each menu response before a tab is chosen, so a TestPhaseFragment created
     * afterwards receives the current value.
     */
    private int hasYzLxtFlag;
    /**
     * A non-empty subject name replaces the id from the launch data; the result is pushed to
     * NetworkEnvironment only when it is above 0.
     */
    private int sujectId;
    private String from;       // 统计页面来源
    private int mFunctionTag; // 功能跳转标记，大于0时先隐藏页面
    private String mJumpKnowQuesIds; //跳过来的题目id
    private RelativeLayout rootLayout;
    WordMovementMethod mKnowStudyMovementMethod;
    /**
     * Request code for the permission request in initData; the callbacks here ignore it.
     */
    private static final int FUNCTION_STATE_PERMISSION = 68;

    /**
     * Created on the first getFrequency call and reused afterwards, so its observer is registered
     * only once.
     */
    private ExamLocationViewModel examLocationViewModel;

    /**
     * The data travels as the "knowledgeDetailData" extra, which initData and onNewIntent read
     * back with getSerializableExtra.
     */
    public static void start(Context context, KnowledgeDetailData knowledgeDetailData) {
        Intent intent = new Intent(context, KnowledgeDetailActivity.class);
        intent.putExtra("knowledgeDetailData", knowledgeDetailData);
        context.startActivity(intent);
    }

    /**
     * 传入空Bundle，不保存Fragment状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The framework's state is written into a throwaway Bundle, so outState receives nothing
        // from super. On recreation no tab fragments come back, and onSelected builds fresh ones.
        super.onSaveInstanceState(new Bundle());
    }

    /**
     * Caches the first attached fragment of each tab type in its field, but only while that field
     * is null. A fragment the manager attaches on its own is then reused by onSelected instead of
     * being created a second time.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (exerciseFragment == null && fragment instanceof ExerciseFragment) {
            exerciseFragment = (ExerciseFragment) fragment;
        }
        if (englishExerciseFragment == null && fragment instanceof EnglishExerciseFragment) {
            englishExerciseFragment = (EnglishExerciseFragment) fragment;
        }
        if (lastQuestionFragment == null && fragment instanceof DetailChallengeFinalFragment) {
            lastQuestionFragment = (DetailChallengeFinalFragment) fragment;
        }

        if (studyFragment == null && fragment instanceof StudyFragment) {
            studyFragment = (StudyFragment) fragment;
        }
        if (testPhaseFragment == null && fragment instanceof TestPhaseFragment) {
            testPhaseFragment = (TestPhaseFragment) fragment;
        }
        if (misTakeFragemnt == null && fragment instanceof MisTakeFragemnt) {
            misTakeFragemnt = (MisTakeFragemnt) fragment;
        }

    }

    @Override
    protected void initData() {
        // Runs before any view or view-model setup; whatever it prepares is application-wide
        // rather than held by this activity.
        KnowledgeApplication.getApplication().initStage();
        getImgRightRight().setBackgroundResource(R.drawable.btn_location);
        getImgRightRight().setVisibility(View.VISIBLE);
        getImgRightRight().setOnClickListener(onClickListener);


        //初始化展示背景
        setRlHeadViewBackgroundResource(R.drawable.bg_knowledge_detail_header);
        // The views must be found before initFunction runs below, because initFunction changes
        // rootLayout's visibility.
        rootLayout = findViewById(R.id.ll_root);
        knowledgeDetailRecycler = (RecyclerView) findViewById(R.id.knowledge_detail_recycler);
        mFrameLayout = (FrameLayout) findViewById(R.id.knowledge_detail_frame);
        // Every observer is registered before the first request is fired from the permission
        // callback, so no response is delivered before it can be handled.
        mViewModel.getKnowledgeDetailListMutableLiveData().observe(this, getKnowledgeRelationObserver);
        getBookIdViewModel = getViewModel(GetBookIdViewModel.class);
        getBookIdViewModel.getSmartDiagnoseLiveData().observe(this, getBookIdBeanObserver);
        getBookIdViewModel.getKnowledgeIDMutableLivdData().observe(this, getKnowledgeIDBeanObserver);

        knowlesgeDetailsListBeanList = new ArrayList<>();
        mAdapter = new KnowDetailTypeAdapter(this, knowlesgeDetailsListBeanList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        knowledgeDetailRecycler.setLayoutManager(layoutManager);
        knowledgeDetailRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(onItemClickListener);

        // Without the serializable bundle, only one specific "app_from" value is understood; it
        // supplies a plain "knowledge_id" extra with subject id 3. Any other caller gets an empty
        // data object, and no request starts because both the knowledge id and the name are empty.
        KnowledgeDetailData knowledgeDetailData = ((KnowledgeDetailData) getIntent().getSerializableExtra("knowledgeDetailData"));
        if (knowledgeDetailData == null){
            knowledgeDetailData = new KnowledgeDetailData();
            String appFrom = getIntent().getStringExtra("app_from");
            if ("新概念英语".equals(appFrom)) {
                String knowledgeId = getIntent().getStringExtra("knowledge_id");
                knowledgeDetailData.setmKnowledgeId(knowledgeId);
                knowledgeDetailData.setSubjecId(3);
            }
        }
        mKnowledgeId = knowledgeDetailData.getmKnowledgeId();
        knowledgeName = knowledgeDetailData.getmKnowledgeName();
        subjectName = knowledgeDetailData.getSubjectName();
        learnPeriod = knowledgeDetailData.getLearnPeriod();
        mBookId = knowledgeDetailData.getmBookId();
        chapterId = knowledgeDetailData.getChapterId();
        mBookName = knowledgeDetailData.getBookName();
        selectPosition = knowledgeDetailData.getSelectPosition();
        selectQuestionId = knowledgeDetailData.getQuestionId();
        sujectId = knowledgeDetailData.getSubjecId();
        mFunctionTag = knowledgeDetailData.getFunctionTag();    //1=跳到知识挑战页面
        mJumpKnowQuesIds = knowledgeDetailData.getJumpKnowQuesIds();    //跳到知识挑战页面的题
        initFunction();

        // Example: data carrying subject id 3 and a non-empty subject name ends up with whatever
        // id Utils.getSubjectId maps that name to.
        if (!TextUtils.isEmpty(subjectName)) {
            sujectId = com.dortevio.knowledge.util.Utils.getSubjectId(subjectName);
        }
        if (sujectId > 0) {
            NetworkEnvironment.setSubjectId(sujectId);
        }

        //权限请求
        requestPermissions(FUNCTION_STATE_PERMISSION, new BaseKnowledgePermissionActivity.IBasePermissionsCallBack() {
            @Override
            public void onSuccess(int reqCode) {
                // A book name without a book id makes the book-id lookup run first;
                // getBookIdBeanObserver then stores the id and calls getKnowledgeData.
                if (!TextUtils.isEmpty(mBookName) && TextUtils.isEmpty(mBookId)) {
                    getBookIdViewModel.getBookIdData(mBookName);
                } else {
                    getKnowledgeData();
                }
            }

            @Override
            public void onFail(int reqCode) {
                finish();
            }
        }, "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        // Handles a word selection by creating a NoahMovement_Sync view over rootLayout for the
        // selected word and its line. Link clicks do nothing.
        wordCallback = new WordMovementMethod.Callback() {

            @Override
            public void onLinkClicked(TextPage widget, URLSpan span) {
            }

            @Override
            public void onSelectWord(CharSequence word, CharSequence line, int start, int end) {
                NoahMovement_Sync nmm = new NoahMovement_Sync(KnowledgeDetailActivity.this);
                nmm.CreateDispView(KnowledgeDetailActivity.this, rootLayout, word.toString(), line, start, end);
            }
        };
        // Asks whether this knowledge point has a frequency-analysis menu, which decides whether
        // the analysis header button is shown.
        getFrequency();
    }

    /**
     * 点查随字逻辑
     */
    WordMovementMethod.Callback wordCallback;

    @Override
    protected void onResume() {
        super.onResume();
        // Enabled only while the activity is in the foreground; onPause turns it off again.
        SoftKeyBoardListener.setNoahInputMethodEnable(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoftKeyBoardListener.setNoahInputMethodEnable(this, false);
    }

    /**
     * 根据功能跳转
     */
    private void initFunction() {

        // A jump request hides the page and header for 1000 ms so the page does not flash before
        // another screen is launched. The menu observer may reveal the page sooner if the target
        // menu is missing.
        if (mFunctionTag > 0) {//跳转
            rootLayout.setVisibility(View.INVISIBLE);
            setHeadGone();

            // The Handler uses the looper of the calling thread; the delayed runnable is not
            // cancelled if the activity goes away within that second.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    rootLayout.setVisibility(View.VISIBLE);
                    setHeadVisible();
                }
            }, 1000);

        } else {//不跳转
            rootLayout.setVisibility(View.VISIBLE);
            setHeadVisible();
        }
    }

    /**
     * Handles the location button. Subject ids 1 and 3 pass 1 as the fourth argument to
     * ExamLocationActivity.start, and every other id passes 4; the subject id comes from
     * NetworkEnvironment, which this class sets only when its own id is above 0.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(mKnowledgeId)) {
                int subjectId = NetworkEnvironment.getSubjectId();
                if (subjectId == 1 || subjectId == 3) {
                    ExamLocationActivity.start(KnowledgeDetailActivity.this, mKnowledgeId, knowledgeName, 1, NetworkEnvironment.getSubjectId());
                } else {
                    ExamLocationActivity.start(KnowledgeDetailActivity.this, mKnowledgeId, knowledgeName, 4, NetworkEnvironment.getSubjectId());
                }
            } else {
                GToast.showToast(KnowledgeDetailActivity.this, "暂无数据");
            }
        }

    };

    /**
     * Called after every menu response, so each delivery starts UpLoadService once. The source
     * defaults to the tab label when the "tag_from" extra is absent.
     */
    private void upLoadData() {
        from = getIntent().getStringExtra("tag_from");
        if (from == null) {
            from = "知识图谱";
        }

        Intent uploadIntent = new Intent(KnowledgeDetailActivity.this, UpLoadService.class);
        uploadIntent.putExtra("tag", "NH_Detail_From_Event");
        uploadIntent.putExtra("uploadfrom", from);
        uploadIntent.putExtra("fragmenttitle", getLeftTitle());
        // Limits delivery to this application's own package.
        uploadIntent.setPackage(getPackageName());
        startService(uploadIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        View view = getCurrentFocus();
        // Captures the view focused when the new intent arrives and hides the keyboard for it 100
        // ms later on the main thread.
        HandlerUtil.getMain().postDelayed(() -> Util.hideSoftInputFromWindow(mContext, view), 100L);

        // As in initData, a new intent without knowledgeDetailData falls back to the plain extras.
        // selectQuestionId is not read here. The subject id keeps its earlier value unless a
        // subject name is given.
        KnowledgeDetailData knowledgeDetailData = ((KnowledgeDetailData) intent.getSerializableExtra("knowledgeDetailData"));
        if (knowledgeDetailData == null) {
            knowledgeDetailData = new KnowledgeDetailData();
            String appFrom = intent.getStringExtra("app_from");
            if ("新概念英语".equals(appFrom)) {
                knowledgeDetailData.setmKnowledgeId(intent.getStringExtra("knowledge_id"));
                knowledgeDetailData.setSubjecId(3);
            }
        }
        mKnowledgeId = knowledgeDetailData.getmKnowledgeId();
        knowledgeName = knowledgeDetailData.getmKnowledgeName();
        subjectName = knowledgeDetailData.getSubjectName();
        learnPeriod = knowledgeDetailData.getLearnPeriod();
        mBookId = knowledgeDetailData.getmBookId();
        chapterId = knowledgeDetailData.getChapterId();
        mBookName = knowledgeDetailData.getBookName();
        selectPosition = knowledgeDetailData.getSelectPosition();
        mFunctionTag = knowledgeDetailData.getFunctionTag();
        mJumpKnowQuesIds = knowledgeDetailData.getJumpKnowQuesIds();
        initFunction();

        if (!TextUtils.isEmpty(subjectName)) {
            sujectId = com.dortevio.knowledge.util.Utils.getSubjectId(subjectName);
        }
        if (sujectId > 0) {
            NetworkEnvironment.setSubjectId(sujectId);
        }
        // The old fragments are removed and the references cleared, so onSelected builds new
        // fragments carrying the new knowledge id.
        transaction = getSupportFragmentManager().beginTransaction();
        if (exerciseFragment != null) {//销毁知识挑战页面
            if (transaction != null)
                transaction.remove(exerciseFragment);
            exerciseFragment = null;
        }
        if (englishExerciseFragment != null) {//销毁英文知识挑战页面
            if (transaction != null)
                transaction.remove(englishExerciseFragment);
            englishExerciseFragment = null;
        }
        if (lastQuestionFragment != null) {//终极挑战
            if (transaction != null)
                transaction.remove(lastQuestionFragment);
            lastQuestionFragment = null;
        }
        if (studyFragment != null) {//知识学习
            if (transaction != null)
                transaction.remove(studyFragment);
            studyFragment = null;
        }
        if (testPhaseFragment != null) {//课本训练
            if (transaction != null)
                transaction.remove(testPhaseFragment);
            testPhaseFragment = null;
        }
        if (misTakeFragemnt != null) {//错题库
            if (transaction != null)
                transaction.remove(misTakeFragemnt);
            misTakeFragemnt = null;
        }
        transaction.commit();

        // Stores the new book name under this key even when it is null or empty.
        MMKVUtils.put("TASK_CLOCK_BOOK_NAME", mBookName);
        // Loading follows the same path as the permission success callback in initData, without
        // asking for permissions again.
        if (!TextUtils.isEmpty(mBookName) && TextUtils.isEmpty(mBookId)) {
            getBookIdViewModel.getBookIdData(mBookName);
        } else {
            getKnowledgeData();
        }
        // Repeats the analysis-menu check for the new knowledge id; the observer is not registered
        // a second time.
        getFrequency();
    }

    /**
     * Fills the menu and chooses a tab. A selectPosition above 0 is a menu id; menu 5 is mapped to
     * 13. Example: menus [2, 3, 4, 9, 13] with selectPosition 5 become 13, which getItemIndex
     * finds at index 4, so onSelected(13) runs. Otherwise menu 2 is opened.
     */
    private Observer<KnowlesgeDetailsListBean.DataDTO> getKnowledgeRelationObserver = new Observer<KnowlesgeDetailsListBean.DataDTO>() {
        @Override
        public void onChanged(KnowlesgeDetailsListBean.DataDTO dataDTO) {
            // Read before any tab is chosen so that a TestPhaseFragment created in this pass gets
            // the current value.
            hasYzLxtFlag = dataDTO.getHasYzLxtFlag();
            setTvLeftTitle(dataDTO.getKnowledgeName(), null);
            knowledgeName = dataDTO.getKnowledgeName();

            knowlesgeDetailsListBeanList.clear();
            // Assumes the response carries a non-null menu list; an empty list leaves
            // selectFragment nothing to pick.
            knowlesgeDetailsListBeanList.addAll(dataDTO.getMenuList());
            if (selectPosition > 0) {
                // 菜单5对应终极挑战菜单13
                if (selectPosition == 5) {
                    selectPosition = 13;
                }
                if (mFunctionTag > 0) {
                    // The exercise screen opens only when the target menu exists and the tag is 1.
                    // A missing menu shows the page at once instead of waiting for the 1000 ms
                    // timer.
                    if (isHaveItemIndex(knowlesgeDetailsListBeanList, selectPosition)) {
                        if (mFunctionTag == 1) {
                            jumpExercise();
                        }
                    } else {
                        rootLayout.setVisibility(View.VISIBLE);
                        setHeadVisible();
                    }

                    // Cleared so that later deliveries of this LiveData do not launch the exercise
                    // screen again.
                    mFunctionTag = -1;
                }
                selectFragment(selectPosition);
            } else {
                selectFragment(2);
            }
            upLoadData();
        }
    };

    /**
     * Splits the comma-separated ids; for example "12,34" gives two ids, and "12,34," also gives
     * two because split drops trailing empty strings. No ids means no launch.
     */
    private void jumpExercise() {
        if (TextUtils.isEmpty(mJumpKnowQuesIds)) {
            return;
        } else {
            String[] ary = mJumpKnowQuesIds.split(",");
            ArrayList<String> questionId = new ArrayList<>(Arrays.asList(ary));
            ExerciseParam exerciseParam = new ExerciseParam();
            exerciseParam.setmKnowledgeId(mKnowledgeId);
            exerciseParam.setQuestionIds(questionId);
            exerciseParam.setKnowledgeName(knowledgeName);
            exerciseParam.setTopicType(String.valueOf(1));
            exerciseParam.setmFrom("MisTakeFragemnt");
            exerciseParam.setTopicTypeNew(4);
            ExerciseActivity.start(this, exerciseParam);
        }
    }

    private Observer<GetBookIdBean> getBookIdBeanObserver = new Observer<GetBookIdBean>() {
        @Override
        public void onChanged(GetBookIdBean getBookIdBean) {
            // Stores the looked-up id as text, then continues to the knowledge lookup, which now
            // uses this book id for the textbook and final-challenge tabs.
            mBookId = String.valueOf(getBookIdBean.getData().getId());
            getKnowledgeData();
        }
    };


    private Observer<GetKnowledgeIDBean> getKnowledgeIDBeanObserver = new Observer<GetKnowledgeIDBean>() {
        @Override
        public void onChanged(GetKnowledgeIDBean getKnowledgeIDBean) {
            // Ignores empty results and ids of 0 or below, leaving the page as it is.
            if (getKnowledgeIDBean == null || getKnowledgeIDBean.getData().getKnowledgeId() <= 0) {
                return;
            }
            // Stored before the detail request so that tabs, the location button and the frequency
            // check all use the resolved id.
            mKnowledgeId = String.valueOf(getKnowledgeIDBean.getData().getKnowledgeId());
            mViewModel.getKnowledgeDetailList(String.valueOf(getKnowledgeIDBean.getData().getKnowledgeId()));
            getFrequency();
        }
    };


    /**
     * A known knowledge id is used directly; otherwise the id is looked up from the name and
     * learning period. When both are empty, no request is made.
     */
    private void getKnowledgeData() {
        if (!TextUtils.isEmpty(mKnowledgeId)) {
            mViewModel.getKnowledgeDetailList(mKnowledgeId);
        } else if (!TextUtils.isEmpty(knowledgeName)){
            getBookIdViewModel.getKnowledgeInfoByName(learnPeriod, knowledgeName); //根据知识点名称和学段获得知识点id
        }
    }

    /**
     * Both exercise callbacks move the page to menu 4, the textbook-training tab, through
     * selectFragment.
     */
    private ExerciseFragment.ItransitionTestCallBack itransitionTestCallBack = new ExerciseFragment.ItransitionTestCallBack() {
        @Override
        public void transitionCallback() {
            selectFragment(4);
        }
    };

    private EnglishExerciseFragment.ItransitionTestCallBack itransitionTestEnglishCallBack = new EnglishExerciseFragment.ItransitionTestCallBack() {
        @Override
        public void transitionCallback() {
            selectFragment(4);
        }
    };


    /**
     * Requires a non-empty menu list; get(0) throws on an empty one. An id that is not in the list
     * falls back to index 0, the first menu.
     */
    private void selectFragment(int position) {
        mAdapter.selectedPosition = getItemIndex(knowlesgeDetailsListBeanList, position);
        onSelected(knowlesgeDetailsListBeanList.get(mAdapter.selectedPosition).getMenuId());
    }

    /**
     * Returns the list index whose menu id matches, or 0 when none does. It also stores the result
     * in selectPosition, so that field holds a list index afterwards.
     */
    private int getItemIndex(List<KnowlesgeDetailsListBean.DataDTO.MenuListDTO> knowledgeLearnlistBeans, int position) {
        selectPosition = 0;
        for (int i = 0; i < knowledgeLearnlistBeans.size(); i++) {
            if (knowledgeLearnlistBeans.get(i).getMenuId() == position) {
                selectPosition = i;
                break;
            }
        }
        return selectPosition;
    }

    /**
     * Same scan as getItemIndex, but it reports a match without changing selectPosition.
     */
    private boolean isHaveItemIndex(List<KnowlesgeDetailsListBean.DataDTO.MenuListDTO> knowledgeLearnlistBeans, int position) {
        for (int i = 0; i < knowledgeLearnlistBeans.size(); i++) {
            if (knowledgeLearnlistBeans.get(i).getMenuId() == position) {
                return true;
            }
        }
        return false;
    }

    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            // The highlight is set before the tab switch; onSelected ends with
            // notifyDataSetChanged, which redraws it.
            mAdapter.selectedPosition = position;
            List<KnowlesgeDetailsListBean.DataDTO.MenuListDTO> menuListDTOList = mAdapter.getData();

            if (!Utils.isEmpty(menuListDTOList)) {
                int menuId = menuListDTOList.get(position).getMenuId();
                onSelected(menuId);
            } else {
                GToast.showToast(mContext, "未找到数据");
            }
        }


    };

    /**
     * Each case creates its fragment only when the field is null, so it is reused on later
     * selections until onNewIntent or onDestroy clears the references. Unknown menu ids switch
     * nothing but still refresh the list.
     */
    public void onSelected(int menuId) {
        // menu: 2学习，3知识挑战，4课本训练，9错题本，13终极挑战
        switch (menuId) {
            case 2: {
                if (studyFragment == null) {
                    studyFragment = StudyFragment.newInstance(menuId, mKnowledgeId, knowledgeName);
                }
                switchFragment(studyFragment).commit();
                // Runs the commit now so the fragment is added or shown before the list refresh
                // below.
                getSupportFragmentManager().executePendingTransactions();
                break;
            }
            case 3: {
                if (exerciseFragment == null) {
                    ArrayList<String> questionIds = new ArrayList<>();
                    ExerciseFragmentParam exerciseFragmentParam = new ExerciseFragmentParam();
                    exerciseFragmentParam.setMenuid(menuId);
                    exerciseFragmentParam.setmKnowledgeId(mKnowledgeId);
                    // Starts with an empty id list; selectQuestionId from the launch data picks
                    // the question to open.
                    exerciseFragmentParam.setQuestionIds(questionIds);
                    exerciseFragmentParam.setTopicType(3);
                    exerciseFragmentParam.setSelectQuestion(selectQuestionId);
                    exerciseFragmentParam.setFull(false);
                    exerciseFragment = ExerciseFragment.newInstance(exerciseFragmentParam);
                }
                // Set on every selection, so a reused fragment, including one cached by
                // onAttachFragment, also receives the callback.
                exerciseFragment.setCallBack(itransitionTestCallBack);
                switchFragment(exerciseFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            }
            case 4: {
                if (testPhaseFragment == null) {
                    testPhaseFragment = TestPhaseFragment.newInstance(menuId, mBookId, mKnowledgeId, chapterId, knowledgeName, hasYzLxtFlag);
                }

                switchFragment(testPhaseFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            }
            case 9: {
                if (misTakeFragemnt == null) {
                    misTakeFragemnt = MisTakeFragemnt.newInstance(menuId, mKnowledgeId, knowledgeName, 1);
                }

                switchFragment(misTakeFragemnt).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            }

            case 13: {
                if (lastQuestionFragment == null) {
                    lastQuestionFragment = DetailChallengeFinalFragment.newInstance(mKnowledgeId);
                    // The book id is applied only at creation; a later change of mBookId does not
                    // reach an existing fragment.
                    lastQuestionFragment.setBookId(mBookId);

                }
                switchFragment(lastQuestionFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            }

            default:
                break;
        }

        mAdapter.notifyDataSetChanged();
    }


    /**
     * Only drops the references; the fragments themselves are not removed.
     */
    private void clear() {
        if (studyFragment != null) {
            studyFragment = null;
        }
        if (exerciseFragment != null) {
            exerciseFragment = null;
        }
        if (englishExerciseFragment != null) {
            englishExerciseFragment = null;
        }
        if (testPhaseFragment != null) {
            testPhaseFragment = null;
        }
        if (lastQuestionFragment != null) {
            lastQuestionFragment = null;
        }
        if (misTakeFragemnt != null) {
            misTakeFragemnt = null;
        }
    }

    /**
     * The caller must commit the returned transaction. A fragment not yet added is added with its
     * class name as tag, after hiding the current one; an added one is shown while the current one
     * is hidden. currentFragment is updated before the commit runs.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.knowledge_detail_frame, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.e("huansdufsdf", "--------onDestroy-------");
        clear();
        // Cleared on destroy so this value is not carried into the next screen.
        Constants.jumpFrom = "";

    }

    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        // Supplies the view model behind mViewModel, which the menu requests and their LiveData
        // use.
        return getViewModel(KnowledgeDetailViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_knowledge_details;
    }

    /**
     * 获取考点频率信息
     */
    private void getFrequency() {
        // The null check keeps the observer from being registered again on later calls from
        // onNewIntent or the knowledge-id observer.
        if (examLocationViewModel == null) {
            examLocationViewModel = getViewModel(ExamLocationViewModel.class);
            examLocationViewModel.getexamTabMutableLiveData().observe(this, new Observer<ExamTabBean.DataDTO>() {

                @Override
                public void onChanged(ExamTabBean.DataDTO data) {


                    if (data == null || data.getMenuList() == null) {
                        return;
                    }
                    for (ExamTabBean.DataDTO.MenuListDTO menuListDTO : data.getMenuList()) {
                        if (menuListDTO == null) {
                            continue;
                        }
                        // A menu matches when its id is 12 or its name is the analysis label. The
                        // button is shown at the first match. Example: menus with ids 11 and 12
                        // match on the second one. When nothing matches, the button keeps its
                        // earlier state.
                        if (menuListDTO.getMenuId() != 12 && !"考点分析".equals(menuListDTO.getMenuName())) {
                            continue;
                        }
                        showFrequency();
                        return;
                    }
                }
            });
        }
        // Requests the menu only when a knowledge id is known; otherwise the observer is left
        // without an update.
        if (!TextUtils.isEmpty(mKnowledgeId)) {
            examLocationViewModel.getKnowledgeExaminationPlaceMenu(mKnowledgeId);
        }
    }

    /**
     * The click handler reads mKnowledgeId and knowledgeName when it is clicked, so it follows any
     * later change to them.
     */
    private void showFrequency() {
        getImgRightLeft().setBackgroundResource(R.drawable.btn_analysis);
        getImgRightLeft().setVisibility(View.VISIBLE);
        getImgRightLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mKnowledgeId)) {
                    FrequencyInfomationActivity.start(KnowledgeDetailActivity.this, mKnowledgeId, knowledgeName);
                } else {
                    GToast.showToast(KnowledgeDetailActivity.this, "暂无数据");
                }

            }
        });
    }

    /**
     * On each press, hides the keyboard when the helper says the touch falls outside the focused
     * input. The event is always passed on to super so views still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            v = getCurrentFocus();
            if (SoftKeyBoardListener.isShouldHideInput(v, ev)) {
                Util.hideSoftInputFromWindow(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
