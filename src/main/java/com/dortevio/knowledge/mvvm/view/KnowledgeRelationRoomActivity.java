/*
 * Shows the knowledge content of one book chapter in a MainRoomKnowledgeFragment and adds two
 * buttons: one opens a diagnosis report in WebViewActivity, the other starts
 * IntellDiagnosisRoomActivity. initData reads the book, unit, chapter and subject names from the
 * Intent, then registers LiveData observers and asks for storage permissions. Granting them starts
 * the getKnowledgeData chain: observerBookId, then observerChapterId, then observerBaseInfo, which
 * calls initBaseData. The ids the chain resolves (mTutorialId, mChapterId) are kept in fields and
 * later reused by the report and diagnosis clicks. The static chapter and module selections and
 * several MMKV keys are reset on every new Intent and again in onDestroy.
 */
package com.dortevio.knowledge.mvvm.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseKnowledgePermissionActivity;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.BookChapterBaseInfoBean;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterIDBean;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.bean.GetReportBean;
import com.dortevio.knowledge.mvvm.view.fragment.ChapterFragment;
import com.dortevio.knowledge.mvvm.view.fragment.MainRoomKnowledgeFragment;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.CacheUtil;
import com.dortevio.knowledge.util.SwitchFragemntUtil;
import com.dortevio.knowledge.util.Utils;

import java.util.ArrayList;

/**
 * mViewModel, a KnowledgeRelationViewmodel, loads chapter base info, and mGetBookIdViewModel
 * resolves the book, chapter and report data; the class itself is the click listener for the
 * report, diagnosis and root views.
 */
public class KnowledgeRelationRoomActivity extends BaseMvvmActivity<KnowledgeRelationViewmodel> {

    private static final int REQUEST_CODE_CHOOSE_BOOK = 788;
    private static final int REQUEST_CODE_REPORT = 588;

    /**
     * Stored in mIntelligentDiagnosis only when the base-info response carries data; an empty
     * response stores 0 instead.
     */
    private static final int TAG_INTELLIGENT_DIAGNOSIS = 1;

    private static final int TAG_FUNCTION_MAIN = 1;
    private static final int TAG_FUNCTION_EXAMPLE_EXERCISE = 2;

    /**
     * Static so they outlive the instance; setDirTitle fills them, while initData and onDestroy
     * reset them to "".
     */
    public static String selectChapterItemPosition = "";
    public static String selectModuleNameItemPosition = "";


    private RelativeLayout mMainRoot;

    private TextView mTvDiagnosis;

    private ImageView mImgDiagnosis;
    private TextView mTvReport;
    private TextView mTvChapterTitle;
    private TextView mTvSubjectTitle;

    private BookChapterBaseInfoBean mBookChapterBaseInfoBean;

    private GetBookIdViewModel mGetBookIdViewModel;
    /**
     * mBookId holds the BOOK_NAME extra, the value passed to getBookIdData.
     */
    private String mSubjectName, mBookId, mReportUrl, mChapterName, mFoundationClockBookName;
    private ChapterBean mChapterBean;
    private ChapterFragment chapterFragment;
    private String from = "";
    /**
     * Stays -1 until observerBookId stores the id returned for the book.
     */
    private int mTutorialId = -1;
    private int mSubject, mChapterId = -1, mLimitType;
    private String moudleName = "";
    /**
     * Set when a report tap has to resolve the chapter id first; observerChapterId clears it and
     * requests the report instead of base info.
     */
    private boolean isGetReport = false;


    private int mIntelligentDiagnosis = -1;
    /**
     * Set when the diagnosis screen is launched and cleared again in onResume.
     */
    private boolean mNeedReloadData = false;

    // 学段
    private int xueDuan;



    private MainRoomKnowledgeFragment mKnowledgeFragment;

    /**
     * Posts the delayed finish after the diagnosis activity has been launched.
     */
    private static Handler mHandler = new Handler();

    /**
     * The extra keys written here are the ones initData(Intent) reads; clockBookId is not set, so
     * launches through this method store "" under FOUNDATION_CLOCK_BOOK_NAME.
     */
    public static void start(Context context, String bookName,String unitNameList, String chapterNameList, String subjectName, String from){
        Intent intent = new Intent(context,KnowledgeRelationRoomActivity.class);
        intent.putExtra("BOOK_NAME",bookName);
        intent.putExtra("UNIT_NAME_LIST",unitNameList);
        intent.putExtra("CHAPTER_NAME_LIST",chapterNameList);
        intent.putExtra("SUBJECT_NAME",subjectName);
        intent.putExtra("FROM",from);
        context.startActivity(intent);
    }



    @Override
    protected int setLayoutId() {
        return R.layout.activity_knowledge_relation_room;
    }



    /**
     * Hides the base header, then runs the same setup that onNewIntent reruns.
     */
    @Override
    protected void initData() {
        //初始化应用学段
        KnowledgeApplication.getApplication().initStage();
        setHeadGone();
        initData(getIntent());
    }

    /**
     * Runs on first creation and on every onNewIntent, so all per-chapter state is cleared before
     * the new extras are read.
     */
    private void initData(Intent intent) {
        clearSyncTaskData();
        resetData();
        this.mUserId = KnowledgeApplication.getApplication().getUserInfoId();
        this.mReportUrl = "";
        this.selectChapterItemPosition = "";
        this.selectModuleNameItemPosition = "";
        this.chapterFragment = null;
        mSubject = -1;
        xueDuan = KnowledgeApplication.getApplication().getXueDuan();
        // resetData has just blanked these fields, so a missing extra leaves them null.
        this.mBookId = intent.getStringExtra("BOOK_NAME");
        this.moudleName = intent.getStringExtra("UNIT_NAME_LIST");
        this.mChapterName = intent.getStringExtra("CHAPTER_NAME_LIST");
        KLog.w("justin mBookId: " + mBookId+", moudleName: "+moudleName+", mChapterName: "+mChapterName);
        // Normalises the names: unit "A" with no chapter becomes chapter "A" with no module, and
        // unit "A" with chapter "A" keeps the chapter and drops the module.
        if (!TextUtils.isEmpty(moudleName)){
            if (TextUtils.isEmpty(mChapterName)){
                mChapterName = moudleName;
                moudleName = "";
            }else if (moudleName.equals(mChapterName)){
                moudleName = "";
            }
        }

        this.mSubjectName = intent.getStringExtra("SUBJECT_NAME");
        this.from = intent.getStringExtra("FROM");
        mFoundationClockBookName = intent.getStringExtra("clockBookId");
        // An absent extra is stored as "" so a null is never written.
        MMKVUtils.put("FOUNDATION_CLOCK_BOOK_NAME", mFoundationClockBookName != null ? mFoundationClockBookName : "");
        // mSubject was set to -1 above, so the id is derived from mSubjectName here; for example
        // "英语" gives 3, while an empty or unrecognised name gives 2.
        if (mSubject <= 0) {
            if (TextUtils.isEmpty(mSubjectName)) {
                mSubject = 2;
            } else if (mSubjectName.equals("数学")) {
                mSubject = 2;
            } else if (mSubjectName.equals("英语")) {
                mSubject = 3;
            } else if (mSubjectName.equals("语文")) {
                mSubject = 1;
            } else if (mSubjectName.equals("物理")) {
                mSubject = 8;
            } else if (mSubjectName.equals("化学")) {
                mSubject = 9;
            } else if (mSubjectName.equals("生物")) {
                mSubject = 7;
            } else if (mSubjectName.equals("科学")) {
                mSubject = 10;
            }else{
                mSubject = 2;
            }
        }else {
            if (TextUtils.isEmpty(mSubjectName)){
                mSubjectName = Utils.getSubjectName(mSubject);
            }
        }
        // Set before any request in this method is made.
        NetworkEnvironment.setSubjectId(mSubject);
        this.mMainRoot = (RelativeLayout) findViewById(R.id.rl_main_root);
        this.mMainRoot.setOnClickListener(this);

        this.mTvReport = (TextView) findViewById(R.id.tv_report);
        this.mTvReport.setOnClickListener(this);
        mTvChapterTitle = findViewById(R.id.chapter_title);
        mTvSubjectTitle = findViewById(R.id.subject_title);

        mImgDiagnosis = (ImageView) findViewById(R.id.img_intelligent_diagnosis);

        //智能诊断
        this.mTvDiagnosis = (TextView) findViewById(R.id.tv_intelligent_diagnosis);
        this.mTvDiagnosis.setOnClickListener(this);

        // The observers are registered before the permission request, so the responses that
        // getKnowledgeData triggers reach them.
        mViewModel.getChapterBaseInfoMutableLiveData().observe(this, observerBaseInfo);

        mGetBookIdViewModel.getReportLiveData().observe(this, observerReport);

        // 获取bookid 和  智能诊断新接口
        mGetBookIdViewModel.getSmartDiagnoseLiveData().observe(this, observerBookId);
        // 获取章节id
        mGetBookIdViewModel.getChapterIDMutableLivdData().observe(this, observerChapterId);
        mTvSubjectTitle.setText(mSubjectName);
        setDirTitle(mChapterName);
        /**
         * 申请读写权限操作
         */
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
     * Clears the ids and names from the previous chapter; the book and chapter names are read
     * again from the Intent right after.
     */
    private void resetData() {
        mTutorialId = -1;
        mChapterId = -1;
        mBookId = "";
        moudleName = "";
        mChapterName = "";
    }


    private void initFragment() {
        initChineseFragment();
    }

    // 语文
    private void initChineseFragment() {
        // The fragment is created once and reused across new Intents; switchFragment then shows it
        // instead of adding it again.
        if (mKnowledgeFragment == null) {
            mKnowledgeFragment = MainRoomKnowledgeFragment.newInstance();
        }
    }

    // 数学
    private void initMathFragment() {

    }

    /**
     * Last step of the loading chain: stores the response, takes the chapter id and name from it,
     * and either passes the ids to the fragment or makes it show an empty state.
     */
    private void initBaseData(BookChapterBaseInfoBean bookChapterBaseInfoBean) {
        this.mBookChapterBaseInfoBean = bookChapterBaseInfoBean;
        if (mKnowledgeFragment == null) {
            initFragment();
        }
        if (mBookChapterBaseInfoBean != null && mBookChapterBaseInfoBean.getData() != null) {
            mChapterId = mBookChapterBaseInfoBean.getData().getChapterId();
            // The title is rewritten only when no chapter name came in, but mChapterName always
            // takes the server's name.
            if (TextUtils.isEmpty(mChapterName)){
                setDirTitle(mBookChapterBaseInfoBean.getData().getChapterName());
            }
            mChapterName = mBookChapterBaseInfoBean.getData().getChapterName();
        }
        if (this.mBookChapterBaseInfoBean != null && this.mBookChapterBaseInfoBean.getData() != null) {
            this.mTvDiagnosis.setVisibility(View.VISIBLE);
            this.mIntelligentDiagnosis = TAG_INTELLIGENT_DIAGNOSIS;
            mKnowledgeFragment.setData(this.mTutorialId,this.mChapterId);
        } else {
            this.mTvDiagnosis.setVisibility(View.GONE);
            this.mIntelligentDiagnosis = 0;
            if (this.mBookChapterBaseInfoBean != null) {
                // Code "100866" with a non-empty message shows that message with type 2 and a
                // listener that reruns the whole loading chain; any other failure shows the
                // message with type 1 and no listener.
                if (!TextUtils.isEmpty(this.mBookChapterBaseInfoBean.getCode()) && !TextUtils.isEmpty(this.mBookChapterBaseInfoBean.getMsg()) && this.mBookChapterBaseInfoBean.getCode().equals("100866")) {
                    mKnowledgeFragment.setEmptyNoData(this.mBookChapterBaseInfoBean.getMsg(), 2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getKnowledgeData();
                        }
                    });
                } else {
                    mKnowledgeFragment.setEmptyNoData(this.mBookChapterBaseInfoBean.getMsg(), 1, null);
                }
            } else {
                mKnowledgeFragment.setEmptyNoData("这里没有学习内容，去看看其他内容吧", 1, null);
            }
        }
        // The first response adds the fragment and later ones show it; the transaction is
        // committed for every base-info response.
        switchFragment(mKnowledgeFragment).commit();
    }

    private Observer<BookChapterBaseInfoBean> observerBaseInfo = new Observer<BookChapterBaseInfoBean>() {
        @Override
        public void onChanged(BookChapterBaseInfoBean bookChapterBaseInfoBean) {
            // Closes the dialog opened in getKnowledgeData, whatever the response.
            cancelWaitingDialog();
            initBaseData(bookChapterBaseInfoBean);
        }
    };
    private final Observer<GetReportBean> observerReport = new Observer<GetReportBean>() {
        @Override
        public void onChanged(GetReportBean getReportBean) {
            // A missing response, missing data or empty URL only shows a toast; otherwise the URL
            // is cached, so later taps open it without a request.
            if (getReportBean == null || getReportBean.getData() == null || TextUtils.isEmpty(getReportBean.getData().getReportUrl())) {
                Toast.makeText(KnowledgeRelationRoomActivity.this, "诊断后才可查看报告，请先进行快速诊断。", Toast.LENGTH_SHORT).show();
                return;
            }
            mReportUrl = getReportBean.getData().getReportUrl();
            WebViewActivity.start(KnowledgeRelationRoomActivity.this, KnowledgeRelationRoomActivity.this, mReportUrl, mTvReport.getText().toString(), 1, REQUEST_CODE_REPORT);
        }
    };

    /**
     * Starts the loading chain: book id, then chapter id, then base info, then initBaseData. The
     * waiting dialog opened here is closed by observerBaseInfo or by an empty book-id or chapter-id response.
     */
    private void getKnowledgeData() {
        showWaitingDialog();
        mGetBookIdViewModel.getBookIdData(mBookId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNeedReloadData) {
            mNeedReloadData = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Report tap: a cached URL opens directly; otherwise the report is requested with the
        // known ids, or the chapter id is resolved first when mChapterId is still -1 or 0.
        if (id == R.id.tv_report) {//进报告
            // Repeated taps that isFastClick rejects are dropped.
            if (com.dortevio.conmonmodule.utils.Utils.isFastClick()) {
                return;
            }
            isGetReport = false;
            if (TextUtils.isEmpty(this.mReportUrl)) {
                if (this.mChapterId <= 0) {
                    // Resolved by name; isGetReport routes the reply in observerChapterId to the
                    // report request instead of base info.
                    mGetBookIdViewModel.getChapterIdByChapterName(String.valueOf(mTutorialId), moudleName, mChapterName);
                    isGetReport = true;
                } else {
                    mGetBookIdViewModel.getCheckReportData(mTutorialId, mChapterId);
                }
            } else {
                WebViewActivity.start(KnowledgeRelationRoomActivity.this, KnowledgeRelationRoomActivity.this, this.mReportUrl, this.mTvReport.getText().toString(), 1, REQUEST_CODE_REPORT);
            }
        } else if (id == R.id.tv_intelligent_diagnosis) {//智能诊断
            if (mKnowledgeFragment != null) {
                // The diagnosis screen starts only when the fragment returns at least one
                // knowledge id.
                ArrayList<String> arr = mKnowledgeFragment.getCurrentKnowledgeIds();
                if (arr!= null && arr.size() > 0) {
                    mNeedReloadData = true;
                    // Only the two from values handled here start an activity; for any value, this
                    // activity finishes 1000 ms later.
                    if ("自习室".equals(from)) {
                        IntellDiagnosisRoomActivity.start(mContext, mBookId, moudleName, mChapterName, mSubjectName, from);
                    } else if ("打地基".equals(from)) {
                        IntellDiagnosisRoomActivity.startForCompatFoundation(mContext, mBookId, moudleName, mChapterName, mSubjectName, from, mTutorialId, mChapterId);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 结束当前章节启动新的章节知识
                            finish();
                        }
                    },1000);
                }else{
                    Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a chapter title and records it, with the current module, as the static selection;
     * titles of up to 12 characters are rendered in full.
     */
    private void setDirTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mTvChapterTitle.setText("");
        } else {
            selectChapterItemPosition = title;
            if (!TextUtils.isEmpty(moudleName)) {
                KLog.e("sdufbausdfds", "-----> " + moudleName);
                selectModuleNameItemPosition = moudleName;
            }
            if (title.length() > 12) {
                String dir = title.substring(0, 12) + "...";
                String dirH = Html.fromHtml(title).toString();
                // A title that is long only because of markup, so that its text without tags is
                // under 12 characters, is rendered whole.
                if (dirH.length() < 12) {
                    mTvChapterTitle.setText(Html.fromHtml(title));
                } else if (title.contains("<sup>*</sup>")) {
                    if (title.length() > 22) {
                        String shortTitle = title.substring(0, 22) + "...";
                        mTvChapterTitle.setText(Html.fromHtml(shortTitle));
                    } else {
                        mTvChapterTitle.setText(Html.fromHtml(title));
                    }
                } else {
                    // Other long titles are cut to 12 raw characters plus "...", so a 15-character
                    // title keeps its first 12.
                    mTvChapterTitle.setText(Html.fromHtml(dir));
                }
            } else {
                mTvChapterTitle.setText(Html.fromHtml(title));
            }
        }
    }

    /**
     * Returns the transaction uncommitted; the caller must commit it.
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
        super.onNewIntent(intent);
        // A new Intent reloads everything for the new chapter within the same instance.
        initData(intent);
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        // mGetBookIdViewModel is assigned only here, and initData dereferences it.
        mGetBookIdViewModel = getViewModel(GetBookIdViewModel.class);
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    protected void onDestroy() {
        // Also clears the static selections, MMKV task keys and cache, so the next instance starts
        // from empty values.
        NetworkEnvironment.setDisplayMode(false);
        super.onDestroy();
        SwitchFragemntUtil.getInstance().recycler();
        MMKVUtils.put("FROM_SYNC", "");
        clearSyncTaskData();
        Constants.jumpFrom = "";
        selectChapterItemPosition = "";
        selectModuleNameItemPosition = "";
        mSubject = 0;
        CacheUtil.getInstance().clear();
    }

    /**
     * Writes "" to ten MMKV keys; this runs at the start of each initData and again in onDestroy.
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

    /**
     * First step of the chain: an empty response closes the dialog and stops there; otherwise it
     * stores the tutorial id.
     */
    private Observer<GetBookIdBean> observerBookId = new Observer<GetBookIdBean>() {
        @Override
        public void onChanged(GetBookIdBean intellectDiagnosisBean) {
            if (intellectDiagnosisBean == null || intellectDiagnosisBean.getData() == null) {
                cancelWaitingDialog();
                return;
            }
            mTutorialId = intellectDiagnosisBean.getData().getId();
            // When a chapter name is known, its id is looked up by name and the chain continues in
            // observerChapterId; otherwise the server's chapter id and name are used and base info
            // is requested directly.
            if (!TextUtils.isEmpty(mChapterName)){
                mGetBookIdViewModel.getChapterIdByChapterName(mTutorialId+"",moudleName,mChapterName);
            }else {
                mChapterId = intellectDiagnosisBean.getData().getChapterId();
                mChapterName = intellectDiagnosisBean.getData().getChapterName();
                mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
                setDirTitle(mChapterName);
            }

        }
    };

    private final Observer<ChapterIDBean> observerChapterId = new Observer<ChapterIDBean>() {
        @Override
        public void onChanged(ChapterIDBean checkReportBean) {
            // On an empty response the dialog is closed, but base info (or the report, after a
            // report tap) is still requested with whatever mChapterId already holds, which may
            // still be -1.
            if (checkReportBean == null || checkReportBean.getData() == null) {
                cancelWaitingDialog();
            }else {
                mChapterId = checkReportBean.getData().getId();
            }
            // After a report tap, the report is requested with the resolved ids, and base info is
            // not reloaded.
            if (isGetReport) {
                isGetReport = false;
                mGetBookIdViewModel.getCheckReportData(mTutorialId, mChapterId);
                return;
            }
            mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
        }
    };
}
