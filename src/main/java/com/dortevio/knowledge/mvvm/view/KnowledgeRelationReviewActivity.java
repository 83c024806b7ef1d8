/*
 * Shows review-mode knowledge content for one chapter of a book and lets the user switch chapter,
 * switch book, open a report or start a diagnosis. Book, chapter and subject come from intent
 * extras. If only a chapter name is known, GetBookIdViewModel first resolves it to an id, and then
 * KnowledgeRelationViewmodel loads the chapter base info that drives MainReviewKnowledgeFragment.
 * A slide-in ChapterFragment panel reports picks back through the ChapterManager callback, which
 * updates the ids and titles and reloads the fragment. Choosing a book starts an external chooser;
 * its result either reloads here or hands off to KnowledgeRelationActivity. The current book,
 * module and chapter are mirrored into MMKV keys and static title fields, which are cleared on
 * init and on destroy.
 */
package com.dortevio.knowledge.mvvm.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.manager.AnimationManager;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseKnowledgePermissionActivity;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.manager.IChapterInterface;
import com.dortevio.knowledge.mvvm.bean.BookChapterBaseInfoBean;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterIDBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.GetReportBean;
import com.dortevio.knowledge.mvvm.view.fragment.ChapterFragment;
import com.dortevio.knowledge.mvvm.view.fragment.MainReviewKnowledgeFragment;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.CacheUtil;
import com.dortevio.knowledge.util.SwitchFragemntUtil;
import com.dortevio.knowledge.util.Utils;

import java.util.ArrayList;

/**
 * A chapter id of zero or less means the chapter is known only by name, and every load or report
 * path then resolves the id by name before using it.
 */
public class KnowledgeRelationReviewActivity extends BaseMvvmActivity<KnowledgeRelationViewmodel> {

    /**
     * Static, so the values are shared by all instances and stay set after this activity is gone
     * until initData or onDestroy resets them; setDirTitle writes both.
     */
    public static String selectChapterItemPosition = "";
    public static String selectModuleNameItemPosition = "";
    private RelativeLayout chapterRl;
    /**
     * -1 marks an unknown tutorial or chapter; initData, resetData and the chooser result reset
     * the ids to this value.
     */
    private int mTutorialId = -1;
    private int mChapterId = -1;

    /**
     * Passed to WebViewActivity for both report launches, from the click handler and from
     * observerReport.
     */
    private static final int REQUEST_CODE_REPORT = 588;
    private String mReportUrl;
    /**
     * Module name; initData clears it when it duplicates the chapter name, or moves it into the
     * chapter name when no chapter name was given.
     */
    private String moudleName = "";
    private String mChapterName;

    private static final int TAG_INTELLIGENT_DIAGNOSIS = 1; //智能诊断
    /**
     * Read from the "tag_function" extra; here only TAG_FUNCTION_EXAMPLE_EXERCISE changes
     * behaviour, by opening ExampleExerciseActivity during init.
     */
    private int mFunctionTag = 0;
    private static final int TAG_FUNCTION_MAIN = 1;
    private static final int TAG_FUNCTION_EXAMPLE_EXERCISE = 2;

    /**
     * Stage value taken from the application in initData; enterSyncChangeBook launches a chooser
     * only for 2, 3 or 4.
     */
    private int xueDuan;
    //下面4个点击事件TextView
    private TextView mTvReport, mTvChapterTitle, mTvSubjectTitle, mTvShadow;
    private ImageView mImgDiagnosis;

    /**
     * Request code used by both chooser branches of enterSyncChangeBook and matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_BOOK = 0x314;
    private String mSubjectName, mBookId;
    /**
     * Subject id, reset to -1 in initData and then mapped from mSubjectName; chapterInterface uses
     * it to decide which fields of a picked item to adopt.
     */
    private int mSubject;
    private RelativeLayout mMainRoot;
    private MainReviewKnowledgeFragment mKnowledgeFragment;
    private ChapterFragment chapterFragment;
    private GetBookIdViewModel mGetBookIdViewModel;
    private ChapterBean mChapterBean;
    /**
     * Set when a report click has to resolve the chapter id first; observerChapterId consumes it
     * once and then requests the report.
     */
    private boolean isGetReport = false;
    /**
     * 1 when the loaded base info carries data, 0 otherwise; it is set in step with the diagnosis
     * icon's visibility.
     */
    private int mIntelligentDiagnosis = -1; //智能诊断是否点亮
    private BookChapterBaseInfoBean mBookChapterBaseInfoBean;
    private String mJumpKnowQuesIds;
    private int mLimitType;

    private String from;
    /**
     * Set when diagnosis is launched and cleared again in onResume.
     */
    private boolean mNeedReloadData = false;

    /**
     * The flag matters only in onNewIntent, where a positive value makes a running instance ignore
     * the intent; on a fresh launch no book extras are present, so the ids stay -1.
     */
    public static void start(Context context, int dataFlag) {
        Intent intent = new Intent(context, KnowledgeRelationReviewActivity.class);
        intent.putExtra("knowledgerelationDataFlag", dataFlag);
        context.startActivity(intent);
    }

    /**
     * The key names are swapped relative to their values: "syncBookName" carries the book id
     * string and "syncBookId" the tutorial id as an int. initData reads them back under the same
     * keys.
     */
    public static void start(Context context, String bookId, int tutorialId, String subject) {
        Intent intent = new Intent(context, KnowledgeRelationReviewActivity.class);
        intent.putExtra("syncBookName", bookId);
        intent.putExtra("syncBookId", tutorialId);
        intent.putExtra("subjectName", subject);
        context.startActivity(intent);
    }

    /**
     * Launches an external book chooser by implicit action. Stages 3 and 4 pick the action from
     * the subject id, and subject 10 also passes the subject name. Stage 2 sends a bundle with the
     * subject key and a one-item suffix list for subjects 1 to 3. Any other stage launches
     * nothing. Results return to onActivityResult under REQUEST_CODE_CHOOSE_BOOK.
     */
    private void enterSyncChangeBook(int subject) {
        int xueduan = xueDuan;
        Intent intent = new Intent();
        if (xueduan == 3 || xueduan == 4) {
            switch (subject) {
                case 1:
                    intent.setAction("com.dortevio.search.chinese");
                    break;
                case 2:
                    intent.setAction("com.dortevio.search.math");
                    break;
                case 3:
                    intent.setAction("com.dortevio.search.english");
                    break;
                case 7:
                    intent.setAction("com.dortevio.search.biological");
                    break;
                case 8:
                    intent.setAction("com.dortevio.search.physical");
                    break;
                case 9:
                    intent.setAction("com.dortevio.search.chemistry");
                    break;
                case 10:
                    intent.setAction("com.dortevio.nss.selectbook.new");
                    intent.putExtra("subject", "科学");
                    break;
            }
            intent.putExtra("From", "com.dortevio.knowledge.mvvm.view.KnowledgeRelationActivity");
            intent.putExtra("isLoadHistory", false);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_BOOK);
        } else if (xueduan == 2) {
            String subjectName = "";
            String suffixName = "";
            switch (subject) {
                case 1:
                    subjectName = "chinese";
                    suffixName = "sac";
                    break;
                case 2:
                    subjectName = "math";
                    suffixName = "sam";
                    break;
                case 3:
                    subjectName = "english";
                    suffixName = "sae";
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putString("subject", subjectName);
            bundle.putString("enterType", "knowledge_map");
            ArrayList<String> suffixList = new ArrayList<>();
            suffixList.add(suffixName);
            // The list is stored as Serializable, which ArrayList supports; the receiver reads it
            // under "suffixList".
            bundle.putSerializable("suffixList", suffixList);
            bundle.putBoolean("isOnActivityResultBack", true);
            intent = new Intent();
            intent.setAction("com.dortevio.action.CHOOSE_PSYNC_BOOK");
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_BOOK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful chooser result with data is processed here; cancelled or unrelated
        // results drop through to the broadcast at the end.
        if (requestCode == REQUEST_CODE_CHOOSE_BOOK && resultCode == RESULT_OK && data != null) {
            // A preview review book is reloaded in place by checkReviewBook, and returning here
            // also skips the closing broadcast.
            boolean isPreReviewBook = checkReviewBook(data);
            if (isPreReviewBook) {
                return;
            }
            String subject = data.getStringExtra("subject");
            // A chooser that returns no subject falls back to the subject this activity was opened
            // with.
            if (TextUtils.isEmpty(subject)) {
                subject = mSubjectName;
            }
            int subjectId = Utils.getSubjectId(subject);
            // These ids follow the name mapping in initData: 2 math, 7 biology, 8 physics, 9
            // chemistry, 10 science. These subjects need only the returned bookId to open
            // KnowledgeRelationActivity.
            if (subjectId == 2 || subjectId == 9 || subjectId == 8 || subjectId == 7 || subjectId == 10) { //理科对应的id
                String bookId = data.getStringExtra("bookId");
                KnowledgeRelationActivity.start(this, bookId, subjectId, "", "");
                finish();
            } else if (subjectId == 3) { //英语
                String mCatalogList = data.getStringExtra("catalogList");
                KLog.json("hfusbdfu", mCatalogList);
                String mPath = data.getStringExtra("path");
                KLog.e("hjl-tedfsst", "  mPath: " + mPath);
                String mBookName = data.getStringExtra("bookName");
                // English needs both a catalog list and a book name; if either is empty the method
                // returns without finishing and without the broadcast.
                if (TextUtils.isEmpty(mCatalogList) || TextUtils.isEmpty(mBookName)) {
                    return;
                }
                KnowledgeRelationActivity.start(this,mBookName, subjectId, mPath, mCatalogList);
                finish();
            } else if (subjectId == 1) { //语文
                String mCatalogList = data.getStringExtra("catalogList");
                KLog.json("hfusbdfu", mCatalogList);
                String mPath = data.getStringExtra("path");
                String mBookName = data.getStringExtra("bookName");
                // Same rule as the English branch: a missing catalog or book name keeps this
                // screen open and skips the broadcast.
                if (TextUtils.isEmpty(mCatalogList) || TextUtils.isEmpty(mBookName)) {
                    return;
                }
                KnowledgeRelationActivity.start(this, mBookName, subjectId, mPath, mCatalogList);
                finish();
            }

        }

        // Reached after every non-returning path, including the finish() calls above and any
        // cancelled result, so the current mBookId is broadcast in all of those cases.
        KnowledgeRelationActivity.sendBroadcastForUpdateBookName(KnowledgeRelationReviewActivity.this, mBookId);
    }

    /**
     * When the result is flagged as a preview review book, all selection state is reset, the new
     * tutorial and book ids are adopted and persisted, and the chapter panel is dropped so it is
     * rebuilt for the new book. Because resetData empties the chapter name, getKnowledgeData goes
     * straight to getBookChapterBaseInfo(tutorialid, -1). A missing tutorialid extra becomes 0.
     */
    private boolean checkReviewBook(Intent data) {
        boolean isPreReviewBook = data.getBooleanExtra("isPreReviewBook", false);
        if (isPreReviewBook) {
            int tutorialid = data.getIntExtra("tutorialid", 0);
            String bookId = data.getStringExtra("bookId");
            resetData();
            mTutorialId = tutorialid;
            mBookId = bookId;
            MMKVUtils.put("SYNC_TASK_BOOK_NAME", bookId);
            MMKVUtils.put("TASK_CLOCK_BOOK_NAME", mBookId);
            chapterFragment = null;
            getKnowledgeData();
        }
        return isPreReviewBook;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_knowledge_relation_review;
    }

    @Override
    protected void initData() {
        // Stage setup runs before initData(Intent), which reads the stage through getXueDuan.
        KnowledgeApplication.getApplication().initStage();
        setHeadGone();
        initData(getIntent());

    }

    /**
     * Runs on first creation and again from onNewIntent. It clears persisted sync state, reads the
     * extras, binds the views, registers the chapter callback and the observers, and requests
     * storage permissions. Data loading starts only from the permission success callback.
     */
    private void initData(Intent intent) {
        clearSyncTaskData();
        mUserId = KnowledgeApplication.getApplication().getUserInfoId();
        mReportUrl = "";
        selectChapterItemPosition = "";
        selectModuleNameItemPosition = "";
        chapterFragment = null;

        mSubject = -1;

        xueDuan = KnowledgeApplication.getApplication().getXueDuan();

        // Extras may arrive as ints or as strings. When the int book id is missing, the three
        // values are parsed from string extras instead; for example, "syncBookId" sent as "12"
        // gives -1 from getIntExtra and then 12.
        mTutorialId = intent.getIntExtra("syncBookId", -1);
        mChapterId = intent.getIntExtra("graphChapterId", -1);
        mBookId = intent.getStringExtra("syncBookName");
        moudleName = intent.getStringExtra("ModuleName");
        mChapterName = intent.getStringExtra("ChapterName");
        mFunctionTag = intent.getIntExtra("tag_function", 0);
        mJumpKnowQuesIds = intent.getStringExtra("jump_knowledge_ques_ids");
        mLimitType = intent.getIntExtra("limitType", 0);
        if (mTutorialId < 0) {
            String tId = intent.getStringExtra("syncBookId");
            if (!TextUtils.isEmpty(tId)) {
                mTutorialId = Integer.parseInt(tId);
            }
            String cId = intent.getStringExtra("graphChapterId");
            if (!TextUtils.isEmpty(cId)) {
                mChapterId = Integer.parseInt(cId);
            }
            String fId = intent.getStringExtra("tag_function");
            if (!TextUtils.isEmpty(fId)) {
                mFunctionTag = Integer.parseInt(fId);
            }
        }
        // Example: ModuleName "Unit 1" with no ChapterName makes the chapter name "Unit 1" and the
        // module name "". If both names are the same, only the module name is cleared.
        if (!TextUtils.isEmpty(moudleName)) {
            if (TextUtils.isEmpty(mChapterName)) {
                mChapterName = moudleName;
                moudleName = "";
            } else if (moudleName.equals(mChapterName)) {
                moudleName = "";
            }
        }
        mSubjectName = intent.getStringExtra("subjectName");
        from = intent.getStringExtra("tag_from");
        if (mSubject > 0) {
            if (TextUtils.isEmpty(mSubjectName)) {
                mSubjectName = Utils.getSubjectName(mSubject);
            }
        } else {
            // Known subject names map to ids 1, 2, 3, 7, 8, 9 and 10; any other name, or no name
            // at all, falls back to 2.
            if (!TextUtils.isEmpty(mSubjectName)) {
                if (mSubjectName.equals("数学")) {
                    mSubject = 2;
                } else if (mSubjectName.equals("英语")) {
                    mSubject = 3;
                } else if (mSubjectName.equals("语文")) {
                    mSubject = 1;
                } else if (mSubjectName.equals("物理")){
                    mSubject = 8;
                } else if (mSubjectName.equals("化学")){
                    mSubject = 9;
                } else if (mSubjectName.equals("生物")){
                    mSubject = 7;
                } else if (mSubjectName.equals("科学")) {
                    mSubject = 10;
                }else mSubject = 2;
            } else {
                mSubject = 2;
            }
        }

        // Publishes the subject globally; the diagnosis click reads it back through
        // NetworkEnvironment.getSubjectId().
        NetworkEnvironment.setSubjectId(mSubject);

        mMainRoot = findViewById(R.id.rl_main_root);
        mMainRoot.setOnClickListener(this);
        mTvShadow = findViewById(R.id.tv_shadow);
        mTvShadow.setOnClickListener(this);
        chapterRl = findViewById(R.id.chapter_fragement);
        // Chapter picks from the panel arrive through this callback; onDestroy unregisters it.
        ChapterManager.getInstance().regist(chapterInterface);
        mTvReport = findViewById(R.id.tv_report);
        mTvReport.setOnClickListener(this);
        mTvChapterTitle = findViewById(R.id.chapter_title);
        mTvSubjectTitle = findViewById(R.id.subject_title);
        mImgDiagnosis = findViewById(R.id.img_intelligent_diagnosis);
        mImgDiagnosis.setOnClickListener(this);

        mTvChapterTitle.setOnClickListener(this);
        mTvSubjectTitle.setOnClickListener(this);

        // The example-exercise jump opens on top right away, before any chapter data is requested.
        if (mFunctionTag == TAG_FUNCTION_EXAMPLE_EXERCISE) {
            if (!TextUtils.isEmpty(mJumpKnowQuesIds)) {
                ExampleExerciseActivity.start(this, mChapterName, mJumpKnowQuesIds);
            }
        }
        // The observers are attached before getKnowledgeData can run in the permission callback,
        // so the first results are delivered here.
        mViewModel.getChapterBaseInfoMutableLiveData().observe(this, observerBaseInfo);
        mGetBookIdViewModel.getReportLiveData().observe(this, observerReport);
        mGetBookIdViewModel.getChapterIDMutableLivdData().observe(this, observerChapterId);
        mTvSubjectTitle.setText(mSubjectName);
        // Besides the title text, setDirTitle also updates the static selection fields.
        setDirTitle(mChapterName);

        MMKVUtils.put("FROM_SYNC", "KNOWLEDGE_REVIEW_FROM");
        MMKVUtils.put("SYNC_TASK_BOOK_NAME", mBookId);
        MMKVUtils.put("SYNC_TASK_MODULE_NAME", moudleName);

        MMKVUtils.put("TASK_CLOCK_BOOK_NAME", mBookId);
        MMKVUtils.put("TASK_CLOCK_MODULE_NAME", moudleName);

        // If permission is denied the screen closes; if granted, the chapter data load starts.
        requestPermissions(68, new BaseKnowledgePermissionActivity.IBasePermissionsCallBack() {
            @Override
            public void onSuccess(int requestCode) {
                getKnowledgeData();
            }

            @Override
            public void onFail(int requestCode) {
                finish();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Clears only the book and chapter selection; mSubject, mReportUrl and the fragments are left
     * as they are.
     */
    private void resetData() {
        mTutorialId = -1;
        mChapterId = -1;
        mBookId = "";
        moudleName = "";
        mChapterName = "";
        mFunctionTag = 0;
        mJumpKnowQuesIds = "";
    }

    /**
     * Creates the review fragment only; initBaseData adds or shows it through switchFragment.
     */
    private void initFragment() {
        initChineseFragment();
    }

    private void initChineseFragment() {
        if (mKnowledgeFragment == null) {
            mKnowledgeFragment = MainReviewKnowledgeFragment.newInstance();
        }
    }

    private void initMathFragment() {

    }

    /**
     * mGetBookIdViewModel is assigned here as a side effect, and the observer registration in
     * initData dereferences it, so this must run before initData.
     */
    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        mGetBookIdViewModel = getViewModel(GetBookIdViewModel.class);
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_report:
                // Ignores rapid repeat taps so the report is not requested twice.
                if (com.dortevio.conmonmodule.utils.Utils.isFastClick()) {
                    return;
                }
                isGetReport = false;
                // A cached URL opens at once. Otherwise the chapter id is resolved by name first,
                // with isGetReport telling observerChapterId to fetch the report next, or the
                // report is fetched directly when the id is known.
                if (TextUtils.isEmpty(mReportUrl)) {
                    if (mChapterId <= 0) {
                        mGetBookIdViewModel.getChapterIdByChapterName(String.valueOf(mTutorialId), moudleName, mChapterName);
                        isGetReport = true;
                    } else {
                        mGetBookIdViewModel.getCheckReportData(mTutorialId, mChapterId);
                    }
                } else {
                    WebViewActivity.start(KnowledgeRelationReviewActivity.this, this, mReportUrl, mTvReport.getText().toString(), 1, REQUEST_CODE_REPORT);
                }
                break;

            case R.id.img_intelligent_diagnosis: //智能诊断
                // Diagnosis needs the fragment's current knowledge ids. Their count is passed as a
                // string next to the list, and the reload flag is set before launching; with no
                // ids or no fragment a "no data" toast is shown.
                if (mKnowledgeFragment != null) {
                    ArrayList<String> arr = mKnowledgeFragment.getCurrentKnowledgeIds();
                    if (arr != null && arr.size() > 0) {
                        mNeedReloadData = true;
                        String mAppFrom = (String) MMKVUtils.get("FROM_SYNC", "");
                        IntellDiagnosisActivity.start(mContext, "" + mTutorialId, "" + arr.size(), "" + mChapterId, arr, mChapterName, NetworkEnvironment.getSubjectId(), "", mAppFrom);
                    } else {
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                }
                break;
            // Either title toggles the chapter panel. When it is visible it slides out and the
            // shadow is hidden. Otherwise the fragment is created lazily with the current ids or
            // has its limit type refreshed, then shown, and the panel slides in over the shadow.
            case R.id.chapter_title:
            case R.id.subject_title:
                if (com.dortevio.conmonmodule.utils.Utils.isFastClick()) {
                    return;
                }
                if (chapterRl != null && chapterRl.getVisibility() == View.VISIBLE && chapterFragment != null) {
                    AnimationManager.getInstance().moveToViewRight(chapterRl, 300, null);
                    mTvShadow.setVisibility(View.GONE);
                } else {
                    if (chapterFragment == null) {
                        chapterFragment = ChapterFragment.newInstance(String.valueOf(mTutorialId), mBookId, "", mLimitType, true);
                    } else {
                        chapterFragment.setLimitType(mLimitType);
                    }
                    SwitchFragemntUtil.getInstance().switchFragment(chapterFragment, getSupportFragmentManager(), R.id.chapter_fragement)
                            .commit();
                    AnimationManager.getInstance().rightMoveToViewLocation(chapterRl, 300);
                    mTvShadow.setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the shadow only closes the panel; it never opens it.
            case R.id.tv_shadow:
                if (chapterRl != null && chapterRl.getVisibility() == View.VISIBLE && chapterFragment != null) {
                    AnimationManager.getInstance().moveToViewRight(chapterRl, 300, null);
                    mTvShadow.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Called when a chapter is picked in the panel. The cached report URL is cleared so the report
     * is fetched again for the new chapter. The knowledge fragment is updated only once it exists.
     */
    private final IChapterInterface chapterInterface = new IChapterInterface() {
        @Override
        public void chapterInformation(ChapterItemBean itemBean) {
            mReportUrl = "";
            isGetReport = false;
            moudleName = itemBean.getMoudleName();
            setDirTitle(itemBean.getName());
            //复习
            if (mSubject == 2 || mSubject == 7 || mSubject == 8 || mSubject == 9 || mSubject == 10) {
                if (itemBean.getCreate() > 0) {
                    mChapterId = itemBean.getId();
                } else {
                    if (mChapterId != itemBean.getId()) {
                        mChapterId = itemBean.getId();
                    }
                    mChapterName = itemBean.getName();
                    moudleName = itemBean.getMoudleName();
                }

            } else if (mSubject == 3) {
                mChapterName = itemBean.getName();
                moudleName = itemBean.getMoudleName();
                mChapterId = itemBean.getId();
            } else if (mSubject == 1) {
                mChapterName = itemBean.getName();
                moudleName = itemBean.getMoudleName();
                mChapterId = itemBean.getId();
            }

            if (mKnowledgeFragment != null) {
                mKnowledgeFragment.setData(mTutorialId, mChapterId);
            }
            MMKVUtils.put("SYNC_TASK_MODULE_NAME", moudleName);
            MMKVUtils.put("SYNC_TASK_CHAPTER_NAME", mChapterName);
            MMKVUtils.put("TASK_CLOCK_MODULE_NAME", moudleName);
            MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME", mChapterName);

            if (chapterRl != null && chapterRl.getVisibility() == View.VISIBLE && chapterFragment != null) {
                AnimationManager.getInstance().moveToViewRight(chapterRl, 300, null);
                mTvShadow.setVisibility(View.GONE);
            }
        }

        @Override
        public void selectSubject(int subject) {
        }

        @Override
        public void selectBook(int subject) {
            enterSyncChangeBook(subject);
        }
    };


    /**
     * 设置下拉选择框的名字
     *
     * @param title
     */
    private void setDirTitle(String title) {
        // An empty title blanks the text and leaves the static selection fields unchanged.
        if (TextUtils.isEmpty(title)) {
            mTvChapterTitle.setText("");
            return;
        }
        selectChapterItemPosition = title;
        // The module static is only overwritten with a non-empty name, so an empty module keeps
        // the previous value.
        if (!TextUtils.isEmpty(moudleName)) {
            KLog.e("sdufbausdfds", "-----> "+ moudleName);
            selectModuleNameItemPosition = moudleName;
        }
        // Titles over 12 raw characters are shortened unless their HTML-rendered text is under 12
        // characters. Titles marked with a superscript star may keep up to 22 raw characters.
        // Example: "abc<sup>*</sup>defghij" is 22 raw characters but renders as "abc*defghij"
        // (11), so it is shown whole.
        if (title.length() > 12) {
            String dir = title.substring(0, 12) + "...";
            String dirH = Html.fromHtml(title).toString();
            if (dirH.length()<12){
                mTvChapterTitle.setText(Html.fromHtml(title));
            }else if (title.contains("<sup>*</sup>")
                ) {
                if (title.length() > 22) {
                    dir = title.substring(0, 22) + "...";
                    mTvChapterTitle.setText(Html.fromHtml(dir));
                } else {
                    mTvChapterTitle.setText(Html.fromHtml(title));
                }
            } else {
                mTvChapterTitle.setText(Html.fromHtml(dir));
            }
        } else {
            mTvChapterTitle.setText(Html.fromHtml(title));
        }
    }

    /**
     * Adds the fragment the first time, tagged with its class name, and only shows it after that;
     * the caller must commit. Other fragments in the container are not hidden.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.fl_main_content, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.show(targetFragment);
        }
        return transaction;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A null intent goes straight to super; an intent with a positive data flag is dropped
        // entirely, without calling super or reinitialising.
        if (intent == null) {
            super.onNewIntent(null);
            return;
        }
        int knowledgerelationDataFlag = intent.getIntExtra("knowledgerelationDataFlag", 0);
        if (knowledgerelationDataFlag > 0) {
            return;
        }
        super.onNewIntent(intent);
        // Any other intent fully reinitialises the screen, as on first creation.
        initData(intent);
    }

    private final Observer<BookChapterBaseInfoBean> observerBaseInfo
            = new Observer<BookChapterBaseInfoBean>() {
        @Override
        public void onChanged(BookChapterBaseInfoBean bookChapterBaseInfoBean) {
            // Closes the dialog opened by getKnowledgeData before rendering the result.
            cancelWaitingDialog();
            initBaseData(bookChapterBaseInfoBean);
        }
    };

    /**
     * With data, it takes the chapter id, sets the title only when no chapter name was known yet,
     * then overwrites the name and persists it. It shows the diagnosis icon and loads the
     * fragment. Without data the icon is hidden: code "100866" with a message gives a retry state
     * whose click reloads, any other failure shows its message, and a null bean shows a default
     * empty message.
     */
    private void initBaseData(BookChapterBaseInfoBean bookChapterBaseInfoBean) {
        mBookChapterBaseInfoBean = bookChapterBaseInfoBean;
        if (mKnowledgeFragment == null) {
            initFragment();
        }
        if (mBookChapterBaseInfoBean != null && mBookChapterBaseInfoBean.getData() != null) {
            mChapterId = mBookChapterBaseInfoBean.getData().getChapterId();
            if (TextUtils.isEmpty(mChapterName)) {
                setDirTitle(mBookChapterBaseInfoBean.getData().getChapterName());
            }
            mChapterName = mBookChapterBaseInfoBean.getData().getChapterName();
            // The clock module name is blanked here, while the sync-task module key is left as it
            // was.
            MMKVUtils.put("TASK_CLOCK_MODULE_NAME", "");
            MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME", mChapterName);
            MMKVUtils.put("TASK_CLOCK_CHAPTER_ID", mChapterId);
            MMKVUtils.put("SYNC_TASK_CHAPTER_NAME", mChapterName);
        }
        if (mBookChapterBaseInfoBean != null && mBookChapterBaseInfoBean.getData() != null) {
            mImgDiagnosis.setVisibility(View.VISIBLE);
            mIntelligentDiagnosis = 1;
            mKnowledgeFragment.setData(mTutorialId, mChapterId);
        } else {
            mImgDiagnosis.setVisibility(View.GONE);
            mIntelligentDiagnosis = 0;
            if (mBookChapterBaseInfoBean != null) {
                if (!TextUtils.isEmpty(mBookChapterBaseInfoBean.getCode()) &&
                        !TextUtils.isEmpty(mBookChapterBaseInfoBean.getMsg()) &&
                        mBookChapterBaseInfoBean.getCode().equals("100866")) { //重新刷新页面
                    mKnowledgeFragment.setEmptyNoData(mBookChapterBaseInfoBean.getMsg(), 2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getKnowledgeData();
                        }
                    });
                } else {
                    mKnowledgeFragment.setEmptyNoData(mBookChapterBaseInfoBean.getMsg(), 1, null);
                }
            } else {
                mKnowledgeFragment.setEmptyNoData("这里没有学习内容，去看看其他内容吧", 1, null);
            }
        }
        // Runs on every path, so the fragment is added on the first result and shown on later
        // ones.
        switchFragment(mKnowledgeFragment).commit();
    }

    private final Observer<GetReportBean> observerReport = new Observer<GetReportBean>() {
        @Override
        public void onChanged(GetReportBean reportBean) {
            // A URL is cached so later report taps open it directly, until a chapter pick clears
            // it; without one, a toast asks the user to run a diagnosis first.
            if (reportBean != null && reportBean.getData() != null && !TextUtils.isEmpty(reportBean.getData().getReportUrl())) {
                mReportUrl = reportBean.getData().getReportUrl();
                WebViewActivity.start(KnowledgeRelationReviewActivity.this, KnowledgeRelationReviewActivity.this, mReportUrl, mTvReport.getText().toString(), 1, REQUEST_CODE_REPORT);
            } else {
                Toast.makeText(KnowledgeRelationReviewActivity.this, "诊断后才可查看报告，请先进行快速诊断。", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * A name without an id is resolved first, and observerChapterId then requests the base info;
     * otherwise the base info is requested directly. The waiting dialog is closed when the base
     * info arrives or when the lookup fails.
     */
    private void getKnowledgeData() {
        showWaitingDialog();
        if (!TextUtils.isEmpty(mChapterName) && mChapterId <= 0) {
            mGetBookIdViewModel.getChapterIdByChapterName(mTutorialId + "", moudleName, mChapterName);
        } else {
            mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
        }
    }

    private final Observer<ChapterIDBean> observerChapterId
            = new Observer<ChapterIDBean>() {
        @Override
        public void onChanged(ChapterIDBean chapterIDBean) {
            // On a failed lookup the chapter id stays as it was (typically -1), the dialog is
            // closed, and base info is still requested with that id.
            if (chapterIDBean != null && chapterIDBean.getData() != null) {
                mChapterId = chapterIDBean.getData().getId();
            } else {
                cancelWaitingDialog();
            }
            // This observer serves both the load path and the report path, so a report click that
            // needed the id lookup also reloads the chapter base info.
            if (isGetReport) {
                isGetReport = false;
                mGetBookIdViewModel.getCheckReportData(mTutorialId, mChapterId);
            }
            mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared on every resume after a diagnosis launch.
        if (mNeedReloadData) {
            mNeedReloadData = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open chapter panel and consumes the key; only a closed panel lets
        // back reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chapterRl != null && chapterRl.getVisibility() == View.VISIBLE && chapterFragment != null) {
                AnimationManager.getInstance().moveToViewRight(chapterRl, 300, null);
                mTvShadow.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The panel is closed whenever the screen leaves the foreground.
        if (chapterRl != null && chapterRl.getVisibility() == View.VISIBLE && chapterFragment != null) {
            AnimationManager.getInstance().moveToViewRight(chapterRl, 300, null);
            mTvShadow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down global state: the display mode, the fragment switch helper, the persisted
        // sync keys, the static titles, the chapter callback registration and the cache.
        NetworkEnvironment.setDisplayMode(false);
        super.onDestroy();
        SwitchFragemntUtil.getInstance().recycler();
        MMKVUtils.put("FROM_SYNC", "");
        clearSyncTaskData();
        Constants.jumpFrom = "";
        selectChapterItemPosition = "";
        selectModuleNameItemPosition = "";
        mSubject = 0;
        ChapterManager.getInstance().unRegist(chapterInterface);
        CacheUtil.getInstance().clear();
    }

    /**
     * Blanks every sync and task key, including the preview keys that this class does not
     * otherwise write. It runs at the start of initData and again on destroy.
     */
    private void clearSyncTaskData() {
        MMKVUtils.put("SYNC_TASK_BOOK_NAME", "");
        MMKVUtils.put("SYNC_TASK_MODULE_NAME", "");
        MMKVUtils.put("SYNC_TASK_CHAPTER_NAME", "");

        MMKVUtils.put("TASK_CLOCK_BOOK_NAME", "");
        MMKVUtils.put("TASK_CLOCK_MODULE_NAME", "");
        MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME", "");
        MMKVUtils.put("TASK_CLOCK_CHAPTER_ID", "");

        MMKVUtils.put("SYNC_TASK_PREVIEW_BOOK_NAME", "");
        MMKVUtils.put("SYNC_TASK_PREVIEW_MODULE_NAME", "");
        MMKVUtils.put("SYNC_TASK_PREVIEW_CHAPTER_NAME", "");
    }

}
