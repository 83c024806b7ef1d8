/*
 * Hosts a two-tab screen that switches between a study fragment and a test fragment, both built
 * from the launching intent's extras. onCreate first loads optional URL overrides into ApiConfig
 * from a properties file on external storage. It then binds the views, reads the extras, shows the
 * study tab, creates a ConnectionManager and starts a FlashScanner with this activity as listener.
 * The connection manager connects in onStart and disconnects in onStop, and the DownloadManager it
 * delivers is kept for getDownManger. currentPos picks the tab, and setCurrentFragment reuses
 * fragments found by tag, adding only those not yet present.
 */
package com.dortevio.knowledge.detail;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvotec.NetCall;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.detail.fragment.KnowledgeTestFragment;
import com.dortevio.knowledge.detail.fragment.StudyFragment;
import com.dortevio.knowledge.domain.page.textsoundview5051.FlashScanner;
import com.dortevio.knowledge.network.ApiConfig;
import com.dortevio.textview.Html;
import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class NewKnowledgeDetailActivity extends FragmentActivity implements View.OnClickListener, FlashScanner.ScannerListener {

    //语文用
    public static final String BUNDLE_SUBJECT  = "subject";
    /**
     * Keys for the intent extras read in initData. A missing string extra yields null, and a
     * missing int or boolean yields 0 or false.
     */
    public static final String BUNDLE_BOOK_NAME = "book_name";
    public static final String BUNDLE_BOOK_UNIT = "book_unit";
    public static final String BUNDLE_CN_VIDEO_ID = "cn_video_id";

    public static final String BUNDLE_UNIT_INDEX = "unit_index";
    public static final String BUNDLE_LESSON_INDEX = "lesson_index";
    public static final String BUNDLE_SUBJECT_FROM = "subject_from";
    public static final String BUNDLE_BOOK_ID = "book_id";

    public static final String BUNDLE_PHASE_ID = "phase_id";
    public static final String BUNDLE_COURSE_CODE = "course_code";
    public static final String BUNDLE_COURSE_NAME = "course_name";
    public static final String BUNDLE_SUBJECT_NAME = "subject_name";

    public static final String BUNDLE_PAGE_NO = "page_no";

    //英语用
    public static final String BUNLDE_EN_UNIT_ID = "en_unit_id";

    //测试用
    public static final String BUNDLE_TEST_TYPE = "type";

    public static final String BUNDLE_IS_WHOLE_CLASS = "isWholeClass";

    public static final String BUNDLE_FROM = "from";

    private TextView knowledgeNameTv;
    private FrameLayout contentLayout;
    private ImageView studyIv;
    private ImageView testIv;
    private StudyFragment studyFragment;
    private KnowledgeTestFragment knowledgeTestFragment;

    private String relTutCode;
    private String unit;
    private int cnVideoId; // 语文所用字段
    private String type;

    public static final String BUNDLE_FIRST_LEVEL = "firstLevel";
    public static final String BUNDLE_SECOND_LEVEL = "secondLevel";
    public static final String BUNDLE_POPO_NAMES = "popo_names";
    public static final String BUNDLE_CHINESE_TYPE = "chinese_type";
    public static final String BUNDLE_ENGLISH_TYPE = "english_type";

    public static final String BUNDLE_POPO_IDS = "popo_ids";

    private boolean isWholeClass;

    private String firstLevel;
    private String secondLevel;
    private ArrayList<String> popoNameList;
    private ArrayList<String> popoIdList;

    private String subject;
    private String subjectFrom;

    private int unitIndex;
    private int lessonIndex;
    private int pageNo;
    private String enUnitId;

    private int chineseType;
    private int englishType;

    private String fileId;

    private String from;
    /**
     * 0是学习知识，1是测试知识
     */
    private int currentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetCall.init(getApplicationContext());
        setContentView(R.layout.activity_knowledge_detail);
        // Runs before initData, so ApiConfig already holds any override when the fragments are
        // created.
        initNetworkMode() ;
        initView();
        initData();
        initListener();
        // Created after the first fragment transaction; connect is only called later in onStart,
        // so manager stays null until onConnected fires.
        connectManager = new ConnectionManager(this, connectionListener);
        updateLocalFlashInfo() ;
    }

    private void updateLocalFlashInfo() {
        FlashScanner scanner = FlashScanner.getInstance(this);
        // The listener is added before start, so this activity is registered when scanning begins.
        scanner.addScannerListener(this);
        scanner.start();
    }


    public void initNetworkMode() {
        try {
            File file = new File(getBaseDir() + "knowledge.properties");
            // With no properties file, ApiConfig keeps its current URLs.
            if (!file.exists()) {
                return;
            }
            Properties properties = new Properties();
            // try-with-resources closes the stream even when load throws.
            try (InputStream is = new FileInputStream(getBaseDir() + "knowledge.properties")) {
                properties.load(is);
            }
            if (properties.containsKey("base_url")) {
                // An empty value keeps the existing URL but is still logged; for example
                // "base_url=" leaves BASE_URL unchanged.
                if (!TextUtils.isEmpty(properties.get("base_url").toString())) {
                    ApiConfig.BASE_URL = properties.get("base_url").toString();
                }
                Log.w("MyApp", "initNetworkMode BASE_URL:" + ApiConfig.BASE_URL);
            }
            if (properties.containsKey("en_url")) {
                if (!TextUtils.isEmpty(properties.get("en_url").toString())) {
                    ApiConfig.EN_URL = properties.get("en_url").toString();
                }
                Log.w("MyApp", "initNetworkMode EN_URL:" + ApiConfig.EN_URL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MyApp", "getSDCardProperties Exception:" + e);
        }
    }


    public static String getBaseDir() {
        // Ends with a separator so a file name can be appended directly, as initNetworkMode does.
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (connectManager != null) {
            connectManager.connect();
        }
    }

    private void initView() {
        knowledgeNameTv = (TextView) findViewById(R.id.knowname);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        studyIv = (ImageView) findViewById(R.id.nav_study);
        testIv = (ImageView) findViewById(R.id.nav_test);
    }

    private void initListener() {
        studyIv.setOnClickListener(this);
        testIv.setOnClickListener(this);
    }

    /**
     * Initialized as a field, so it exists before onCreate hands it to the ConnectionManager.
     */
    ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onDisconnected() {

        }

        @Override
        public void onConnected(DownloadManager manager) {
            // Stored for getDownManger; onDisconnected leaves this reference as it is.
            NewKnowledgeDetailActivity.this.manager = manager;
            Log.v("NewKnowledgeD", "onConnected~~");
        }
    };
    private ConnectionManager connectManager;
    private DownloadManager manager;

    /**
     * Returns null until the first onConnected callback, and afterwards the last manager received.
     */
    public DownloadManager getDownManger() {
        return manager;
    }

    private void initData() {
        // With no extras, every field keeps its default (null, 0 or false), and the fragments are
        // built from those defaults.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            subject = b.getString(BUNDLE_SUBJECT);
            relTutCode = b.getString(BUNDLE_BOOK_NAME);
            unit = b.getString(BUNDLE_BOOK_UNIT);
            cnVideoId = b.getInt(BUNDLE_CN_VIDEO_ID);
            unitIndex = b.getInt(BUNDLE_UNIT_INDEX);
            lessonIndex = b.getInt(BUNDLE_LESSON_INDEX);
            subjectFrom = b.getString(BUNDLE_SUBJECT_FROM);
            pageNo = b.getInt(BUNDLE_PAGE_NO);
            enUnitId = b.getString(BUNLDE_EN_UNIT_ID);
            type = b.getString(BUNDLE_TEST_TYPE);
            isWholeClass = b.getBoolean(BUNDLE_IS_WHOLE_CLASS);
            firstLevel = b.getString(BUNDLE_FIRST_LEVEL);
            secondLevel = b.getString(BUNDLE_SECOND_LEVEL);
            popoNameList = b.getStringArrayList(BUNDLE_POPO_NAMES);
            popoIdList = b.getStringArrayList(BUNDLE_POPO_IDS);
            chineseType = b.getInt(BUNDLE_CHINESE_TYPE);
            englishType = b.getInt(BUNDLE_ENGLISH_TYPE);
            fileId = b.getString(BUNDLE_BOOK_ID);
            from = b.getString(BUNDLE_FROM);
        }
        StringBuilder titleStr = new StringBuilder();
        // A title is shown only when the name list has an entry and unit is non-empty. For
        // example, unit "Unit 1" and first name "Colors" give "Unit 1 - Colors". That text is
        // passed through Html.fromHtml, so any markup in it is interpreted; in every other case
        // the title is cleared.
        if(popoNameList != null && !popoNameList.isEmpty() && !TextUtils.isEmpty(unit)){
            titleStr.append(unit).append(" - ").append(popoNameList.get(0));
            knowledgeNameTv.setText(Html.fromHtml(titleStr.toString()));
        }else{
            knowledgeNameTv.setText("");
        }
        // Both fragments are created each time initData runs, but setCurrentFragment adds only the
        // one for the current tab.
        studyFragment = StudyFragment.newInstance(subject, cnVideoId, relTutCode, unit, unitIndex, lessonIndex, subjectFrom, pageNo, enUnitId, fileId, from);
        knowledgeTestFragment = KnowledgeTestFragment.newInstance(relTutCode,enUnitId,firstLevel,secondLevel,
                subject,popoNameList,type,isWholeClass,chineseType,englishType,popoIdList);
        // currentPos is still 0 here, so the study tab is shown first.
        setCurrentFragment();
    }

    private void setCurrentFragment() {
        // Tab icons are updated before the transaction so they match the fragment about to be
        // shown.
        updateSelectTab();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fragments are looked up by tag instead of using the fields. After the activity is
        // recreated, the fragments restored by the FragmentManager are reused and the fresh
        // instances from initData are not added as duplicates.
        Fragment tempStudyFragment = fragmentManager.findFragmentByTag("StudyKnowledge");
        Fragment tempTestFragment = fragmentManager.findFragmentByTag("TestKnowledge");
        // Example: the first tap on test hides study and adds the test fragment under
        // "TestKnowledge". Tapping study again hides test and shows the existing study fragment
        // without re-adding it.
        if (currentPos == 0) {
            if (tempTestFragment != null)
                transaction.hide(tempTestFragment);
            if (tempStudyFragment == null) {
                transaction.add(R.id.layout_content, studyFragment, "StudyKnowledge");
            } else {
                transaction.show(tempStudyFragment);
            }

        } else {
            if (tempStudyFragment != null)
                transaction.hide(tempStudyFragment);
            if (tempTestFragment == null) {
                transaction.add(R.id.layout_content, knowledgeTestFragment, "TestKnowledge");
            } else {
                transaction.show(tempTestFragment);
            }

        }

        // commit schedules the transaction on the main thread rather than running it immediately.
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with connect in onStart, so the connection is held only while the activity is
        // visible.
        if (connectManager != null) {
            connectManager.disconnect();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_study) {// 点击学习知识
            // Tapping the tab already shown returns early, skipping a redundant transaction and
            // icon update.
            if (currentPos == 0) {
                return;
            }
            currentPos = 0;
            setCurrentFragment();
        } else if (id == R.id.nav_test) {// 点击测试知识
            if (currentPos == 1) {
                return;
            }
            currentPos = 1;
            setCurrentFragment();
        }
    }

    /**
     * 更新导航栏选中的样式
     */
    private void updateSelectTab() {
        // currentPos 0 highlights the study icon with the tab_clk background and clears the test
        // background; any other value does the reverse.
        if (currentPos == 0) {
            studyIv.setImageResource(R.drawable.gsdb_clk_all);
            studyIv.setBackgroundResource(R.drawable.tab_clk);
            testIv.setImageResource(R.drawable.practice_nor_all);
            testIv.setBackground(null);
        } else {
            studyIv.setImageResource(R.drawable.gsdb_nor_all);
            studyIv.setBackground(null);
            testIv.setImageResource(R.drawable.practice_clk_all);
            testIv.setBackgroundResource(R.drawable.tab_clk);
        }
    }

    @Override
    public void onScanOver() {

    }
}
