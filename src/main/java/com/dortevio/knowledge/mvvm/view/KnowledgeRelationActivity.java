/*
 * Shows the knowledge map for one subject. It reads launch extras or a serialized
 * KnowledgeRelationData, resolves the textbook and chapter, and passes them to the English
 * fragment (subject 3), the Chinese fragment (subject 1) or the math fragment (any other subject).
 * GetBookIdViewModel turns a book id or name into a tutorial id, and a chapter name into a chapter
 * id; observerBookId and observerChapterId finish each lookup with a fragment setData call. The
 * last visited book is kept in MMKV per user, stage, grade and subject, restored by initCache and
 * written by saveVisitCache. Without a usable book a chooser opens, and onActivityResult continues
 * the flow.
 */
package com.dortevio.knowledge.mvvm.view;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.clocklib.ClockMyTaskData;
import com.dortevio.conmonmodule.bean.LastVisitReviewBookBean;
import com.dortevio.conmonmodule.bean.UserLastVisitBookBean;
import com.dortevio.conmonmodule.manager.AnimationManager;
import com.dortevio.conmonmodule.utils.ContextUtils;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseKnowledgePermissionActivity;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.manager.EnglishTextDDsServiceManager;
import com.dortevio.knowledge.manager.GetJkNameServiceManager;
import com.dortevio.knowledge.manager.IChapterInterface;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.BookChapterBaseInfoBean;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterIDBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.CityBean;
import com.dortevio.knowledge.mvvm.bean.CityInfoBean;
import com.dortevio.knowledge.mvvm.bean.CommonAdvertisBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.bean.GetReportBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeRelationData;
import com.dortevio.knowledge.mvvm.bean.LocationLabelBean;
import com.dortevio.knowledge.mvvm.bean.PersonalParamBean;
import com.dortevio.knowledge.mvvm.bean.StudyPlanBean;
import com.dortevio.knowledge.mvvm.view.fragment.BaseSubjectFragment;
import com.dortevio.knowledge.mvvm.view.fragment.ChapterFragment;
import com.dortevio.knowledge.mvvm.view.fragment.ChineseKnowledgeFragment;
import com.dortevio.knowledge.mvvm.view.fragment.EnglishKnowledgeFragment;
import com.dortevio.knowledge.mvvm.view.fragment.MathKnowledgeFragment;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.mvvm.viewmodel.PersonalReviewViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.knowledge.util.BookSupportUtils;
import com.dortevio.knowledge.util.CacheUtil;
import com.dortevio.knowledge.util.ChineseChapterUtil;
import com.dortevio.knowledge.util.LocationUtil;
import com.dortevio.knowledge.util.SwitchFragemntUtil;
import com.dortevio.knowledge.util.UserInfoUtil;
import com.dortevio.knowledge.view.SelectCityDialog;
import com.dortevio.knowledge.view.StudyPlanDialog;
import com.dortevio.knowledge.view.knowledgefilter.FilterState;
import com.dortevio.knowledge.view.knowledgefilter.IFilterCallback;
import com.dortevio.knowledge.view.knowledgefilter.KnowledgeFilterDialog;
import com.dortevio.knowledge.widget.MarqueeTextView;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.util.NetWorkUtils;
import com.dortevio.pointline.bean.LowKnowledgeBean;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.bean.TotalPointBean;
import com.dortevio.pointline.utils.DataUtils;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.pointline.view.DescriptionWindow;
import com.dortevio.pointline.view.PointLineLowLayout;
import com.dortevio.pointline.view.ZoomLayout;
import com.dortevio.service.DictationSettingManage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Shared state such as mTutorialId, mChapterId, mChapterName and moudleName is read and
 * overwritten by every loading path below, so a change to one path must keep the values the others
 * expect.
 */
public class KnowledgeRelationActivity extends BaseMvvmActivity<KnowledgeRelationViewmodel> {
    /**
     * Request code for the report web page. onActivityResult reacts to it only with result code 1,
     * which sends the current subject fragment back to its main view.
     */
    private static final int REQUEST_CODE_REPORT = 588;
    /**
     * Request code shared by every book chooser launch. A RESULT_OK with data is handled as a new
     * book selection.
     */
    private static final int REQUEST_CODE_CHOOSE_BOOK = 688;
    /**
     * Keys under which onSaveInstanceState stores the visible subject fragment and initSaveData
     * looks it up again.
     */
    private static final String FRAGMENT_TAG_MATH = "FRAGMENT_TAG_MATH";
    private static final String FRAGMENT_TAG_ENGLISH = "FRAGMENT_TAG_ENGLISH";
    private static final String FRAGMENT_TAG_CHINESE = "FRAGMENT_TAG_CHINESE";
    /**
     * Upper length for low-level knowledge names. The overlay layout shortens longer names to this
     * many characters, and tapping such a point opens the full name in a DescriptionWindow.
     */
    private static final int LOW_KNOWLEDGE_NAME_MAX_LEN = 22;
    /**
     * Static, so it outlives the instance. setDirTitle writes the last non-empty chapter title
     * here, and initData and onDestroy clear it.
     */
    public static String selectChapterItemPosition = "";
    /**
     * Module name paired with selectChapterItemPosition. setDirTitle sets it only when moudleName
     * is non-empty and otherwise resets it to empty.
     */
    public static String selectModuleNameItemPosition = "";
    /**
     * Starts as a bare Fragment that is never added, so the first switchFragment call has a
     * non-null current fragment to hide before the real one is added.
     */
    private Fragment currentFragment = new Fragment();
    private MathKnowledgeFragment mMathFragment;
    private EnglishKnowledgeFragment mEnglishFragment;
    private ChineseKnowledgeFragment mChineseFragment;
    private RelativeLayout mMainRoot;
    private LinearLayout mLlSubjectSelect;
    private TextView mTvShadow;
    private Button mBtnSelectSubject;
    private LinearLayout mLlMoreSelect;
    private LinearLayout mLlStandardMode;
    private View mViewStandardLine;
    private LinearLayout mLlDemoMode;
    private TextView mTvDemoReset;
    private TextView mTvDemoExit;
    private ImageView mIvDemoTag;
    private TextView mTvDemoModeMenuItem;
    private View mFilterView;
    private KnowledgeFilterDialog mFilterDialog;
    private FilterState mState;
    private RelativeLayout chapterRl;
    private TextView mTvChapterTitle;
    private LinearLayout mLlLowKnowledge;
    private TextView mLowKnowledgeTitle;

    private ImageView mImgUserHead;
    private DescriptionWindow descWindow;
    private MarqueeTextView mTvLocationLabel;
    /** Subject id: 1 Chinese, 2 math, 3 English, 7 biology, 8 physics, 9 chemistry, 10 science */
    private int mSubject;
    private String mSubjectName;
    private TextView mTvSubjectTitle;
    /**
     * -1 means no textbook has been resolved yet. observerBookId replaces it with the server id,
     * and saveVisitCache skips saving when this is not positive and mBookId is empty.
     */
    private int mTutorialId = -1;
    /**
     * -1 means not resolved. observerChapterId sets -2 when a lookup by chapter name finds
     * nothing, and the report button treats any value <= 0 as needing a lookup.
     */
    private int mChapterId = -1;
    /**
     * Holds whichever identifier the current path supplied: a book id from extras or cache, or the
     * bookName extra in the English, Chinese and name-fallback paths. getBookIdData is called with
     * either.
     */
    private String mBookId;
    private String mBookId2;
    private String mPath;
    private String mReportUrl;
    /**
     * Parent unit of the current chapter. It is empty when the chapter has no parent, as in
     * getUnitOne's two-element result.
     */
    private String moudleName = "";
    private String mChapterName;
    private String mTaskName;
    private String mSyncPreviewBookName;
    private TextView tv_person_review;
    /**
     * Passed to ChapterFragment. A value of 2 keeps the chapter panel from opening, and any
     * positive value makes the first initCacheData mark the visit for saving.
     */
    private int mLimitType;
    private boolean isJumpTest = false;
    private ImageView mBtnStudyPlan;
    private FrameLayout mFlBtnStudyPlan;
    private TextView mTvReport;
    private GetBookIdBean bookBean;
    private GetBookIdViewModel mGetBookIdViewModel;
    private ChapterBean mChapterBean;
    private ChapterFragment chapterFragment;
    /**
     * Together with mBookNames and mIndexBookName, this tracks the list of alternate book names
     * from the name service. While true, observerBookId requests the next name after each failed
     * lookup.
     */
    private boolean mIsUseBookTwo = false;
    private String[] mBookNames;
    private int mIndexBookName;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private PersonalReviewViewModel mGetLocationViewModel;
    private ChapterBean mPersonChapterBean;
    /**
     * School stage read from the application in initData. It keys the cached catalog JSON and the
     * last-visit entry, and selects the chooser route and the study-plan task lists.
     */
    private int xueDuan;
    private String pagerJson;
    /**
     * Jump target for a direct exercise launch, taken from the extras or from the hashmapparams
     * map. checkJumpValues consumes these fields and clearJumpValues blanks them.
     */
    private String mJumpKnowId;
    private String mJumpKnowName;
    private String mJumpKnowQuesIds;
    private String mJumpKnowModuleId;

    private LinearLayout mLlLocationContainer;

    private static final int EASY_ERROR_INDEX = 1;
    private static final int CHALLENGE_TOP_INDEX = 2;
    private static final int ALL_REVIEW_INDEX = 3;

    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mKnowledgeBean;
    private TotalPointBean mData;
    private PointLineLowLayout mLowKnowledge;
    private BookChapterBaseInfoBean mMainData;
    /**
     * True while the low-level knowledge overlay is visible. When set, the back key closes the
     * overlay before anything else.
     */
    private boolean isShowLowKnowledge;
    /**
     * Product-manual parameters forwarded to the book chooser. onActivityResult clears them after
     * a successful choice, so later chooser launches fall back to mBookId.
     */
    private boolean mJumpProduceBookDownload;
    private String mJumpProduceBookId;
    private boolean mJumpProduce;
    /**
     * Last low-level knowledge data delivered by observerLow. showLowKnowledge(true) does nothing
     * until this is non-null.
     */
    private LowKnowledgeBean mLowData;
    private static final int MAIN_INDEX = 0;
    /**
     * Optional map of jump parameters. It is read only when neither the knowledge id nor the
     * question ids came as plain extras.
     */
    private HashMap<String, String> mJumpMapParams;
    private String mCatalogJson;
    /**
     * Mode passed as mode_type. Only values above -1 overwrite the global knowledge mode.
     */
    private int mPassTestMode;
    private boolean chooseBookIfNeed;
    private int mIsFirstVisit = 0;
    /**
     * Caller tag from tag_from. One specific caller skips the permission request, and upLoadData
     * substitutes a fixed default when it is null.
     */
    private String from;
    /**
     * Parsed from the tag_function extra with Integer.parseInt, which throws NumberFormatException
     * for a non-numeric value.
     */
    private int mFunctionTag = 0;
    private static final int TAG_INTELLIGENT_DIAGNOSIS = 1;
    private static final int TAG_FUNCTION_EXAMPLE_EXERCISE = 2;
    /**
     * True while the standard, non-demo layout is shown. showDemoMode clears it and
     * initStandardMode sets it.
     */
    private boolean isStandardMode = true;
    /**
     * Set when the report button had to look up the chapter id first. observerChapterId then opens
     * the report check instead of reloading the fragment.
     */
    private boolean isGetReport = false;
    /**
     * True while the first book chooser, started because no book was usable, is pending. A
     * cancelled or empty result then closes this screen.
     */
    private boolean isFirstIntoSelectBook = false;
    /**
     * Set in onActivityResult when the first chooser returns anything other than a successful
     * choose-book result. onResume then finishes the screen.
     */
    private boolean isFinishActivity = false;
    /**
     * Marks a changed selection to be written by saveVisitCache on the next onStop, which clears
     * it again.
     */
    private boolean isSelectBookSaveData = false;
    private int mResumeTag = 0;
    /**
     * Whether connection lines are drawn in the map. initData reads it from
     * TAG_SHOW_OR_DISMISS_LINE, where any non-empty value other than "0" turns the lines off.
     */
    private boolean mShowOrDismissLine = true;
    /**
     * Last tab title and index reported by a fragment. They are kept so refreshStudyPlan can
     * reapply them once the asynchronous task list arrives.
     */
    private String mStudyPlanCurrentTitle = "";
    private int mStudyPlanCurrentIndex = -1;
    /**
     * Set when checkJumpValues starts an exercise. onNewIntent then ignores one new intent for the
     * English or Chinese subject and clears the flag.
     */
    private boolean mDoubleInit = false;
    /**
     * Study plans for the current subject, rebuilt by refreshStudyPlan and handed to
     * StudyPlanDialog.
     */
    private List<StudyPlanBean> studyPlanList = new ArrayList<>();
    /**
     * Set when the study plan dialog opens, so the next onResume reloads the list.
     */
    private boolean mNeedUpdateStudyPlanList = false;
    private LocationUtil locationUtil;
    private LocationUtil.LocationInfo locationInfo;
    /**
     * Counts retries while the location service reports the text "null" as the city. onLocation
     * retries while the count is 0 to 3, so at most four times, and resets it to 0 on success.
     */
    private int getLocationCount;
    /**
     * Parses each location result. A located city is adopted only when MMKV holds no province or
     * city yet; otherwise the stored pair, for example one chosen in selectCity, is pushed to the
     * application instead.
     */
    private LocationUtil.OnGetLocationListener onGetLocationListener = new LocationUtil.OnGetLocationListener() {
        @Override
        public void onLocation(String result) {
            if (locationUtil != null) {
                locationInfo = LocationUtil.parseLocationStr(result);
                // A city counts as found only when it is non-empty and not the literal text
                // "null".
                if (locationInfo != null && !TextUtils.isEmpty(locationInfo.getCity()) && !"null".equals(locationInfo.getCity())) {
                    getLocationCount = 0;
                    String mMMKVProvince = (String) MMKVUtils.get("MMKV_KEY_LOCATION_PROVICE", "");
                    String mMMKVCity = (String) MMKVUtils.get("MMKV_KEY_LOCATION_CITY", "");
                    // Stored values take precedence over located ones, so a city picked in
                    // selectCity is not replaced by later location results.
                    if (TextUtils.isEmpty(mMMKVProvince) || TextUtils.isEmpty(mMMKVCity)) {
                        MMKVUtils.put("MMKV_KEY_LOCATION_PROVICE", locationInfo.getProvince());
                        MMKVUtils.put("MMKV_KEY_LOCATION_CITY", locationInfo.getCity());
                        KnowledgeApplication.getApplication().setProvince(locationInfo.getProvince());
                        KnowledgeApplication.getApplication().setCity(locationInfo.getCity());
                    } else {
                        KnowledgeApplication.getApplication().setProvince(mMMKVProvince);
                        KnowledgeApplication.getApplication().setCity(mMMKVCity);
                    }
                } else {
                    // retry a few times while the location service reports no city yet
                    if (locationUtil != null && locationInfo != null && "null".equals(locationInfo.getCity()) && getLocationCount < 4) {
                        getLocationCount++;
                        locationUtil.requestLocationInfo();
                    }
                }
            }
        }
    };
    /**
     * Receives the city list requested from the city entry. It dismisses the waiting dialog first,
     * since onClick may have shown one, then opens the picker, or shows a fixed toast when the
     * list is empty.
     */
    private Observer<CityInfoBean> cityInfoBeanObserver = new Observer<CityInfoBean>() {
        @Override
        public void onChanged(CityInfoBean cityInfoBean) {

            cancelWaitingDialog();
            if (cityInfoBean != null && !Utils.isEmpty(cityInfoBean.getData())) {
                selectCity(cityInfoBean.getData());
            } else {
                GToast.showToast(KnowledgeRelationActivity.this, "\u627e\u4e0d\u5230\u65b9\u5411\u4e86");
            }
        }
    };

    /**
     * Same as the three-argument start with flag 0, so the data object is always attached.
     */
    public static void start(Context context, KnowledgeRelationData knowledgeRelationData) {
        start(context, knowledgeRelationData, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stage initialization and the setting-service binding happen after the base onCreate. The
        // binding is released by unbindSrv in onDestroy.
        super.onCreate(savedInstanceState);
        KnowledgeApplication.getApplication().initStage();
        bindSettingService();
    }

    @Override
    protected void initSaveData(Bundle savedInstanceState) {
        super.initSaveData(savedInstanceState);
        // Restores the fragment references saved by onSaveInstanceState. Only the current
        // subject's fragment is saved, so the first non-null one becomes currentFragment, checked
        // in the order math, English, Chinese.
        if (null != savedInstanceState) {
            mMathFragment = (MathKnowledgeFragment) getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_TAG_MATH);
            mEnglishFragment = (EnglishKnowledgeFragment) getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_TAG_ENGLISH);
            mChineseFragment = (ChineseKnowledgeFragment) getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_TAG_CHINESE);
            if (null != mMathFragment) {
                currentFragment = mMathFragment;
            } else if (null != mEnglishFragment) {
                currentFragment = mEnglishFragment;
            } else if (null != mChineseFragment) {
                currentFragment = mChineseFragment;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the fragment of the current subject is saved, and only once it is added: math for
        // subject 2, English for 3, Chinese for 1. Subjects 7, 8, 9 and 10 also show the math
        // fragment but do not save it here.
        if (null != mMathFragment && mSubject == 2 && mMathFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, FRAGMENT_TAG_MATH, mMathFragment);
        }
        if (null != mEnglishFragment && mSubject == 3 && mEnglishFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, FRAGMENT_TAG_ENGLISH, mEnglishFragment);
        }

        if (null != mChineseFragment && mSubject == 1 && mChineseFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, FRAGMENT_TAG_CHINESE, mChineseFragment);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * A flag above 0 sends only the flag, with no data. onNewIntent then shows math fragment page
     * 1 to 3 without reloading the screen, and a flag above 3 changes nothing. Example: flag 2
     * leads to showFragmentByIndex(2).
     */
    public static void start(Context context, KnowledgeRelationData knowledgeRelationData, int flag) {
        Intent i = new Intent(context, KnowledgeRelationActivity.class);
        if (flag <= 0) {
            i.putExtra("knowledgerelationData", knowledgeRelationData);
        }
        i.putExtra("knowledgerelationDataFlag", flag);
        context.startActivity(i);
    }

    /**
     * Launches with separate extras instead of a data object. initData reads book_name into
     * mBookId, TAG_SUBJECT into mSubject, book_path into mPath and catalogList into mCatalogJson.
     */
    public static void start(Context context, String bookName, int subjectId, String bookPath, String catalogList) {
        Intent intent = new Intent(context, KnowledgeRelationActivity.class);
        intent.putExtra("book_name", bookName);
        intent.putExtra("TAG_SUBJECT", subjectId);
        intent.putExtra("book_path", bookPath);
        intent.putExtra("catalogList", catalogList);
        context.startActivity(intent);
    }

    /**
     * The result arrives through mLocationLabelObserver, which sets the label text and the demo
     * tag image.
     */
    private void getLocationLabel(int tutorialId) {
        mViewModel.getLocationLabel(tutorialId);
    }

    @Override
    public void netConnected() {
        super.netConnected();
    }

    /**
     * A cached review book takes precedence: the review screen opens and this one finishes, so the
     * chooser is not shown. Without such a cache, the regular chooser opens as the first
     * selection.
     */
    private void enterChangeBookAndCheck(int subject) {
        LastVisitReviewBookBean reviewBean = getReviewCacheBean();
        if (reviewBean != null) {
            String bookId = reviewBean.getBookId();
            int tutorialId = reviewBean.getTutorialId();
            String subjectName = reviewBean.getSubjectName();
            KnowledgeRelationReviewActivity.start(this, bookId, tutorialId, subjectName);
            finish();
            return;
        }
        enterSyncChangeBook(subject);
    }

    private void enterSyncChangeBook(int subject) {
        enterSyncChangeBookNew(subject, true);
    }

    /**
     * Records the subject so onActivityResult can compare it with the subject of the result.
     * isFirst true means a cancelled choice finishes this screen.
     */
    private void enterSyncChangeBookNew(int subject, boolean isFirst)  {
        isFirstIntoSelectBook = isFirst;
        currentSubjectId = subject;
        Intent intent = new Intent(this, SelectBookActivity.class);
        intent.putExtra("subject", com.dortevio.knowledge.util.Utils.getSubjectName(subject));
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_BOOK);
    }

    /**
     * Subject for which the chooser was last opened. A chooser result for any other subject is
     * ignored.
     */
    private int currentSubjectId = -1;
    private final Handler mMainRequestHandler = new Handler();

    /**
     * Alternative chooser launch chosen by school stage. Stage 3 or 4 uses a subject-specific
     * intent action, stage 2 a single chooser action carrying a bundle, and any other stage starts
     * nothing. Both routes forward the product-manual fields, with the book defaulting to mBookId.
     */
    private void enterSyncChangeBook(int subject, boolean isFirst) {
        isFirstIntoSelectBook = isFirst;
        currentSubjectId = subject;

        int grade = xueDuan;
        Intent it = new Intent();
        if (grade == 3 || grade == 4) {
            switch (subject) {
                case 10:
                    it.setAction("com.dortevio.nss.selectbook.new");
                    it.putExtra("subject", "\u79d1\u5b66");
                    break;
                case 1:
                    it.setAction("com.dortevio.search.chinese");
                    break;
                case 2:
                    it.setAction("com.dortevio.search.math");
                    break;
                case 3:
                    it.setAction("com.dortevio.search.english");
                    break;
                case 9:
                    it.setAction("com.dortevio.search.chemistry");
                    break;
                case 8:
                    it.setAction("com.dortevio.search.physical");
                    break;
                case 7:
                    it.setAction("com.dortevio.search.biological");
                    break;
                default:
                    break;
            }
            it.putExtra("From", "com.dortevio.knowledge.mvvm.view.KnowledgeRelationActivity");
            it.putExtra("isLoadHistory", false);
            // Falls back to the current book id. The product-manual extras are added only when
            // some book id is known.
            if (TextUtils.isEmpty(mJumpProduceBookId)) {
                mJumpProduceBookId = mBookId;
            }
            if (!TextUtils.isEmpty(mJumpProduceBookId)) {
                it.putExtra("product_manuals_book_downloaded", mJumpProduceBookDownload);
                it.putExtra("product_manuals_bookid", mJumpProduceBookId);
                it.putExtra("product_manuals", mJumpProduce);
            }
            startActivityForResult(it, REQUEST_CODE_CHOOSE_BOOK);
        } else if (grade == 2) {
            // This local String shadows the int field mSubject; it only carries the subject key
            // for the bundle and leaves the field unchanged. Subjects other than 1, 2 and 3 send
            // empty strings.
            String mSubject = "";
            String fileName = "";
            switch (subject) {
                case 2:
                    mSubject = "math";
                    fileName = "sam";
                    break;
                case 1:
                    mSubject = "chinese";
                    fileName = "sac";
                    break;
                case 3:
                    mSubject = "english";
                    fileName = "sae";
                    break;
                default:
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putString("subject", mSubject);
            bundle.putString("enterType", "knowledge_map");
            ArrayList<String> argb = new ArrayList<>();
            argb.add(fileName);
            bundle.putSerializable("suffixList", argb);
            bundle.putBoolean("isOnActivityResultBack", true);
            if (TextUtils.isEmpty(mJumpProduceBookId)) {
                mJumpProduceBookId = mBookId;
            }
            if (!TextUtils.isEmpty(mJumpProduceBookId)) {
                bundle.putBoolean("product_manuals_book_downloaded", mJumpProduceBookDownload);
                bundle.putString("product_manuals_bookid", mJumpProduceBookId);
                bundle.putBoolean("product_manuals", mJumpProduce);
            }
            Intent chooseBookIntent = new Intent();
            chooseBookIntent.setAction("com.dortevio.action.CHOOSE_PSYNC_BOOK");
            chooseBookIntent.putExtras(bundle);
            startActivityForResult(chooseBookIntent, REQUEST_CODE_CHOOSE_BOOK);
        }

    }


    /**
     * Three cases are handled in order: a successful book choice, any other result while the first
     * chooser is pending, and a report page closing with result 1. Because the pending-chooser
     * test comes second, a report result is ignored while the first choice is outstanding. The
     * broadcast at the end is sent for every result that is not handed to the review screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE_BOOK && resultCode == Activity.RESULT_OK) {
            if (data != null) {

                // A review book hands over to the review screen, and the rest of the method,
                // including the broadcast, is skipped.
                if (checkReviewBook(data)) {
                    finish();
                    return;
                }

                // Product-manual parameters apply to one chooser round only, so they are cleared
                // once a book has been chosen.
                mJumpProduceBookDownload = false;
                mJumpProduceBookId = "";
                mJumpProduce = false;

                isFirstIntoSelectBook = false;
                // When the chooser reports no subject, the current subject name is used, so the
                // subject check below passes for a chooser opened on the current subject.
                String subjectName = data.getStringExtra("subject");
                if (TextUtils.isEmpty(subjectName)) {
                    subjectName = mSubjectName;
                }
                int mNewSubject = com.dortevio.knowledge.util.Utils.getSubjectId(subjectName);

                // Only a result for the subject the chooser was opened for is applied.
                if (mNewSubject == currentSubjectId) {
                    // In knowledge mode 1 the fragment is first moved to a fixed tab: 3 for
                    // English and Chinese, 1 for the math fragment, the same tabs initShowFragment
                    // uses.
                    if (mNewSubject == 3) {
                        if (NetworkEnvironment.getKnowledgeMode() == 1) {
                            if (null != mEnglishFragment) {
                                mEnglishFragment.setTagIndex(3);
                            }
                        }
                    } else if (mNewSubject == 1) {
                        if (NetworkEnvironment.getKnowledgeMode() == 1) {
                            if (null != mChineseFragment) {
                                mChineseFragment.setTagIndex(3);
                            }
                        }
                    } else {
                        if (NetworkEnvironment.getKnowledgeMode() == 1) {
                            if (null != mMathFragment) {
                                mMathFragment.setTagIndex(1);
                            }
                        }
                    }

                    // This first test uses the current mSubject, while the next two use the
                    // subject from the result. For subjects sharing the math fragment, the new
                    // book id is requested, with a fallback to the book name when no id came back.
                    // Example: an empty bookId with bookName "X" sets mBookId to "X" and requests
                    // "X".
                    if (mSubject != 3 && mSubject != 1 && mSubject != -1) {
                        String mJumpBookId = data.getStringExtra("bookId");
                        String mJumpBookName = data.getStringExtra("bookName");
                        mBookId = mJumpBookId;
                        mChapterName = "";
                        moudleName = "";
                        KLog.e("relation", "--bookId--> " + mJumpBookId + "   bookName: " + mJumpBookName);
                        // Dropping chapterFragment makes the next chapter-title click build a new
                        // panel for the new book.
                        chapterFragment = null;
                        isSelectBookSaveData = true;
                        if (!TextUtils.isEmpty(mJumpBookId)) {
                            mGetBookIdViewModel.getBookIdData(mJumpBookId);
                        } else {
                            if (!TextUtils.isEmpty(mJumpBookName)) {
                                mBookId = mJumpBookName;
                                mGetBookIdViewModel.getBookIdData(mJumpBookName);
                            }
                        }
                    } else if (mNewSubject == 3) {
                        String catalogList = data.getStringExtra("catalogList");
                        if (catalogList == null) catalogList = "";
                        KLog.json("hfusbdfu", catalogList);
                        String mPath = data.getStringExtra("path");
                        KLog.e("relation-tedfsst", "  mPath: " + mPath);
                        String bookid = data.getStringExtra("bookName");
                        if (!TextUtils.isEmpty(catalogList) && TextUtils.isEmpty(bookid)) {
                        }
                        mCatalogJson = catalogList;
                        mBookId = bookid;
                        chapterFragment = null;
                        this.mPath = mPath;
                        mTutorialId = -1;
                        isSelectBook = -1;
                        mChapterId = -1;
                        isSelectBookSaveData = true;

                        // The English catalog, book name and path are stored in MMKV only when the
                        // current subject is English. The catalog key includes the school stage.
                        if (mSubject == 3) {
                            MMKVUtils.put("englishChapterJson" + xueDuan, catalogList);
                            MMKVUtils.put("book_name", bookid);
                            MMKVUtils.put("book_path", this.mPath);
                        }
                        // The first unit of the new catalog becomes the starting chapter.
                        // getUnitOne returns either [chapter, pages] or [chapter, module, pages].
                        ArrayList<ChapterItemBean> chapterItemBeans = (ArrayList<ChapterItemBean>) GsonHelper.fromJsonToList(catalogList, ChapterItemBean[].class);

                        String[] strings = getUnitOne(chapterItemBeans);
                        if (strings.length == 2) {
                            mChapterName = strings[0];
                            moudleName = "";
                            pagerJson = strings[1];
                        } else if (strings.length == 3) {
                            mChapterName = strings[0];
                            moudleName = strings[1];
                            pagerJson = strings[2];
                        } else {
                            mChapterName = "";
                            moudleName = "";
                        }

                        KLog.e("relation-test", "------> " + this.mPath);
                        mGetBookIdViewModel.getBookIdData(mBookId);
                        MMKVUtils.put("book_chapter_name", mChapterName);
                        KLog.e("fisndfklandfnbdfnbdf", "-------1-----> " + pagerJson);
                        MMKVUtils.put("book_path_pagerjson", pagerJson);
                        // The English fragment receives the path and book name immediately, before
                        // observerBookId supplies the ids.
                        if (mEnglishFragment != null) {
                            mEnglishFragment.setWordAndText(this.mPath, bookid, mChapterName);
                        }
                    } else if (mNewSubject == 1) {
                        String catalogList = data.getStringExtra("catalogList");
                        if (catalogList == null) catalogList = "";
                        KLog.json("hfusbdfu", catalogList);
                        String mPath = data.getStringExtra("path");
                        String bookid = data.getStringExtra("bookName");
                        if (!TextUtils.isEmpty(catalogList) && TextUtils.isEmpty(bookid)) {
                        }
                        mCatalogJson = ChineseChapterUtil.getChineseCatalog(catalogList);

                        mBookId = bookid;
                        chapterFragment = null;
                        this.mPath = mPath;
                        mTutorialId = -1;
                        isSelectBook = -1;
                        mChapterId = -1;
                        isSelectBookSaveData = true;
                        MMKVUtils.put("chineseChapterJson" + xueDuan, catalogList);
                        ArrayList<ChapterItemBean> chapterItemBeans = (ArrayList<ChapterItemBean>) GsonHelper.fromJsonToList(catalogList, ChapterItemBean[].class);
                        String[] strings = getUnitOne(chapterItemBeans);
                        if (strings.length == 2) {
                            mChapterName = strings[0];
                            moudleName = "";
                            pagerJson = strings[1];
                        } else if (strings.length == 3) {
                            mChapterName = strings[0];
                            moudleName = strings[1];
                            pagerJson = strings[2];
                        } else {
                            mChapterName = "";
                            moudleName = "";
                        }
                        mGetBookIdViewModel.getBookIdData(mBookId);
                    }
                }
            } else {
                // For a successful result without data, the first chooser closes the screen and a
                // later one leaves it unchanged.
                if (isFirstIntoSelectBook)
                    finish();
            }
        } else if (isFirstIntoSelectBook) {
            // Finishing is deferred to onResume, which the platform calls after onActivityResult.
            isFinishActivity = true;
        } else if (requestCode == REQUEST_CODE_REPORT && resultCode == 1) {
            if (mSubject == 2 || mSubject == 9 || mSubject == 8 || mSubject == 7 || mSubject == 10) {
                mMathFragment.setShowMain(true);
            } else if (mSubject == 1) {
                mChineseFragment.setShowMain(true);
            } else if (mSubject == 3) {
                mEnglishFragment.setShowMain(true);
            }
        }
        // Tells other components the current book id, even when nothing changed.
        sendBroadcastForUpdateBookName(this,mBookId);
    }

    /**
     * The parameter is named bookName but is sent as the bookId extra of an action-only broadcast;
     * this class passes mBookId.
     */
    public static void sendBroadcastForUpdateBookName(Context context,String bookName){
        Intent intent = new Intent();
        intent.setAction("com.dortevio.knowledge.bookname.broadcast");
        intent.putExtra("bookId",bookName);
        context.sendBroadcast(intent);
    }

    /**
     * Returns true when the chooser picked a review book. In that case the review screen starts,
     * and the book and tutorial id are saved as the review last-visit entry.
     */
    private boolean checkReviewBook(Intent data) {
        boolean isPreReviewBook = data.getBooleanExtra("isPreReviewBook", false);
        if (isPreReviewBook) {
            int tutorialid = data.getIntExtra("tutorialid", 0);
            String bookId = data.getStringExtra("bookId");
            KnowledgeRelationReviewActivity.start(this, bookId, tutorialid, mSubjectName);
            saveReviewVisitCache(bookId, tutorialid);
        }
        return isPreReviewBook;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.w("Relation onStop", "isSelectBookSaveData:" + isSelectBookSaveData);
        // The flag is cleared before saveVisitCache writes the current book, so each flagged
        // change is saved once.
        if (isSelectBookSaveData) {
            isSelectBookSaveData = false;
            saveVisitCache();
        }
    }


    /**
     * Called with a chapter chosen elsewhere. The name is replaced only when the id changed and
     * mChapterName is non-null, so a null name stays null. The visit is always marked for saving.
     */
    public void checkChapter(int id, String chapterName) {
        KLog.w("mChapterId:" + mChapterId + ", mChapterName:" + mChapterName + ", chapterId:" + id + ", chapterName:" + chapterName);
        if (mChapterId != id) {
            mChapterId = id;
            if (mChapterName != null && !mChapterName.equals(chapterName)) {
                mChapterName = chapterName;
            }
        }
        isSelectBookSaveData = true;
    }

    /**
     * Finds the first unit of a catalog by its number: "001" is the first chapter and "001001" its
     * first child. Examples: entries 001 "A" and 001001 "B" give ["B", "A", pages of B]; only 001
     * "A" gives ["A", pages of A]; neither gives ["", ""].
     */
    public String[] getUnitOne(ArrayList<ChapterItemBean> chapterList) {
        String chapterName = "";
        String moudleName = "";
        String pagerJson = "";
        // Order matters. If 001001 came before 001, moudleName would take the still-empty
        // chapterName, and the result would be two elements naming 001.
        for (int i = 0; i < chapterList.size(); i++) {

            if (chapterList.get(i).getNo().equals("001")) {
                chapterName = chapterList.get(i).getName();
                pagerJson = chapterList.get(i).getPageJsonStr();
            }
            if (chapterList.get(i).getNo().equals("001001")) {
                moudleName = chapterName;
                chapterName = chapterList.get(i).getName();
                pagerJson = chapterList.get(i).getPageJsonStr();
            }
        }

        if (TextUtils.isEmpty(moudleName)) {
            return new String[]{chapterName, pagerJson};
        } else {
            return new String[]{chapterName, moudleName, pagerJson};
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_knowledge_relation;
    }

    @Override
    protected void initData() {
        // The name service must be bound before the launch data is read, because observerBookId
        // falls back to mGetJkNameServiceManager when a book lookup fails.
        initGetBookNameService();
        locationUtil = new LocationUtil(this, onGetLocationListener);
        locationUtil.doBindService();
        setHeadGone();
        initData(getIntent());
    }

    private GetJkNameServiceManager mGetJkNameServiceManager;

    /**
     * Binds the book-name service once. The manager stays non-null only until its first answer or
     * a successful book lookup, and observerBookId uses its presence to decide whether a name
     * fallback is still possible.
     */
    private void initGetBookNameService() {
        if (mGetJkNameServiceManager != null) {
            return;
        }
        mGetJkNameServiceManager = new GetJkNameServiceManager();
        mGetJkNameServiceManager.bindGetBookService(this);
        mGetJkNameServiceManager.setGetBookCallBack(new GetJkNameServiceManager.IOnGetBookCallBack() {
            @Override
            public void onGetBook(String[] bookNames) {
                // The service is needed for one answer only, so it is released on the first
                // callback.
                if (mGetJkNameServiceManager != null) {
                    mGetJkNameServiceManager.unBindGetBookService(KnowledgeRelationActivity.this);
                    mGetJkNameServiceManager = null;
                }
                // Alternate names are tried one at a time from index 0, and observerBookId
                // advances the index after each failure.
                if (null != bookNames && bookNames.length > 0) {
                    mIsUseBookTwo = true;
                    mIndexBookName = 0;
                    mBookNames = bookNames;
                    mGetBookIdViewModel.getBookIdData(mBookNames[mIndexBookName]);
                } else {
                    // With no alternates, the screen resets to an empty state with a fixed title
                    // and passes -1 ids to the subject fragment.
                    mTutorialId = -1;
                    isSelectBook = -1;
                    mChapterId = -1;
                    mChapterName = "";
                    setDirTitle("\u6682\u65e0\u6570\u636e");
                    if (mSubject == 3) {
                        mEnglishFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName, pagerJson);
                    } else if (mSubject == 1) {
                        mChineseFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName);
                    } else if (mSubject == 2
                            || mSubject == 9
                            || mSubject == 8
                            || mSubject == 7
                            || mSubject == 10) {
                        mMathFragment.setData(mTutorialId, mChapterId, mBookId, mSubjectName);
                    }
                }
            }
        });

    }

    /**
     * Looks through the catalog for top-level entries whose name equals a fixed string. When
     * chapterName matches one of their unit-study children, mChapterName is set to that fixed
     * string instead. An empty catalog leaves mChapterName unchanged.
     */
    private void converChapterName(String chapterName, String catalogList) {
        if (!TextUtils.isEmpty(catalogList)) {
            List<ChapterItemBean> chapterItemBeanList = GsonHelper.fromJsonToList(catalogList, ChapterItemBean[].class);
            if (!Utils.isEmpty(chapterItemBeanList)) {
                for (int i = 0; i < chapterItemBeanList.size(); i++) {
                    if ("\u5355\u5143\u5b66\u4e60".equals(chapterItemBeanList.get(i).getName())) {
                        if (chapterItemBeanList.get(i).getUnitStudyChildren() != null) {
                            List<ChapterItemBean> unitStudyBeanList = Arrays.asList(chapterItemBeanList.get(i).getUnitStudyChildren());
                            if (!Utils.isEmpty(unitStudyBeanList)) {
                                for (int j = 0; j < unitStudyBeanList.size(); j++) {
                                    if (unitStudyBeanList.get(j).getName().equals(chapterName)) {
                                        mChapterName = "\u5355\u5143\u5b66\u4e60";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets per-launch state and reads the launch data. It runs from initData and again from
     * onNewIntent, so every field it touches is reassigned on each launch.
     */
    private void initData(Intent i) {
        clearSyncTaskData();
        mUserId = KnowledgeApplication.getApplication().getUserInfoId();
        isSelectBook = -1;
        mReportUrl = "";
        KnowledgeRelationActivity.selectChapterItemPosition = "";
        KnowledgeRelationActivity.selectModuleNameItemPosition = "";
        isFirstIntoSelectBook = false;
        isFinishActivity = false;
        mIsUseBookTwo = false;
        xueDuan = KnowledgeApplication.getApplication().getXueDuan();
        // Two launch formats are accepted: a serialized KnowledgeRelationData from start(), or
        // separate extras from the other start overload and external callers.
        KnowledgeRelationData knowledgeRelationData = (KnowledgeRelationData) i.getSerializableExtra("knowledgerelationData");
        if (null != knowledgeRelationData) {
            mTutorialId = knowledgeRelationData.getmTutorialId();
            isSelectBook = knowledgeRelationData.getmTutorialId();
            mChapterId = knowledgeRelationData.getmChapterId();
            mSubject = knowledgeRelationData.getmSubject();
            mPath = knowledgeRelationData.getmPath();
            mBookId = knowledgeRelationData.getmBookId();
            mBookId2 = knowledgeRelationData.getmBookId2();
            moudleName = knowledgeRelationData.getModuleName();
            mChapterName = knowledgeRelationData.getmChapterName();
            mSubjectName = knowledgeRelationData.getmSubjectName();
            mTaskName = knowledgeRelationData.getmTaskId();
            mCatalogJson = knowledgeRelationData.getmCatalogList();
            mLimitType = knowledgeRelationData.getmLimitType();
            chooseBookIfNeed = knowledgeRelationData.isChooseBookIfNeed();
            mJumpKnowId = knowledgeRelationData.getJumpKnowId();
            mJumpKnowName = knowledgeRelationData.getJumpKnowName();
            mJumpKnowQuesIds = knowledgeRelationData.getJumpKnowQuesIds();
            mJumpKnowModuleId = knowledgeRelationData.getJumpKnowModuleId();
            mJumpProduceBookDownload = knowledgeRelationData.isJumpProduceBookDownload();
            mJumpProduceBookId = knowledgeRelationData.getJumpProduceBookId();
            mJumpProduce = knowledgeRelationData.isJumpProduce();
            // The data-object path blanks the preview book name in MMKV, while the extras path
            // stores the preview book, module, chapter and chapter id.
            MMKVUtils.put("SYNC_TASK_PREVIEW_BOOK_NAME", "");
        } else {
            // In the extras format, the int extra bookId is the tutorial id, while book_name
            // carries the book id string.
            mTutorialId = i.getIntExtra("bookId", -1);
            isSelectBook = i.getIntExtra("bookId", -1);
            mChapterId = i.getIntExtra("chapterID", -1);
            mSubject = i.getIntExtra("TAG_SUBJECT", -1);
            mPath = i.getStringExtra("book_path");
            mBookId = i.getStringExtra("book_name");
            moudleName = i.getStringExtra("ModuleName");
            mChapterName = i.getStringExtra("ChapterName");
            // A module equal to the chapter name is dropped, so the pair is treated as a chapter
            // without a parent.
            if (!TextUtils.isEmpty(moudleName) && !TextUtils.isEmpty(mChapterName)) {
                if (moudleName.equals(mChapterName))
                    moudleName = "";
            }
            mSubjectName = i.getStringExtra("subjectName");
            mTaskName = i.getStringExtra("taskid");
            mCatalogJson = i.getStringExtra("catalogList");
            mLimitType = i.getIntExtra("limitType", 0);
            chooseBookIfNeed = i.getBooleanExtra("chooseBookIfNeed", false);
            mJumpKnowId = i.getStringExtra("jump_knowledge_id");
            mJumpKnowName = i.getStringExtra("jump_knowledge_name");
            mJumpKnowQuesIds = i.getStringExtra("jump_knowledge_ques_ids");
            String fId = i.getStringExtra("tag_function");
            if (!TextUtils.isEmpty(fId)) {
                mFunctionTag = Integer.parseInt(fId);
            }
            mJumpKnowModuleId = i.getStringExtra("jump_knowledge_module_id");

            mJumpProduceBookDownload = i.getBooleanExtra("product_manuals_book_downloaded", false);
            mJumpProduceBookId = i.getStringExtra("product_manuals_bookid");
            mJumpProduce = i.getBooleanExtra("product_manuals", false);
            // The assignment inside the call also keeps the preview book name in
            // mSyncPreviewBookName.
            MMKVUtils.put("SYNC_TASK_PREVIEW_BOOK_NAME", mSyncPreviewBookName = i.getStringExtra("bookid"));
            MMKVUtils.put("SYNC_TASK_PREVIEW_MODULE_NAME", moudleName);
            MMKVUtils.put("SYNC_TASK_PREVIEW_CHAPTER_NAME", mChapterName);
            MMKVUtils.put("SYNC_TASK_PREVIEW_CHAPTER_ID", mChapterId);
            KLog.e("huyasdbfuasdfasdfadsf","===================>   "+mChapterName);
        }
        // Both formats pass the catalog through ChineseChapterUtil.getChineseCatalog, whatever the
        // subject.
        mCatalogJson = ChineseChapterUtil.getChineseCatalog(mCatalogJson);
        MMKVUtils.put("TASK_CLOCK_MODULE_NAME", moudleName);
        mPassTestMode = i.getIntExtra("mode_type", -1);
        // -1, including a missing extra, keeps the current global knowledge mode.
        if (mPassTestMode > -1) {
            NetworkEnvironment.setKnowledgeMode(mPassTestMode);
        }
        from = i.getStringExtra("tag_from");
        KLog.e("from:" + from + ", mPassTestMode:" + mPassTestMode);
        // jump parameters may also arrive packed in a map
        if (TextUtils.isEmpty(mJumpKnowId) && TextUtils.isEmpty(mJumpKnowQuesIds)) {
            // Map entries replace the plain values. The two booleans change only when their
            // strings are non-empty; for example "true" parses to true and "yes" to false.
            mJumpMapParams = (HashMap<String, String>) i.getSerializableExtra("hashmapparams");
            if (null != mJumpMapParams) {
                mJumpKnowId = mJumpMapParams.get("jump_knowledge_id");
                mJumpKnowName = mJumpMapParams.get("jump_knowledge_name");
                mJumpKnowQuesIds = mJumpMapParams.get("jump_knowledge_ques_ids");
                mJumpKnowModuleId = mJumpMapParams.get("jump_knowledge_module_id");
                mJumpProduceBookId = mJumpMapParams.get("product_manuals_bookid");
                String dl = mJumpMapParams.get("product_manuals_book_downloaded");
                String pr = mJumpMapParams.get("product_manuals");
                if (!TextUtils.isEmpty(dl)) mJumpProduceBookDownload = Boolean.parseBoolean(dl);
                if (!TextUtils.isEmpty(pr)) mJumpProduce = Boolean.parseBoolean(pr);
            }
        }

        // Subject resolution: a missing id is derived from the name, or defaults to 2 when there
        // is no name either; a known id with no name gets its name. Example: TAG_SUBJECT -1 with
        // no subjectName gives subject 2.
        if (mSubject <= 0) {
            if (TextUtils.isEmpty(mSubjectName)) {
                mSubject = 2;
            } else {
                mSubject = com.dortevio.knowledge.util.Utils.getSubjectId(mSubjectName);
            }
        } else {
            if (TextUtils.isEmpty(mSubjectName)) {
                mSubjectName = com.dortevio.knowledge.util.Utils.getSubjectName(mSubject);
            }
        }

        // Global subject id read through NetworkEnvironment, for example by the person-review
        // visibility checks below.
        NetworkEnvironment.setSubjectId(mSubject);

        mMainRoot = (RelativeLayout) findViewById(R.id.rl_main_root);
        mMainRoot.setOnClickListener(this);
        mLlSubjectSelect = (LinearLayout) findViewById(R.id.ll_subject);
        mTvShadow = (TextView) findViewById(R.id.tv_shadow);
        mTvShadow.setOnClickListener(this);
        mBtnSelectSubject = (Button) findViewById(R.id.btn_select_subject);
        mBtnSelectSubject.setOnClickListener(this);
        mLlMoreSelect = (LinearLayout) findViewById(R.id.ll_more);

        mLlStandardMode = (LinearLayout) findViewById(R.id.ll_standard_mode);
        mViewStandardLine = (View) findViewById(R.id.view_dir_line);
        mLlDemoMode = (LinearLayout) findViewById(R.id.ll_demo_mode_btn);
        mTvDemoReset = (TextView) findViewById(R.id.tv_demo_mode_reset);
        mTvDemoExit = (TextView) findViewById(R.id.tv_demo_mode_exit);
        mIvDemoTag = (ImageView) findViewById(R.id.iv_demo_mode_tag);
        mFilterView = (View) findViewById(R.id.view_filter);
        mTvLocationLabel = (MarqueeTextView) findViewById(R.id.tv_location_label);
        mLlLocationContainer = (LinearLayout) findViewById(R.id.ll_location_container);

        findViewById(R.id.img_more).setOnClickListener(this);
        findViewById(R.id.tv_subject_chinese).setOnClickListener(this);
        findViewById(R.id.tv_subject_math).setOnClickListener(this);
        findViewById(R.id.tv_subject_english).setOnClickListener(this);
        findViewById(R.id.tv_more_knowledge_filter).setOnClickListener(this);
        findViewById(R.id.tv_more_function_introduction).setOnClickListener(this);
        findViewById(R.id.mine_knowledge_collect).setOnClickListener(this);
        findViewById(R.id.fl_main_content).setOnClickListener(this);
        findViewById(R.id.tv_select_city).setOnClickListener(this);

        mTvDemoModeMenuItem = (TextView) findViewById(R.id.tv_more_display_mode);
        tv_person_review = (TextView) findViewById(R.id.tv_person_review);
        tv_person_review.setOnClickListener(this);
        if (KnowledgeApplication.getApplication().getXueDuan() == 2) {
            if (NetworkEnvironment.getSubjectId() == 2 || NetworkEnvironment.getSubjectId() == 1 || NetworkEnvironment.getSubjectId() == 3) {
                tv_person_review.setVisibility(View.GONE);
            } else {
                tv_person_review.setVisibility(View.GONE);
            }
        } else {
            tv_person_review.setVisibility(View.GONE);
        }
        mTvDemoModeMenuItem.setOnClickListener(this);
        findViewById(R.id.tv_more_settings).setOnClickListener(this);
        if (mSubject == 2 || mSubject == 9 || mSubject == 8 || mSubject == 7 || mSubject == 1 || mSubject == 10) {
            if (mSubject == 2) {
                mTvDemoModeMenuItem.setVisibility(View.GONE);
            } else {
                mTvDemoModeMenuItem.setVisibility(View.GONE);
            }
            // Line preference: the default "0" shows lines and any other non-empty value hides
            // them, so "1" gives mShowOrDismissLine false.
            String mMMKV_SHOW_OR_DISMISS_LINE = (String) MMKVUtils.get("TAG_SHOW_OR_DISMISS_LINE", "0");
            if (!TextUtils.isEmpty(mMMKV_SHOW_OR_DISMISS_LINE) && !"0".equals(mMMKV_SHOW_OR_DISMISS_LINE)) {
                mShowOrDismissLine = false;
            } else {
                mShowOrDismissLine = true;
            }
        } else {
            mTvDemoModeMenuItem.setVisibility(View.GONE);
        }

        mTvDemoReset.setOnClickListener(this);
        mTvDemoExit.setOnClickListener(this);
        chapterRl = (RelativeLayout) findViewById(R.id.chapter_fragement);

        mData = DataUtils.createData();

        mBtnStudyPlan = (ImageView) findViewById(R.id.btn_study_plan);
        mBtnStudyPlan.setOnClickListener(this);
        mFlBtnStudyPlan = (FrameLayout) findViewById(R.id.fl_study_plan);
        mFlBtnStudyPlan.setOnClickListener(this);
        // The study plans are requested early; the answer arrives later through mMyTasksListener.
        initStudyPlan();

        mTvReport = (TextView) findViewById(R.id.tv_report);
        mTvReport.setOnClickListener(this);

        mTvChapterTitle = (TextView) findViewById(R.id.chapter_title);
        mTvSubjectTitle = (TextView) findViewById(R.id.subject_title);
        mTvChapterTitle.setOnClickListener(this);
        mTvSubjectTitle.setOnClickListener(this);


        mImgUserHead = (ImageView) findViewById(R.id.img_user_head);
        mImgUserHead.setOnClickListener(this);

        mLlLowKnowledge = (LinearLayout) findViewById(R.id.ll_low_knowledge);
        mLowKnowledge = (PointLineLowLayout) findViewById(R.id.point_line_low);
        mLowKnowledgeTitle = (TextView) findViewById(R.id.tv_chapter_low_title);
        findViewById(R.id.img_back_low).setOnClickListener(this);


        // Low-level overlay setup. The scale limits are passed as 0.4 and -1.0, and the scale-end
        // listener registered with 0.5 closes the overlay through showLowKnowledge(false).
        isShowLowKnowledge = false;
        mLowKnowledge.setMinMaxScale(0.4f, -1.0f);
        mLowKnowledge.setZoomScaleMinListener(0.5f, new ZoomLayout.IZoomScaleEndListener() {
            @Override
            public void onScaleEnd(float zoomScale) {
                showLowKnowledge(false);
            }
        });
        mLowKnowledge.setPointClick(new BasePointLineLayout.IOnPointClickListener<LowKnowledgeBean.DataBean>() {
            @Override
            public void onClickCallback(LowKnowledgeBean.DataBean bean, View view) {
                // Names longer than LOW_KNOWLEDGE_NAME_MAX_LEN are shortened in the layout, so
                // only those open the full text. A 30-character name opens the window; a
                // 22-character one does not.
                if (!TextUtils.isEmpty(bean.getKnowledgeName())) {
                    if (bean.getKnowledgeName().length() > LOW_KNOWLEDGE_NAME_MAX_LEN) {
                        showDescWindow(view, bean.getKnowledgeName());
                    }
                }
            }
        });
        // Shortening uses the same 22-character limit the click handler checks.
        mLowKnowledge.setTextElliptical(true);
        mLowKnowledge.setTextMaxLength(LOW_KNOWLEDGE_NAME_MAX_LEN);


        // Fresh fragment instances are built on every initData call, and switchFragment hides
        // whichever fragment was current and adds the new one. Only the math listener reacts to
        // low-level, title and report events; the English and Chinese listeners forward main data
        // and tab changes only.
        mMathFragment = MathKnowledgeFragment.newInstance(mTutorialId, mChapterId, mSubjectName);
        mMathFragment.setEventListener(new BaseSubjectFragment.IOnSubjectEventListener() {
            @Override
            public void onMainDataEvent(BookChapterBaseInfoBean dataBean) {
                onMainKnowledgeDataEvent(dataBean, false);
            }

            @Override
            public void onShowLowKnowledgeEvent(String chapterName) {
                // The low-level overlay opens only in demo mode.
                if (!isStandardMode) {
                    showLowKnowledge(true, chapterName);
                }
            }

            @Override
            public void updateDir(String title) {
                setDirTitle(title);
            }

            @Override
            public void updateReport(String title, String url) {
                mReportUrl = url;
            }

            @Override
            public void onTabChange(int tagIndex, String fragmentTag) {
                updateStudyPlan(tagIndex, fragmentTag);
            }
        });
        mEnglishFragment = EnglishKnowledgeFragment.newInstance();
        mEnglishFragment.setEventListener(new BaseSubjectFragment.IOnSubjectEventListener() {
            @Override
            public void onMainDataEvent(BookChapterBaseInfoBean dataBean) {
                onMainKnowledgeDataEvent(dataBean, false);
            }

            @Override
            public void onShowLowKnowledgeEvent(String chapterName) {
            }

            @Override
            public void updateDir(String title) {
            }

            @Override
            public void updateReport(String title, String url) {
            }

            @Override
            public void onTabChange(int position, String fragmentTag) {
                updateStudyPlan(position, fragmentTag);
            }
        });
        // The English fragment's connection callback is handed to the shared text service manager,
        // so the fragment is told about that connection.
        EnglishTextDDsServiceManager.getInstance().setOnConnectCallBack(mEnglishFragment.getOnConnectCallBack());
        mChineseFragment = ChineseKnowledgeFragment.newInstance();
        mChineseFragment.setEventListener(new BaseSubjectFragment.IOnSubjectEventListener() {
            @Override
            public void onMainDataEvent(BookChapterBaseInfoBean dataBean) {
                onMainKnowledgeDataEvent(dataBean, false);
            }

            @Override
            public void onShowLowKnowledgeEvent(String chapterName) {
            }

            @Override
            public void updateDir(String title) {
            }

            @Override
            public void updateReport(String title, String url) {
            }

            @Override
            public void onTabChange(int position, String fragmentTag) {
                updateStudyPlan(position, fragmentTag);
            }
        });
        // Cleared so the chapter panel is rebuilt for the newly loaded book.
        chapterFragment = null;
        initShowFragment();

        // Observers are registered again on every initData call. LiveData ignores a repeated
        // registration of the same observer with the same owner.
        mViewModel.getLowDataMutableLiveData().observe(this, observerLow);
        mViewModel.getResetDemoDataMutableLiveData().observe(this, observerReset);
        mViewModel.getCommonAdvertisBeanMutableLivdData().observe(this, observerH5);
        mGetBookIdViewModel.getSmartDiagnoseLiveData().observe(this, observerBookId);
        mGetBookIdViewModel.getChapterIDMutableLivdData().observe(this, observerChapterId);
        mGetBookIdViewModel.getReportLiveData().observe(this, observerReport);
        mGetLocationViewModel.getCityInformationMutableLiveData().observe(this, cityInfoBeanObserver);
        mViewModel.getLocationLabelMutableLiveData().observe(this, mLocationLabelObserver);
        // A launch from one specific caller closes the main knowledge activity and loads at once.
        // Any other launch first asks for camera and storage permissions (request 68) and finishes
        // if they are refused.
        if (from != null && from.equals("com.dortevio.synclearning")) {
            KnowledgeApplication.getApplication().finishMainKnowledgeActivity();
            MMKVUtils.put("FROM_SYNC", from);
            initCacheData();
        } else {
            MMKVUtils.put("FROM_SYNC", "");
            requestPermissions(68, new BaseKnowledgePermissionActivity.IBasePermissionsCallBack() {
                @Override
                public void onSuccess(int requestCode) {
                    initCacheData();
                }

                @Override
                public void onFail(int requestCode) {
                    finish();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Reports the launch source to UpLoadService, whichever path was taken above.
        upLoadData();
    }

    /**
     * @param type 1: intelligent diagnosis, 2: example exercise
     */
    private boolean checkJumpValues(int type) {
        // && binds tighter than ||, so either a knowledge id with a name, or question ids alone,
        // start the exercise. The question ids are split on commas: "11,12" gives ["11", "12"],
        // and an empty string gives one empty element. The jump values are cleared on every exit,
        // so each jump fires once.
        if (!TextUtils.isEmpty(mJumpKnowId) && !TextUtils.isEmpty(mJumpKnowName) || !TextUtils.isEmpty(mJumpKnowQuesIds)) {
            // Tells onNewIntent to ignore the next new intent for English or Chinese.
            mDoubleInit = true;
            if (mSubject == 2) {
                // The math fragment goes back to tab 0 before the exercise opens.
                mMathFragment.setTagIndex(0);
            }
            String[] idArray = mJumpKnowQuesIds.split(",");
            ArrayList<String> idList = new ArrayList<>(Arrays.asList(idArray));
            ExerciseParam param = new ExerciseParam();
            param.setmKnowledgeId(mJumpKnowId);
            param.setQuestionIds(idList);
            param.setKnowledgeName(mJumpKnowName);
            param.setTitle(mChapterName);

            if (type == TAG_INTELLIGENT_DIAGNOSIS) {
                param.setTopicType(String.valueOf(type));
                param.setSubjectId(NetworkEnvironment.getSubjectId());
                param.setTopicResult(1);
                param.setTopicTypeNew(4);
                param.setmFrom("ErrorChallengeAdapter");
            } else {
                // Without a module id no exercise starts, and false is returned.
                if (TextUtils.isEmpty(mJumpKnowModuleId)) {
                    Log.e("jump--test", "checkJumpValues mJumpKnowModuleId == null");
                    clearJumpValues();
                    return false;
                } else {
                    param.setTopicTypeNew(3);
                    param.setRecordType(String.valueOf(1));
                    param.setqType(1);
                    param.setmFrom("ChallengeFinalTestAdapter");
                    param.setModuleId(mJumpKnowModuleId);
                    param.setTopicType(String.valueOf(2));
                }
            }
            ExerciseActivity.start(mContext, param);
            clearJumpValues();
            return true;
        }
        clearJumpValues();
        return false;
    }

    private void clearJumpValues() {
        mJumpKnowId = "";
        mJumpKnowName = "";
        mJumpKnowQuesIds = "";
        mJumpKnowModuleId = "";
    }

    /**
     * Picks the start tab from the global knowledge mode. Mode 1 opens tab 3 for English and
     * Chinese and tab 1 for the math fragment; any other mode opens tab 2 or tab 0. Subject -1
     * shows no fragment.
     */
    private void initShowFragment() {
        if (mSubject == 3) {
            if (NetworkEnvironment.getKnowledgeMode() == 1) {
                mEnglishFragment.setTagIndex(3);
            } else {
                mEnglishFragment.setTagIndex(2);
            }
            switchFragment(mEnglishFragment).commit();
        } else if (mSubject == 1) {
            if (NetworkEnvironment.getKnowledgeMode() == 1) {
                mChineseFragment.setTagIndex(3);
            } else {
                mChineseFragment.setTagIndex(2);
            }
            // The line preference is applied before the fragment is attached.
            mChineseFragment.setShowOrDismissLine(mShowOrDismissLine);
            switchFragment(mChineseFragment).commit();
        } else if (mSubject != -1) {
            if (NetworkEnvironment.getKnowledgeMode() == 1) {
                mMathFragment.setTagIndex(1);
            } else {
                mMathFragment.setTagIndex(0);
            }
            mMathFragment.setShowOrDismissLine(mShowOrDismissLine);

            switchFragment(mMathFragment).commit();

        }
    }

    /**
     * Fills an empty chapter name. It comes from the last-visit cache when that holds the same
     * book, otherwise from the first unit of mCatalogJson together with its page JSON. In either
     * case the resolved module name is written to TASK_CLOCK_MODULE_NAME.
     */
    private void initBookChapterName() {
        if (TextUtils.isEmpty(mChapterName)) {
            UserLastVisitBookBean bean = getCacheBean();
            // A missing cache, an empty book id and a different cached book all lead to the
            // catalog.
            if (bean == null || TextUtils.isEmpty(mBookId) || !mBookId.equals(bean.getBookId())) {
                if (!TextUtils.isEmpty(mCatalogJson)) {
                    ArrayList<ChapterItemBean> chapterItemBeans = new ArrayList<>();
                    chapterItemBeans.addAll(GsonHelper.fromJsonToList(mCatalogJson, ChapterItemBean[].class));
                    String[] strings = getUnitOne(chapterItemBeans);

                    if (strings.length == 2) {
                        mChapterName = strings[0];
                        moudleName = "";
                        pagerJson = strings[1];
                    } else if (strings.length == 3) {
                        mChapterName = strings[0];
                        moudleName = strings[1];
                        pagerJson = strings[2];
                    } else {
                        mChapterName = "";
                        moudleName = "";
                    }
                    MMKVUtils.put("book_path_pagerjson", pagerJson);
                }
            } else {
                mChapterName = bean.getChapterName();
                moudleName = bean.getMoudleName();
            }
            MMKVUtils.put("TASK_CLOCK_MODULE_NAME", moudleName);
        }
    }

    /**
     * Decides where the book comes from after the permission step: launch data, the last-visit
     * cache, or the chooser. Math-type subjects check support and then request the book id.
     * English and Chinese fill the chapter name, store the catalog, and request only the ids still
     * missing.
     */
    private void initCacheData() {
        boolean isGoChangeBook = false;
        // Captured before initCache can fill mBookId, so the catalog is stored only when the
        // launch itself carried a catalog or a book.
        String oldBookId = mBookId;
        if (mSubject != 3 && mSubject != 1 && mSubject != -1) {
            initStandardMode();
            UserLastVisitBookBean bean = getCacheBean();
            // BookSupportUtils decides from the stage, subject and path whether this book can be
            // shown; if not, the chooser opens.
            if (!BookSupportUtils.isSupportBook(chooseBookIfNeed, xueDuan, mSubject, mPath)) {
                enterChangeBookAndCheck(mSubject);
                isGoChangeBook = true;
            } else if (!TextUtils.isEmpty(mBookId)) {
                // same book as last visit: restore the last chapter before requesting the book id
                if (TextUtils.isEmpty(mChapterName) && (bean != null && mBookId.equals(bean.getBookId()))) {
                    initCache();
                }
                mGetBookIdViewModel.getBookIdData(mBookId);
            } else {
                // With no book in the launch, the cache fills mBookId. An entry that still yields
                // no book leads to the chooser.
                if (bean != null) {
                    initCache();
                    if (!TextUtils.isEmpty(mBookId)) {
                        mGetBookIdViewModel.getBookIdData(mBookId);
                    } else {
                        enterChangeBookAndCheck(mSubject);
                        isGoChangeBook = true;
                    }
                } else {
                    enterChangeBookAndCheck(mSubject);
                    isGoChangeBook = true;
                }
            }
        } else if (mSubject == 3) {
            mIsFirstVisit = 1;
            initStandardMode();
            initBookChapterName();
            boolean isSupportBook = BookSupportUtils.isSupportBook(chooseBookIfNeed, xueDuan, mSubject, mPath);
            boolean hasCache = initCache();
            if (!TextUtils.isEmpty(mCatalogJson) || !TextUtils.isEmpty(oldBookId)) {
                MMKVUtils.put("englishChapterJson" + xueDuan, mCatalogJson);
            }
            MMKVUtils.put("book_name", mBookId);
            MMKVUtils.put("book_path", mPath);
            if (!isSupportBook) {
                enterChangeBookAndCheck(mSubject);
                isGoChangeBook = true;
            } else {
                // With neither cache nor launch book, the chooser opens. Otherwise only the
                // missing lookups run: the book id when the tutorial is unknown, the chapter id by
                // name when only the chapter is unknown, else the fragment loads directly.
                if (!hasCache && TextUtils.isEmpty(mBookId)) {
                    enterChangeBookAndCheck(mSubject);
                    isGoChangeBook = true;
                } else {
                    if (mTutorialId < 0) {
                        mGetBookIdViewModel.getBookIdData(mBookId);
                    } else {
                        if (mChapterId < 0) {
                            mGetBookIdViewModel.getChapterIdByChapterName(String.valueOf(mTutorialId), moudleName, mChapterName);
                        } else {
                            mEnglishFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName, pagerJson);
                        }
                    }
                }
            }
        } else if (mSubject == 1) {
            mIsFirstVisit = 1;
            initStandardMode();
            initBookChapterName();
            boolean isSupportBook = BookSupportUtils.isSupportBook(chooseBookIfNeed, xueDuan, mSubject, mPath);
            boolean hasCache = initCache();
            if (!TextUtils.isEmpty(mCatalogJson) || !TextUtils.isEmpty(oldBookId)) {
                MMKVUtils.put("chineseChapterJson" + xueDuan, mCatalogJson);
            }
            if (!isSupportBook) {
                enterChangeBookAndCheck(mSubject);
                isGoChangeBook = true;
            } else {
                if (!hasCache && TextUtils.isEmpty(mBookId)) {
                    enterChangeBookAndCheck(mSubject);
                    isGoChangeBook = true;
                } else {
                    if (mTutorialId < 0) {
                        mGetBookIdViewModel.getBookIdData(mBookId);
                    } else {
                        if (mChapterId < 0) {
                            mGetBookIdViewModel.getChapterIdByChapterName(String.valueOf(mTutorialId), moudleName, mChapterName);
                        } else {
                            mChineseFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName);
                        }
                    }
                }
            }
        }

        mTvSubjectTitle.setText(mSubjectName);

        // A limited launch marks the visit for saving on the next onStop.
        if (mLimitType > 0) {
            isSelectBookSaveData = true;
        }
        // The filter view is hidden after 500 ms when the chooser was started or a test jump is
        // flagged, and immediately otherwise.
        if (isGoChangeBook || isJumpTest) {
            isJumpTest = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFilterView.setVisibility(View.GONE);
                }
            }, 500);
        } else {
            mFilterView.setVisibility(View.GONE);
        }
    }

    /**
     * In demo display mode, only the low-level data is fetched for the tutorial and chapter in the
     * bean, and the report URL taken. In standard mode, the bean also becomes mMainData and
     * updates chapter id, name and title. Every call in this class passes false for
     * loadLowKnowledgeData.
     */
    private void onMainKnowledgeDataEvent(BookChapterBaseInfoBean dataBean, boolean loadLowKnowledgeData) {
        if (NetworkEnvironment.checkDisplayMode()) {
            if (dataBean != null && dataBean.getData() != null) {
                mViewModel.getLowKnowledgeData(dataBean.getData().getTutorialId(), dataBean.getData().getChapterId());
                mReportUrl = dataBean.getData().getReport();
            }
        } else {
            mMainData = dataBean;
            // Cleared first, so a bean without data leaves no stale report link.
            mReportUrl = "";
            if (dataBean != null && dataBean.getData() != null) {
                mChapterId = dataBean.getData().getChapterId();
                mChapterName = dataBean.getData().getChapterName();
                setDirTitle(dataBean.getData().getChapterName());
                mReportUrl = dataBean.getData().getReport();
                if (loadLowKnowledgeData) {
                    mViewModel.getLowKnowledgeData(mTutorialId, mChapterId);
                }
            }
        }
    }

    /**
     * The window is created once and reused, anchored to the tapped point inside the overlay.
     */
    private void showDescWindow(View anchorView, String desc) {
        if (descWindow == null) {
            descWindow = new DescriptionWindow(KnowledgeRelationActivity.this);
        }
        descWindow.showMoreWindow(anchorView, mLlLowKnowledge, desc);
    }

    /**
     * A null source is replaced by a fixed default and stored through MMKVUtils.setKnowledgeForm.
     * The service is then started with an explicit package.
     */
    private void upLoadData() {
        if (null == from)
            from = "\u77e5\u8bc6\u56fe\u8c31";
        MMKVUtils.setKnowledgeForm(from);
        Intent upload = new Intent(this, UpLoadService.class);
        upload.putExtra("tag", "NH_From_Event");
        upload.putExtra("uploadfrom", from);
        upload.setPackage(getPackageName());
        startService(upload);
    }


    /**
     * Restores the last visited book of the current subject.
     *
     * @return whether a cached book exists
     */
    private boolean initCache() {
        // Reads the last-visit JSON keyed by user, stage, grade and subject. Integer.parseInt
        // throws NumberFormatException if the grade id is not a decimal number. An entry with a
        // book id fills an empty mBookId with path, book, chapter and module. When mBookId is
        // already set, only the chapter and module of the same book are restored, and only when no
        // chapter is known.
        boolean isValid = false;
        String lastJson = MMKVUtils.getLastVisitBookBean(KnowledgeApplication.getApplication().getUserInfoId(), xueDuan, Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()), mSubject);
        UserLastVisitBookBean lastVisitBookBean = GsonHelper.fromJson(lastJson, UserLastVisitBookBean.class);
        KLog.i("lastVisitBookBean:" + (lastVisitBookBean == null ? "null" : lastVisitBookBean.toString()));
        if (lastVisitBookBean != null && !TextUtils.isEmpty(lastVisitBookBean.getBookId())) {
            isValid = true;
            if (TextUtils.isEmpty(mBookId)) {
                mPath = lastVisitBookBean.getPath();
                mBookId = lastVisitBookBean.getBookId();
                mChapterName = lastVisitBookBean.getChapterName();
                moudleName = lastVisitBookBean.getMoudleName();
            } else {
                if (TextUtils.isEmpty(mChapterName) && mBookId.equals(lastVisitBookBean.getBookId())) {
                    mChapterName = lastVisitBookBean.getChapterName();
                    moudleName = lastVisitBookBean.getMoudleName();
                }
            }
            // The title is refreshed whenever a valid entry exists, even if nothing was copied
            // from it.
            setDirTitle(mChapterName);
        }
        return isValid;
    }


    /**
     * Same lookup as initCache but without side effects. An entry without a book id counts as no
     * cache.
     */
    private UserLastVisitBookBean getCacheBean() {
        String lastJson = MMKVUtils.getLastVisitBookBean(KnowledgeApplication.getApplication().getUserInfoId(), xueDuan, Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()), mSubject);
        UserLastVisitBookBean lastVisitBookBean = GsonHelper.fromJson(lastJson, UserLastVisitBookBean.class);
        KLog.i("lastVisitBookBean:" + (lastVisitBookBean == null ? "null" : lastVisitBookBean.toString()));
        if (lastVisitBookBean != null && !TextUtils.isEmpty(lastVisitBookBean.getBookId())) {
            return lastVisitBookBean;
        }
        return null;
    }

    /**
     * Returns mBookId or an empty string. Depending on how the book was chosen, this may be a book
     * name.
     */
    public String getBookName() {
        return null == mBookId ? "" : mBookId;
    }

    private void showLowKnowledge(boolean show) {
        showLowKnowledge(show, "");
    }


    /**
     * Opening needs data cached by observerLow; without it nothing happens and the flag stays
     * false. The title is the given chapter name, or the chapter name from mMainData when none is
     * given.
     */
    private void showLowKnowledge(boolean show, String chapterName) {

        if (show) {
            if (null != mLowData) {
                mLowKnowledge.setData(mLowData);
                mLowKnowledge.resetZoomScale();
                showLowKnowledgeAnimation(true);
                if (TextUtils.isEmpty(chapterName)) {
                    if (mMainData != null && mMainData.getData() != null)
                        mLowKnowledgeTitle.setText(mMainData.getData().getChapterName());
                } else {
                    mLowKnowledgeTitle.setText(chapterName);
                }

                isShowLowKnowledge = true;
            }
        } else {
            showLowKnowledgeAnimation(false);
            isShowLowKnowledge = false;
        }
    }

    /**
     * Adds the target on first use, tagged with its class name, or shows it while hiding the
     * current one. Unlike switchFragment, it has no early return when target and current are the
     * same. The caller must commit the returned transaction.
     */
    public FragmentTransaction switchChapterFragment(Fragment targetFragment, FragmentManager fragmentManager, int contentId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!targetFragment.isAdded()) {
            if (null != currentFragment) {
                transaction.hide(currentFragment);
            }
            transaction.add(contentId, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }


    @Override
    public void onClick(View v) {
        // One handler for every view registered with this listener in initData, dispatched by view
        // id.
        int id = v.getId();
        if (id == R.id.tv_left_title) {
            Bundle testResultBundle = new Bundle();
            ContextUtils.startActivity(this, TestResultActivity.class, testResultBundle);
        } else if (id == R.id.img_user_head) {
            Intent it = new Intent();
            ComponentName comp = new ComponentName("com.dortevio.pinfo", "com.dortevio.pinfo.MainActivity");
            it.setComponent(comp);
            startActivity(it);
        } else if (id == R.id.btn_select_subject) {
            showSubjectMenu(mLlSubjectSelect.getVisibility() == View.GONE, mLlSubjectSelect);
        } else if (id == R.id.tv_shadow) {
            // A tap on the shadow closes whichever menu is open and slides the chapter panel out.
            if (mLlSubjectSelect.getVisibility() == View.VISIBLE) {
                showSubjectMenu(false, mLlSubjectSelect);
            }
            if (mLlMoreSelect.getVisibility() == View.VISIBLE) {
                showSubjectMenu(false, mLlMoreSelect);
            }
            if (chapterRl != null && chapterRl.getVisibility() == View.VISIBLE && chapterFragment != null) {
                AnimationManager.getInstance().moveToViewRight(chapterRl, 300L, null);
                mTvShadow.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_subject_chinese) {
            showSubjectMenu(false, mLlSubjectSelect);
        } else if (id == R.id.tv_subject_math) {
            showSubjectMenu(false, mLlSubjectSelect);
        } else if (id == R.id.tv_subject_english) {
            showSubjectMenu(false, mLlSubjectSelect);
        } else if (id == R.id.tv_more_display_mode) {
            showSubjectMenu(false, mLlMoreSelect);
            showDemoMode();
        } else if (id == R.id.tv_more_knowledge_filter) {
            showFilterDialog();
            showSubjectMenu(false, mLlMoreSelect);
        } else if (id == R.id.tv_more_function_introduction) {
            // The function-introduction page is looked up by a fixed key. observerH5 opens it and
            // closes the menu.
            mViewModel.getCommonAdvertising("\u77e5\u8bc6\u56fe\u8c31\u529f\u80fd\u4ecb\u7ecd");
        } else if (id == R.id.mine_knowledge_collect) {
            showSubjectMenu(false, mLlMoreSelect);
            KnowledgeCollectActivity.start(KnowledgeRelationActivity.this);
        } else if (id == R.id.tv_person_review) {
            showSubjectMenu(false, mLlMoreSelect);
            // The person-review screen gets the chapter bean last stored in ChapterManager
            // together with the current tutorial, chapter and book.
            mPersonChapterBean = ChapterManager.getInstance().getChapterBean();
            PersonalParamBean bean = new PersonalParamBean();
            bean.setChapterBean(mPersonChapterBean);
            bean.setBookIdNum(mTutorialId);
            bean.setChapterId(mChapterId);
            bean.setPosition(1);
            bean.setBookIdStr(mBookId);
            PersonalReviewActivity.start(mContext, bean);
        } else if (id == R.id.img_back_low) {
            showLowKnowledge(false);
        } else if (id == R.id.img_more) {
            showSubjectMenu(mLlMoreSelect.getVisibility() == View.GONE, mLlMoreSelect);
        } else if (id == R.id.tv_report) {
            // Fast repeated taps are dropped.
            if (Utils.isFastClick()) {
                return;
            }
            isGetReport = false;
            // With no report link yet, a chapter id <= 0 (unknown or a failed lookup) is resolved
            // first, and isGetReport routes the answer to the report check. With a known id the
            // check runs at once. Example: mChapterId -2 is looked up by name again.
            if (TextUtils.isEmpty(mReportUrl)) {
                if (mChapterId <= 0) {
                    mGetBookIdViewModel.getChapterIdByChapterName(String.valueOf(mTutorialId), moudleName, mChapterName);
                    isGetReport = true;
                } else {
                    mGetBookIdViewModel.getCheckReportData(mTutorialId, mChapterId);
                }
            } else {
                WebViewActivity.start(KnowledgeRelationActivity.this, this, mReportUrl, mTvReport.getText().toString(), 1, REQUEST_CODE_REPORT);
            }
        } else if (id == R.id.tv_demo_mode_reset) {
            // The demo reset uses the math fragment's ids with type 2. observerReset re-enters
            // demo mode when the answer arrives.
            mViewModel.resetDemoModeData(mMathFragment.getTutorialId(), mMathFragment.getChapterId(), 2);
        } else if (id == R.id.tv_demo_mode_exit) {
            showStandardMode();
        } else if (id == R.id.chapter_title || id == R.id.subject_title) {
            if (Utils.isFastClick()) {
                return;
            }
            // Limit type 2 keeps the chapter panel closed.
            if (mLimitType == 2) {
                return;
            }
            // toggle the chapter panel
            if (chapterRl != null && chapterRl.getVisibility() == View.VISIBLE && chapterFragment != null) {
                AnimationManager.getInstance().moveToViewRight(chapterRl, 300L, null);
                mTvShadow.setVisibility(View.GONE);
            } else {
                // The panel fragment is created once per book, with the current tutorial id, book
                // and catalog. Later opens only update the limit type.
                if (chapterFragment == null) {
                    chapterFragment = ChapterFragment.newInstance(String.valueOf(mTutorialId), mBookId, mCatalogJson, mLimitType);
                } else {
                    chapterFragment.setLimitType(mLimitType);
                }

                SwitchFragemntUtil.getInstance().switchFragment(chapterFragment, getSupportFragmentManager(), R.id.chapter_fragement).commit();
                AnimationManager.getInstance().rightMoveToViewLocation(chapterRl, 300L);
                mTvShadow.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.btn_study_plan || id == R.id.fl_study_plan) {
            // Marks the list for reloading in onResume, after the dialog has been used.
            StudyPlanDialog.startStudyPlayDialog(this, studyPlanList);
            mNeedUpdateStudyPlanList = true;
        } else if (id == R.id.tv_more_settings) {
            showSubjectMenu(false, mLlMoreSelect);
            // The listener is set on SettingsActivity before it starts; onClearDataEvent and
            // onDismissShowLineEvent come back through it.
            SettingsActivity.setIOnEventListener(mIOnSettingListener);
            SettingsActivity.start(KnowledgeRelationActivity.this, "" + mTutorialId, mBookId, mPath);
        } else if (id == R.id.tv_select_city) {
            showSubjectMenu(false, mLlMoreSelect);
            if (mGetLocationViewModel != null){
                // The waiting dialog appears only when the MMKV_KEY_HAS_CATCH value is empty.
                // cityInfoBeanObserver dismisses it either way.
                String isCatch = (String)MMKVUtils.get("MMKV_KEY_HAS_CATCH","");
                if (TextUtils.isEmpty(isCatch)){
                    showWaitingDialog("\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f\u4e2d");
                }
                mGetLocationViewModel.getCityInformation();
            }
        }
    }

    /**
     * Switches to the demo layout: the titles and standard line are hidden, the global display
     * mode is set, and the math fragment reloads with the fixed ids -6 and -1.
     */
    private void showDemoMode() {
        isStandardMode = false;
        mLlDemoMode.setVisibility(View.VISIBLE);
        mIvDemoTag.setVisibility(View.VISIBLE);
        mTvChapterTitle.setVisibility(View.GONE);
        mTvSubjectTitle.setVisibility(View.GONE);
        mViewStandardLine.setVisibility(View.GONE);
        tv_person_review.setVisibility(View.GONE);
        mTvDemoModeMenuItem.setVisibility(View.GONE);
        NetworkEnvironment.setDisplayMode(true);
        getLocationLabel(mTutorialId);
        mMathFragment.setData(-6, -1, mSubjectName);
    }

    /**
     * Restores the standard layout and reloads the current book, directly when a tutorial id is
     * known and otherwise through a book id lookup.
     */
    private void showStandardMode() {
        mIsFirstVisit = 1;
        initStandardMode();

        if (mTutorialId > 0) {
            getLocationLabel(mTutorialId);
            mMathFragment.setData(mTutorialId, mChapterId, mSubjectName);
        } else if (!TextUtils.isEmpty(mBookId)) {
            mGetBookIdViewModel.getBookIdData(mBookId);
        }
    }

    /**
     * Lines are toggled only for subjects shown by the math or Chinese fragment; English ignores
     * the setting.
     */
    private void dealShowOrDismissLine(boolean isShow) {
        if (mSubject == 2 || mSubject == 9 || mSubject == 8 || mSubject == 7 || mSubject == 10) {
            mShowOrDismissLine = isShow;
            mMathFragment.setShowOrDismissLine(mShowOrDismissLine);
        } else if (mSubject == 1) {
            mShowOrDismissLine = isShow;
            mChineseFragment.setShowOrDismissLine(mShowOrDismissLine);
        }
    }

    /**
     * Resets the layout to standard and turns the global display mode off. onResume and the back
     * key use isStandardMode to detect demo mode.
     */
    private void initStandardMode() {
        isStandardMode = true;
        mLlDemoMode.setVisibility(View.GONE);
        mIvDemoTag.setVisibility(View.GONE);
        mTvChapterTitle.setVisibility(View.VISIBLE);
        mTvSubjectTitle.setVisibility(View.VISIBLE);
        mViewStandardLine.setVisibility(View.VISIBLE);
        NetworkEnvironment.setDisplayMode(false);
        if (KnowledgeApplication.getApplication().getXueDuan() == 2) {
            if (NetworkEnvironment.getSubjectId() == 2 || NetworkEnvironment.getSubjectId() == 1 || NetworkEnvironment.getSubjectId() == 3) {
                tv_person_review.setVisibility(View.GONE);
            } else {
                tv_person_review.setVisibility(View.GONE);
            }
        } else {
            tv_person_review.setVisibility(View.GONE);
        }
        if (mSubject == 2)
            mTvDemoModeMenuItem.setVisibility(View.GONE);
        else
            mTvDemoModeMenuItem.setVisibility(View.GONE);
    }

    /**
     * The dialog is built once, and its callback only shows the filter text as a toast.
     */
    private void showFilterDialog() {
        if (null == mFilterDialog) {
            mFilterDialog = new KnowledgeFilterDialog(this, new IFilterCallback() {
                @Override
                public void filterCallback(String filterInfo) {
                    GToast.showToast(KnowledgeRelationActivity.this, filterInfo);
                }
            });
        }
        mFilterDialog.show();
    }

    /**
     * Switches the subject fragment shown in the main content area.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        // Resets the root background, then returns a transaction the caller must commit. Switching
        // to the current fragment gives an empty transaction. Otherwise a new target is added with
        // its class name as tag, or an added one is shown while the current one is hidden.
        mMainRoot.setBackground(getDrawable(R.drawable.bg_main));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (null != currentFragment && currentFragment == targetFragment) {
            return transaction;
        }
        if (!targetFragment.isAdded()) {
            if (null != currentFragment) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fl_main_content, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

    /**
     * Opening shows the shadow and the menu at once. Closing hides both only when the slide-out
     * animation ends, so the shadow stays until the menu is gone.
     */
    private void showSubjectMenu(boolean b, final View componet) {
        if (b) {
            mTvShadow.setVisibility(View.VISIBLE);
            componet.setVisibility(View.VISIBLE);
            Animation am = AnimationUtils.loadAnimation(this, R.anim.setting_in);
            am.setAnimationListener(null);
            componet.startAnimation(am);
        } else {
            Animation am = AnimationUtils.loadAnimation(this, R.anim.setting_out);
            componet.startAnimation(am);
            am.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    componet.setVisibility(View.GONE);
                    mTvShadow.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * The overlay is made visible before it fades in, and the math fragment's zoom is reset once
     * the fade-in ends. When hiding, the view is set GONE only at the end of the fade.
     */
    private void showLowKnowledgeAnimation(boolean showOrHide) {
        if (showOrHide) {
            mLlLowKnowledge.setVisibility(View.VISIBLE);
            Animation am = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
            am.setAnimationListener(null);
            mLlLowKnowledge.startAnimation(am);

            am.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    mMathFragment.resetScale();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            Animation am = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            mLlLowKnowledge.startAnimation(am);
            am.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLlLowKnowledge.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Shows the chapter title, shortened when too long.
     */
    private void setDirTitle(String title) {
        // An empty title clears the text but leaves the static selection and the MMKV chapter name
        // unchanged. A non-empty title goes to both, and is shown shortened when longer than 12
        // characters, keeping any HTML markup.
        if (TextUtils.isEmpty(title)) {
            mTvChapterTitle.setText("");
        } else {
            KnowledgeRelationActivity.selectChapterItemPosition = title;
            if (!TextUtils.isEmpty(moudleName)){
                KLog.e("sdufbausdfds","-----> "+moudleName);
                KnowledgeRelationActivity.selectModuleNameItemPosition = moudleName;
            }else
                KnowledgeRelationActivity.selectModuleNameItemPosition = "";
            MMKVUtils.put("book_chapter_name", title);
            // The cut depends on the raw length, but the visible text decides: if the markup-free
            // text is under 12 characters, the full title shows. Example: a plain 20-character
            // title shows its first 12 characters followed by "...".
            if (title.length() > 12) {
                String dir = title.substring(0, 12) + "...";
                String dirH = Html.fromHtml(title).toString();
                if (dirH.length() < 12) {
                    mTvChapterTitle.setText(Html.fromHtml(title));
                } else {
                    // titles with superscript markup get a longer cut
                    if (title.contains("<sup>*</sup>")) {
                        // Titles containing the superscript marker are cut at 22 raw characters
                        // instead, a count that includes the markup.
                        if (title.length() > 22) {
                            String shortTitle = title.substring(0, 22) + "...";
                            mTvChapterTitle.setText(Html.fromHtml(shortTitle));
                        } else {
                            mTvChapterTitle.setText(Html.fromHtml(title));
                        }
                    } else {
                        mTvChapterTitle.setText(Html.fromHtml(dir));
                    }
                }
            } else {
                mTvChapterTitle.setText(Html.fromHtml(title));
            }
        }
    }

    /**
     * A null intent only reaches the base class. A positive flag changes only the math page.
     * Otherwise the name service is bound again if it was released, and the whole screen is
     * reinitialized from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (null == intent) {
            super.onNewIntent(null);
            return;
        }
        // Skips exactly one new intent after an exercise jump for English or Chinese.
        if (mDoubleInit && (mSubject == 3 || mSubject == 1)) {
            mDoubleInit = false;
            return;
        }
        int flag = intent.getIntExtra("knowledgerelationDataFlag", 0);
        if (flag > 0) {
            if (flag <= 3 && null != mMathFragment) {
                mMathFragment.showFragmentByIndex(flag);
            }

            return;
        }
        super.onNewIntent(intent);
        initGetBookNameService();
        initData(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Registers for chapter and subject events while visible; onPause unregisters.
        super.onResume();

        ChapterManager.getInstance().regist(chapterInterface);
        // Set by onActivityResult when the first chooser was left without a choice.
        if (isFinishActivity) {
            finish();
        }
        // If the demo layout is still shown but the global display mode was turned off elsewhere,
        // the screen returns to standard and reloads.
        if (!isStandardMode && !NetworkEnvironment.checkDisplayMode()) {
            initStandardMode();
            if (mTutorialId > 0) {
                mMathFragment.setData(mTutorialId, mChapterId, mSubjectName);
            } else if (!TextUtils.isEmpty(mBookId)) {
                mGetBookIdViewModel.getBookIdData(mBookId);
            }
        }
        if (mNeedUpdateStudyPlanList) {
            mNeedUpdateStudyPlanList = false;
            initStudyPlan();
        }

        // A different signed-in user reloads the page. mUserId is first set in initData, and an
        // empty id on either side skips the check.
        String objUserId = KnowledgeApplication.getApplication().getUserInfoId();
        if (!TextUtils.isEmpty(objUserId) && !TextUtils.isEmpty(mUserId) && !objUserId.equals(mUserId)) {
            mUserId = objUserId;
            updatePageData();
        }
    }

    /** Reloads the page after the user changed. */
    private void updatePageData() {
        // The English and Chinese fragments just clear their data, while the math fragment resets
        // demo data and reloads with the current ids.
        if(mSubject == 3) {
            if (mEnglishFragment != null) {
                mEnglishFragment.clearData();
            }
        }else if (mSubject == 1) {
            if (mChineseFragment != null) {
                mChineseFragment.clearData();
            }
        }else if (mSubject != -1) {
            if (mMathFragment != null) {
                mMathFragment.demoModeResetData();
                mMathFragment.setData(mTutorialId, mChapterId, mBookId, mSubjectName);
            }
        }
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        // The two extra view models are assigned as a side effect. initData observes them, so this
        // must run before initData.
        mGetBookIdViewModel = getViewModel(GetBookIdViewModel.class);
        mGetLocationViewModel = getViewModel(PersonalReviewViewModel.class);
        return getViewModel(KnowledgeRelationViewmodel.class);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one layer at a time: chapter panel, low-level overlay, demo mode, then a
        // study path inside the fragment. Only when none of these is open does the base class
        // handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chapterRl != null && chapterRl.getVisibility() == View.VISIBLE && chapterFragment != null) {
                AnimationManager.getInstance().moveToViewRight(chapterRl, 300L, null);
                mTvShadow.setVisibility(View.GONE);
                return true;
            }
            if (isShowLowKnowledge) {
                showLowKnowledge(false);
                return true;
            }
            if (!isStandardMode) {
                showStandardMode();
                return true;
            } else {
                if (mSubject == 3) {
                    if (mEnglishFragment != null && mEnglishFragment.isShowStudyPath()) {
                        return true;
                    }
                } else if (mSubject == 1) {
                    if (mChineseFragment != null && mChineseFragment.isShowStudyPath()) {
                        return true;
                    }
                } else if (mSubject != -1) {
                    if (mMathFragment != null && mMathFragment.isShowStudyPath()) {
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Also slides the chapter panel out, so it is closed when the screen returns.
        ChapterManager.getInstance().unRegist(chapterInterface);
        if (chapterRl != null && chapterRl.getVisibility() == View.VISIBLE && chapterFragment != null) {
            AnimationManager.getInstance().moveToViewRight(chapterRl, 300L, null);
            mTvShadow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {

        // The visit is saved before mSubject is set to 0, because the last-visit key includes the
        // subject.
        NetworkEnvironment.setDisplayMode(false);
        saveVisitCache();
        super.onDestroy();

        // Sync task keys are cleared only if a jump id is still set; checkJumpValues blanks it
        // after use.
        if (!TextUtils.isEmpty(mJumpKnowId)) {
            clearSyncTaskData();
        }
        SwitchFragemntUtil.getInstance().recycler();
        mIOnSettingListener = null;
        mMyTasksListener = null;
        Constants.jumpFrom = "";
        selectChapterItemPosition = "";
        selectModuleNameItemPosition = "";
        mSubject = 0;
        ChapterManager.getInstance().unRegist(chapterInterface);
        if (mGetJkNameServiceManager != null) {
            mGetJkNameServiceManager.unBindGetBookService(this);
            mGetJkNameServiceManager = null;
        }
        CacheUtil.getInstance().clear();
        unbindSrv();

    }

    /**
     * True only for two fixed source values. One is the default upLoadData stores when no source
     * is given; the other is a second fixed caller string.
     */
    private boolean isSaveVisitCache() {
        return !TextUtils.isEmpty(from) && (from.equals("\u77e5\u8bc6\u56fe\u8c31") || from.equals("com.dortevio.launcher"));
    }

    /**
     * Saves the current book and chapter as the last visit.
     */
    private void saveVisitCache() {
        // Nothing is saved without a positive tutorial id or a book id. The entry stores book,
        // path, chapter, module and subject name but no numeric ids, so a restore always goes
        // through a new book id lookup.
        if (mTutorialId <= 0 && TextUtils.isEmpty(mBookId)) return;
        UserLastVisitBookBean lastVisitBookBean = new UserLastVisitBookBean();
        lastVisitBookBean.setBookId(mBookId);
        lastVisitBookBean.setPath(mPath);
        lastVisitBookBean.setChapterName(mChapterName);
        lastVisitBookBean.setMoudleName(moudleName);
        lastVisitBookBean.setSubjectName(mSubjectName);
        String json = GsonHelper.toJson(lastVisitBookBean);
        KLog.i("json:" + json);
        MMKVUtils.setLastVisitBookBean(KnowledgeApplication.getApplication().getUserInfoId(), xueDuan, Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()), mSubject, json);
    }


    /**
     * Saves the review book as the last visit and clears the normal book cache.
     */
    private void saveReviewVisitCache(String bookId, int tutorialid) {
        // The review entry is keyed by user, stage and subject without the grade id, unlike the
        // regular last-visit entry.
        LastVisitReviewBookBean lastVisitReviewBookBean = new LastVisitReviewBookBean();
        lastVisitReviewBookBean.setBookId(bookId);
        lastVisitReviewBookBean.setTutorialId(tutorialid);
        lastVisitReviewBookBean.setSubjectName(mSubjectName);
        String json = GsonHelper.toJson(lastVisitReviewBookBean);
        MMKVUtils.setLastVisitReviewBook(KnowledgeApplication.getApplication().getUserInfoId(), xueDuan, mSubject, json);
        MMKVUtils.setLastVisitBookBean(KnowledgeApplication.getApplication().getUserInfoId(), xueDuan, Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()), mSubject, "");
    }

    /**
     * An entry without a book id counts as none, so enterChangeBookAndCheck falls through to the
     * chooser.
     */
    private LastVisitReviewBookBean getReviewCacheBean() {
        String lastJson = MMKVUtils.getLastVisitReviewBook(KnowledgeApplication.getApplication().getUserInfoId(), xueDuan, mSubject);
        LastVisitReviewBookBean lastVisitBookBean = GsonHelper.fromJson(lastJson, LastVisitReviewBookBean.class);
        if (lastVisitBookBean != null && !TextUtils.isEmpty(lastVisitBookBean.getBookId())) {
            return lastVisitBookBean;
        }

        return null;
    }

    /**
     * Settings callbacks. Clearing data reloads the math fragment, or clears the English or
     * Chinese data; the line setting is forwarded to dealShowOrDismissLine.
     */
    private SettingsActivity.IOnEventListener mIOnSettingListener = new SettingsActivity.IOnEventListener() {
        @Override
        public void onClearDataEvent() {
            if (mSubject != 3 && mSubject != 1 && mSubject != -1) {
                if (null != mMathFragment) {
                    mMathFragment.demoModeResetData();
                    mMathFragment.setData(mTutorialId, mChapterId, mBookId, mSubjectName);
                }
            } else if (mSubject == 3) {
                if (null != mEnglishFragment) {
                    mEnglishFragment.clearData();
                }
            } else if (mSubject == 1) {
                if (mChineseFragment != null) {
                    mChineseFragment.clearData();
                }
            }
        }

        @Override
        public void onDismissShowLineEvent(boolean isShowOrDismiss) {
            dealShowOrDismissLine(isShowOrDismiss);
        }
    };

    /**
     * Chooses the task id list by stage and subject. Stage 2 has lists for subjects 1, 2 and 3;
     * stages above 2 also have lists for 7, 8, 9 and 10. Without a list the method returns with
     * the plan list empty; otherwise the tasks arrive asynchronously in mMyTasksListener.
     */
    private void initStudyPlan() {
        studyPlanList.clear();

        String taskIds[] = null;
        if (KnowledgeApplication.getApplication().getXueDuan() == 2) {
            if (mSubject == 2) {
                taskIds = StudyPlanDialog.MATH_TASK_IDS;
            } else if (mSubject == 3) {
                taskIds = StudyPlanDialog.ENG_TASK_IDS;
            } else if (mSubject == 1) {
                taskIds = StudyPlanDialog.CHA_TASK_IDS;
            }
        } else {
            if (KnowledgeApplication.getApplication().getXueDuan() > 2) {
                if (mSubject == 2) {
                    taskIds = StudyPlanDialog.M_MATH_TASK_IDS;
                } else if (mSubject == 3) {
                    taskIds = StudyPlanDialog.M_ENG_TASK_IDS;
                } else if (mSubject == 1) {
                    taskIds = StudyPlanDialog.M_CHA_TASK_IDS;
                } else if (mSubject == 8) {
                    taskIds = StudyPlanDialog.M_PHY_TASK_IDS;
                } else if (mSubject == 9) {
                    taskIds = StudyPlanDialog.M_CHE_TASK_IDS;
                } else if (mSubject == 7) {
                    taskIds = StudyPlanDialog.M_BIO_TASK_IDS;
                } else if (mSubject == 10) {
                    taskIds = StudyPlanDialog.M_SIN_TASK_IDS;
                }
            }
        }
        if (taskIds == null) {
            return;
        }
        ClockMyTaskData.getDatasByKnowledge(taskIds, mMyTasksListener);
    }

    private ClockMyTaskData.OnGetMyTasksListener mMyTasksListener = new ClockMyTaskData.OnGetMyTasksListener() {
        @Override
        public void onGetMyTasks(ClockMyTaskData.MyTaskData[] myTasks) {
            studyPlanList.clear();
            refreshStudyPlan(myTasks);
        }
    };

    /**
     * Each task becomes a StudyPlanBean, with its joined state passed for both of the last two
     * constructor arguments. If no task is joined, every bean is checked. The button frame is
     * hidden here, and updateStudyPlan reapplies the icon for the last reported tab.
     */
    private void refreshStudyPlan(ClockMyTaskData.MyTaskData[] myTasks) {
        if (myTasks == null || myTasks.length == 0) {
            mBtnStudyPlan.setImageResource(R.drawable.studyplan_none);
            studyPlanList.clear();
        } else {
            boolean hasJoin = false;
            for (ClockMyTaskData.MyTaskData data : myTasks) {
                studyPlanList.add(new StudyPlanBean(
                        data.getTaskId(),
                        data.getName(),
                        data.getBrief(),
                        data.isJoin(), data.isJoin()));
                if (data.isJoin()) {
                    hasJoin = true;
                }
            }
            if (!hasJoin) {
                for (StudyPlanBean bean : studyPlanList) {
                    bean.setChecked(true);
                }
                mBtnStudyPlan.setImageResource(R.drawable.studyplan_none);
            } else {
                mBtnStudyPlan.setImageResource(R.drawable.studyplan_some);
            }
        }
        mFlBtnStudyPlan.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mStudyPlanCurrentTitle)) {
            updateStudyPlan(mStudyPlanCurrentIndex, mStudyPlanCurrentTitle);
        }
    }

    /**
     * Reloads the plans when a study plan dialog reports that it was dismissed.
     */
    private StudyPlanDialog.OnDismissListener onDismissListener = new StudyPlanDialog.OnDismissListener() {
        @Override
        public void onDismiss() {
            initStudyPlan();
        }
    };

    /**
     * Remembers the tab so refreshStudyPlan can call this again later. A negative position, an
     * empty title or one fixed title ends early. Otherwise the icon shows joined plans when a
     * joined bean's title contains the tab title; for example, tab "Unit" matches a joined "Unit
     * Plan".
     */
    private void updateStudyPlan(int position, String title) {

        mStudyPlanCurrentIndex = position;
        mStudyPlanCurrentTitle = title;

        if (position < 0 || TextUtils.isEmpty(title) || title.equals("\u9690\u85cf")) {
            mFlBtnStudyPlan.setVisibility(View.GONE);
            return;
        }
        mFlBtnStudyPlan.setVisibility(View.GONE);
        if (studyPlanList.size() > 0) {
            boolean check = false;
            for (StudyPlanBean bean : studyPlanList) {
                if (bean.getTitle().contains(title) && bean.isJoin()) {
                    check = true;
                    break;
                }
            }
            if (check) {
                mBtnStudyPlan.setImageResource(R.drawable.studyplan_some);
            } else {
                mBtnStudyPlan.setImageResource(R.drawable.studyplan_none);
            }
        } else {
            mBtnStudyPlan.setImageResource(R.drawable.studyplan_none);
        }
    }

    /**
     * Answer to the report check. Without a report URL a fixed toast is shown; with one, the URL
     * is kept and the report page opens with REQUEST_CODE_REPORT.
     */
    private Observer<GetReportBean> observerReport = new Observer<GetReportBean>() {
        @Override
        public void onChanged(GetReportBean dataBean) {
            if (dataBean == null || dataBean.getData() == null || TextUtils.isEmpty(dataBean.getData().getReportUrl())) {
                Toast.makeText(KnowledgeRelationActivity.this, "\u8bca\u65ad\u540e\u624d\u53ef\u67e5\u770b\u62a5\u544a\uff0c\u8bf7\u5148\u8fdb\u884c\u5feb\u901f\u8bca\u65ad\u3002", Toast.LENGTH_SHORT).show();
            } else {
                mReportUrl = dataBean.getData().getReportUrl();
                WebViewActivity.start(KnowledgeRelationActivity.this, KnowledgeRelationActivity.this, mReportUrl, mTvReport.getText().toString(), 1, REQUEST_CODE_REPORT);
            }
        }
    };

    /**
     * On success, this releases the name service and the fallback list and stores the tutorial id.
     * It then either resolves the chapter by name or, for English and Chinese, takes the server's
     * default chapter. Example of the fallback: with names [X, Y], X fails and Y is requested;
     * when Y fails, index 2 is past the end and the empty state follows.
     */
    private Observer<GetBookIdBean> observerBookId = new Observer<GetBookIdBean>() {
        @Override
        public void onChanged(GetBookIdBean dataBean) {
            if (dataBean != null && dataBean.getData() != null) {
                if (mGetJkNameServiceManager != null) {
                    mGetJkNameServiceManager.unBindGetBookService(KnowledgeRelationActivity.this);
                    mGetJkNameServiceManager = null;
                }
                mIsUseBookTwo = false;
                mIndexBookName = -1;
                mBookNames = null;
                mTutorialId = dataBean.getData().getId();
                isSelectBook = dataBean.getData().getId();
                // Math-type subjects with no chapter name load the whole book with chapter -1, not
                // the server's chapter.
                if (mSubject != 3 && mSubject != 1 && mSubject != -1) {
                    if (!TextUtils.isEmpty(mChapterName)) {
                        mGetBookIdViewModel.getChapterIdByChapterName("" + mTutorialId, moudleName, mChapterName);
                        setDirTitle(mChapterName);
                    } else {
                        mChapterId = -1;
                        mMathFragment.setData(mTutorialId, mChapterId, mBookId, mSubjectName);
                    }
                } else if (mSubject == 3) {
                    if (!TextUtils.isEmpty(mChapterName)) {
                        mGetBookIdViewModel.getChapterIdByChapterName("" + mTutorialId, moudleName, mChapterName);
                    } else {
                        mChapterId = dataBean.getData().getChapterId();
                        mChapterName = dataBean.getData().getChapterName();
                        mEnglishFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName, pagerJson);
                        setDirTitle(mChapterName);
                    }
                } else if (mSubject == 1) {
                    if (!TextUtils.isEmpty(mChapterName)) {
                        mGetBookIdViewModel.getChapterIdByChapterName("" + mTutorialId, moudleName, mChapterName);
                    } else {
                        mChapterId = dataBean.getData().getChapterId();
                        mChapterName = dataBean.getData().getChapterName();
                        mChineseFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName);
                        setDirTitle(mChapterName);
                    }
                }
                if (dataBean != null && dataBean.getData() != null) {
                    mViewModel.updateUserBookInfo(String.valueOf(dataBean.getData().getId()),
                            dataBean.getData().getName(), String.valueOf(dataBean.getData().getChapterId()),
                            dataBean.getData().getChapterName());
                    MMKVUtils.setSyncKnowledgeBookId(KnowledgeApplication.getApplication().getUserInfoId(), mSubject,
                            String.valueOf(dataBean.getData().getId()));
                }
                getLocationLabel(mTutorialId);
            } else if (!mIsUseBookTwo && mGetJkNameServiceManager != null || mBookNames != null && mBookNames.length > 0) {
                // book not found: ask the book name service, then try each returned name in turn
                if (!mIsUseBookTwo) {
                    mGetJkNameServiceManager.getBookName(mBookId);
                } else {
                    ++mIndexBookName;
                    if (mIndexBookName < mBookNames.length) {
                        mGetBookIdViewModel.getBookIdData(mBookNames[mIndexBookName]);
                    } else {
                        mTutorialId = -1;
                        isSelectBook = -1;
                        mChapterId = -1;
                        mChapterName = "";
                        setDirTitle("\u6682\u65e0\u6570\u636e");
                        if (mSubject == 3) {
                            mEnglishFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName, pagerJson);
                        } else if (mSubject == 1) {
                            mChineseFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName);
                        } else if (mSubject == 2
                                || mSubject == 9
                                || mSubject == 8
                                || mSubject == 7
                                || mSubject == 10) {
                            mMathFragment.setData(mTutorialId, mChapterId, mBookId, mSubjectName);
                        }
                    }
                }
            } else {
                mTutorialId = -1;
                isSelectBook = -1;
                mChapterId = -1;
                mChapterName = "";
                setDirTitle("\u6682\u65e0\u6570\u636e");
                if (mSubject == 3) {
                    mEnglishFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName, pagerJson);
                } else if (mSubject == 1) {
                    mChineseFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName);
                } else if (mSubject == 2
                        || mSubject == 9
                        || mSubject == 8
                        || mSubject == 7
                        || mSubject == 10) {
                    mMathFragment.setData(mTutorialId, mChapterId, mBookId, mSubjectName);
                }
            }
            // Whatever the outcome, the report link is cleared. Offline shows network dialog 1;
            // online but signed out with a selected book shows dialog 2.
            mReportUrl = "";
            if (NetWorkUtils.isNetAvailable(getApplicationContext())) {

                if (!UserInfoUtil.isLogin(KnowledgeRelationActivity.this)) {
                    if (isSelectBook > 0) {
                        showDialogNetWork(2);
                    }
                }
            } else {
                showDialogNetWork(1);
            }
        }
    };

    private Observer<LocationLabelBean> mLocationLabelObserver = new Observer<LocationLabelBean>() {
        @Override
        public void onChanged(LocationLabelBean dataBean) {
            if (dataBean == null || dataBean.getData() == null || TextUtils.isEmpty(dataBean.getData().getLocationLabel())) {
                mLlLocationContainer.setVisibility(View.GONE);
                mIvDemoTag.setBackgroundResource(R.drawable.icon_demo_mode_tag);
            } else {
                mLlLocationContainer.setVisibility(View.GONE);
                mTvLocationLabel.setText(dataBean.getData().getLocationLabel());
                mIvDemoTag.setBackgroundResource(R.drawable.icon_demo_mode_tag_next);
            }
        }
    };

    /**
     * -2 marks a lookup that found nothing. A pending report request sends the id to the report
     * check instead of reloading the fragment.
     */
    private Observer<ChapterIDBean> observerChapterId = new Observer<ChapterIDBean>() {
        @Override
        public void onChanged(ChapterIDBean dataBean) {
            if (dataBean != null && dataBean.getData() != null) {
                mChapterId = dataBean.getData().getId();
            } else {
                mChapterId = -2;
            }
            if (isGetReport) {
                isGetReport = false;
                mGetBookIdViewModel.getCheckReportData(mTutorialId, mChapterId);
            } else {
                if (mSubject != 3 && mSubject != 1 && mSubject != -1) {
                    mMathFragment.setData(mTutorialId, mChapterId, mBookId, mSubjectName);
                } else if (mSubject == 3) {
                    mEnglishFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName, pagerJson);
                } else if (mSubject == 1) {
                    mChineseFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName);
                }
                setDirTitle(mChapterName);
            }
        }
    };

    /**
     * A non-null answer re-enters demo mode; the math fragment's demo data is reset even when the
     * answer is null.
     */
    private Observer<BaseBean> observerReset = new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean dataBean) {
            if (dataBean != null) {
                showDemoMode();
            }

            if (null != mMathFragment) {
                mMathFragment.demoModeResetData();
            }
        }
    };

    /**
     * Only caches the data; the overlay reads it when opened.
     */
    private Observer<LowKnowledgeBean> observerLow = new Observer<LowKnowledgeBean>() {
        @Override
        public void onChanged(LowKnowledgeBean dataBean) {
            mLowData = dataBean;
        }
    };

    /**
     * Opens the page of the first entry with its name and closes the menu. An empty list does
     * nothing.
     */
    private Observer<CommonAdvertisBean> observerH5 = new Observer<CommonAdvertisBean>() {
        @Override
        public void onChanged(CommonAdvertisBean bean) {
            if (bean != null && !Utils.isEmpty(bean.getValue())) {
                String url = ((CommonAdvertisBean.ValueDTO) bean.getValue().get(0)).getHtml().getUrl();
                String h5Name = ((CommonAdvertisBean.ValueDTO) bean.getValue().get(0)).getHtml().getName();

                WebViewActivity.start(KnowledgeRelationActivity.this, url, h5Name);
                showSubjectMenu(false, mLlMoreSelect);
            }
        }
    };
    /**
     * Receives chapter, subject and book selections through ChapterManager while registered
     * between onResume and onPause.
     */
    private IChapterInterface chapterInterface = new IChapterInterface() {
        @Override
        public void chapterInformation(ChapterItemBean item) {

            // General review items (create > 0) are ignored in knowledge mode 1.
            if (item.getCreate() > 0 && NetworkEnvironment.getKnowledgeMode() == 1)
                return;

            mReportUrl = "";
            isGetReport = false;
            isSelectBookSaveData = true;
            // moudleName is set before setDirTitle, so the static module selection matches this
            // item.
            moudleName = item.getMoudleName();
            setDirTitle(item.getName());
            if (mSubject != 3 && mSubject != 1 && mSubject != -1) {
                // A general review item only records its id and opens the review view. A normal
                // chapter reloads the fragment only when the id changed.
                if (item.getCreate() > 0) {
                    mChapterId = item.getId();
                    mMathFragment.showGeneralReviewFragment(item);
                } else {
                    mChapterName = item.getName();
                    moudleName = item.getMoudleName();
                    if (mChapterId != item.getId()) {
                        mChapterId = item.getId();
                        if (NetworkEnvironment.getKnowledgeMode() == 1)
                            mMathFragment.setTagIndex(1);
                        mMathFragment.setData(mTutorialId, mChapterId, mSubjectName);
                    }
                }
            } else if (mSubject == 3) {
                mChapterName = item.getName();
                moudleName = item.getMoudleName();
                // English and Chinese resolve chapters by name, so the id is reset to -1.
                mChapterId = -1;
            } else if (mSubject == 1) {
                mChapterName = item.getName();
                moudleName = item.getMoudleName();
                mChapterId = -1;
            }
            // The page JSON of the item replaces the stored one, and is stored empty when the item
            // has none.
            if (TextUtils.isEmpty(item.getPageJsonStr())) {
                MMKVUtils.put("book_path_pagerjson", "");
            } else {
                MMKVUtils.put("book_path_pagerjson", item.getPageJsonStr());
            }
            if (null != chapterRl && chapterRl.getVisibility() == View.VISIBLE && chapterFragment != null) {
                AnimationManager.getInstance().moveToViewRight(chapterRl, 300L, null);
                mTvShadow.setVisibility(View.GONE);
            }
            MMKVUtils.put("TASK_CLOCK_MODULE_NAME", moudleName);
            mViewModel.updateUserBookInfo(mTutorialId + "", mBookId, String.valueOf(mChapterId), item.getName());
        }

        // The old subject is saved before mSubject changes, because the cache key includes it.
        // Subjects other than 1 and 3 map to 2. initCache keeps an already set mBookId, and
        // without a valid cache the current mBookId is looked up.
        @Override
        public void selectSubject(int subject) {
            if (mSubject == subject) {
                return;
            }
            saveVisitCache();
            NetworkEnvironment.setSubjectId(subject);
            mSubjectName = com.dortevio.knowledge.util.Utils.getSubjectName(subject);
            switch (subject) {
                case 1: {
                    mSubject = 1;
                    boolean isValid = initCache();
                    if (isValid) {
                        mChineseFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName);
                        setDirTitle(mChapterName);
                    } else {
                        mGetBookIdViewModel.getBookIdData(mBookId);
                    }
                    setDirTitle(mChapterName);
                }
                break;
                case 3: {
                    mSubject = 3;
                    boolean isValid = initCache();
                    if (isValid) {
                        mEnglishFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName, pagerJson);
                        setDirTitle(mChapterName);
                    } else {
                        mGetBookIdViewModel.getBookIdData(mBookId);
                    }
                    setDirTitle(mChapterName);
                }
                break;
                default: {
                    mSubject = 2;
                    boolean isValid = initCache();
                    if (isValid) {
                        mMathFragment.setData(mTutorialId, mChapterId, mSubjectName);
                        setDirTitle(mChapterName);
                    } else {
                        mGetBookIdViewModel.getBookIdData(mBookId);
                    }
                }
                break;
            }
        }

        // Saves the current visit, switches subject and opens the chooser as a non-first
        // selection, so cancelling keeps the screen open.
        @Override
        public void selectBook(int subject) {
            saveVisitCache();
            mSubject = subject;
            NetworkEnvironment.setSubjectId(subject);
            enterSyncChangeBookNew(mSubject, false);
        }
    };

    /**
     * The dialog is shown through the platform fragment manager and preselects the stored province
     * and city when both are set. A choice is stored in MMKV and the application; then the current
     * subject fragment clears or resets its data and reloads with the same ids.
     */
    private void selectCity(List<CityInfoBean.DataDTO> cityList) {
        SelectCityDialog selectCityDialog = SelectCityDialog.newInstance(cityList,locationInfo);
        selectCityDialog.show(getFragmentManager(), "");
        selectCityDialog.setDismissListener(new SelectCityDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectCityDialog.dismiss();
            }

            @Override
            public void select(CityBean cityBean) {
                selectCityDialog.dismiss();
                MMKVUtils.put("MMKV_KEY_LOCATION_PROVICE",cityBean.getProvince());
                MMKVUtils.put("MMKV_KEY_LOCATION_CITY",cityBean.getCity());
                KnowledgeApplication.getApplication().setProvince(cityBean.getProvince());
                KnowledgeApplication.getApplication().setCity(cityBean.getCity());
                if (mSubject != 3 && mSubject != 1 && mSubject != -1) {
                    if (null != mMathFragment) {
                        mMathFragment.demoModeResetData();
                        mMathFragment.setData(mTutorialId, mChapterId, mBookId, mSubjectName);
                    }
                } else if (mSubject == 3) {
                    if (null != mEnglishFragment) {
                        mEnglishFragment.clearData();
                        mEnglishFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName, pagerJson);
                    }
                } else if (mSubject == 1) {
                    if (mChineseFragment != null) {
                        mChineseFragment.clearData();
                        mChineseFragment.setData(mTutorialId, mChapterId, mPath, mBookId, mChapterName, moudleName);
                    }
                }
                ToastUtils.getInstance(mContext).show(mContext.getResources().getString(R.string.select_city_success),false);
            }
        });
        String mMMKVProvince = (String) MMKVUtils.get("MMKV_KEY_LOCATION_PROVICE", "");
        String mMMKVCity = (String) MMKVUtils.get("MMKV_KEY_LOCATION_CITY","");
        if (!TextUtils.isEmpty(mMMKVProvince) && !TextUtils.isEmpty(mMMKVCity)){
            selectCityDialog.setSelectData(mMMKVProvince,mMMKVCity);
        }
    }

    /**
     * Blanks the preview and clock keys in MMKV. initData calls this first, and onDestroy calls it
     * when a jump id is still set.
     */
    private void clearSyncTaskData() {
        MMKVUtils.put("SYNC_TASK_PREVIEW_BOOK_NAME", "");
        MMKVUtils.put("SYNC_TASK_PREVIEW_MODULE_NAME", "");
        MMKVUtils.put("SYNC_TASK_PREVIEW_CHAPTER_NAME", "");
        MMKVUtils.put("TASK_CLOCK_BOOK_NAME", "");
        MMKVUtils.put("TASK_CLOCK_MODULE_NAME", "");
        MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME", "");
        MMKVUtils.put("TASK_CLOCK_CHAPTER_ID", "");
    }
    /**
     * Remote interface of the dictation setting service. It is null until connected and again
     * after a disconnect or unbindSrv.
     */
    public DictationSettingManage settingService;
    private ServiceConnection mConnection;

    /**
     * Creates the connection once and binds through the application context. On an unexpected
     * disconnect it binds again unless the screen is finishing.
     */
    private void bindSettingService() {
        if (mConnection == null) {
            mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.w("SettingSrv", "onServiceConnected");
                    settingService = DictationSettingManage.Stub.asInterface(service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.w("SettingSrv", "onServiceDisconnected");
                    Log.v("SettingSrv", "bindSrv onServiceDisconnected mService");
                    settingService = null;
                    if (!isFinishing()) {
                        bindSettingService();
                    }
                }
            };
        }
        final Intent intent = new Intent("com.dortevio.service.dictation_setting_service");
        intent.setPackage("com.dortevio.hanzidictation");
        bindResult = getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
    /**
     * Result of the last bindService call; unbindSrv unbinds only when it is true.
     */
    boolean bindResult = false;
    /**
     * Unbinds the setting service and nulls the connection, so a later bind creates a new one. The
     * location service binding made in initData is released too.
     */
    public void unbindSrv() {
        if (mConnection != null && bindResult) {
            getApplicationContext().unbindService(mConnection);
            mConnection = null;
        }
        this.settingService = null;
        if (null != locationUtil) locationUtil.doUnBindService();

    }
}
