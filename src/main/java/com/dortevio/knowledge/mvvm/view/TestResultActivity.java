/*
 * Shows the result of a finished test and routes the user onward according to the screen that
 * started it. initExtra reads the intent extras once, and TestResultViewModel is then asked for
 * the result. Its observer fills in the score, time, knowledge counts and question rows, and works
 * out which questions were answered wrong. For the personal-remark and study-room sources, that
 * observer also asks DiagnoseResultViewModel for mastery data; the mastery observer then either
 * computes study-room stars and a room report, or passes mastery lists to TaskClockUtils. The from
 * value decides button labels, where the relation button leads and what back navigation does, and
 * the study-room path sends the report and star count on exit.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.ContextUtils;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.IBaseEventCallback;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.IMistakeBookInterface;
import com.dortevio.knowledge.manager.MistakeBookServiceManager;
import com.dortevio.knowledge.mvvm.bean.DiagnoseResultParam;
import com.dortevio.knowledge.mvvm.bean.KnowledgeRelationData;
import com.dortevio.knowledge.mvvm.bean.PersonalParamBean;
import com.dortevio.knowledge.mvvm.bean.PersonalizedTestResultBean;
import com.dortevio.knowledge.mvvm.bean.SelfRoomReportBean;
import com.dortevio.knowledge.mvvm.bean.TestResultBean;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.knowledge.mvvm.view.adapter.TestResultAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.DiagnoseResultViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.TestResultViewModel;
import com.dortevio.knowledge.network.GsonUtils;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.selfroom.SelfStudyRoomTask;
import com.dortevio.knowledge.util.SpannableStringUtils;
import com.dortevio.knowledge.util.TaskClockUtils;
import com.dortevio.knowledge.util.TimeTransUtils;
import com.dortevio.mistakequestion.service.MistakeNoteBean;
import com.dortevio.pointline.bean.DiagnoseResultBean;
import com.dortevio.selfstudylib.job.BaseSelfJob;

import java.util.ArrayList;
import java.util.List;

/**
 * mViewModel is the result model supplied by BaseMvvmActivity; the diagnose model is held
 * separately in mClockViewModel.
 */
public class TestResultActivity extends BaseMvvmActivity<TestResultViewModel> {

    /**
     * Assigned as a side effect of createViewModel. It feeds diagnoseResultObserver and is queried
     * only for the personal-remark and study-room sources.
     */
    private DiagnoseResultViewModel mClockViewModel;

    /**
     * Put into TopicParamBean as its from value when a question row is opened, so the topic screen
     * receives this screen as its source.
     */
    public static final String MFROM = "testResult";
    /**
     * Key shared by start and initExtra; both sides must use exactly the same string or the source
     * is lost.
     */
    public static final String ACTIVITY_FROM = "from";
    public static final String KNOWLEDGEIDS = "knowledgeids";
    /**
     * Request code for the report web view. onActivityResult acts only when this code comes back
     * together with result code 1.
     */
    public static final int WEB_CODE = 1;
    /**
     * 默认章节id值
     */
    private static final int DEFAULT_CHAPTER_ID = 0;
    /**
     * 默认记录类型值
     */
    private static final int DEFAULT_RECORD_TYPE = 3;
    /**
     * 默认课本ID值
     */
    private static final int DEFAULT_TUTORIAL_ID = 0;
    /**
     * 字体大小
     */
    private static final float TEXT_SIZE_TWO = 0.8f;    //0.8

    /**
     * Relative size given to each highlighted number in the styled strings; TEXT_SIZE_TWO goes
     * with the unit text that follows it.
     */
    private static final float TEXT_SIZE = 1.2f;    //1.2

    /**
     * 题目结果属性
     */
    private TestResultBean.DataBean mTestResultBean;
    /**
     * 知识图谱 参数
     */
    private int tutorialId;
    /**
     * 知识图谱 参数
     */
    private int chapterId;
    /**
     * 服务器表现层接口用
     */
    private String recordId;
    /**
     * 记录类型
     */
    private int recordType;
    /**
     * 完成轮次
     */
    private int recordRound;
    /**
     * 题量
     */
    private int totalQuestionNum;
    /**
     * 答题知识点ids用于修改知识图谱用
     */
    private String knowledgeIds;
    /**
     * Exactly PersonalRemarkActivity, or any value containing IntellDiagnosisRoomActivity, selects
     * one of the two diagnosis flows; every other value selects the knowledge-map flow.
     */
    private String from = "";
    /**
     * 记录上一个页面来源哪里
     */
    private String mAppFrom;
    /**
     * 测试报告地址
     */
    private String mUrl;
    private TextView mProportion;
    private TextView mRemark;
    private TextView mHomeworkCount;
    private TextView mHomeworkGrasp;
    private TextView mHomeworkUnGrasp;
    private RecyclerView topicAnalyzeRecycler;
    private TextView test_result_text;
    private TestResultAdapter adapter;
    /**
     * The same list object is handed to TestResultAdapter, so the observer refills it in place
     * with clear and addAll rather than replacing it.
     */
    private List<TestResultBean.DataBean.QuestionRecordListBean> questionRecordListBeanList = new ArrayList<>();
    private ImageView delect;
    private TextView number_misatake;
    private TextView tv_add_mistake;

    private TextView relationBtn;
    private TextView reportBtn;
    private ImageView imgBack;
    private ImageView bg_icon_ll;
    private EmptyView empty_view;
    private RelativeLayout rl_add_mistake;

    /**
     * 同步星星个数
     */
    private int mStar = 0;
    /**
     * Study-room report assembled by initSelfRoomReportData from stored JSON, mastery data and the
     * loaded result; it is sent by sendRoomReport when the screen is left.
     */
    private SelfRoomReportBean mSelfRoomReportBean;

    /**
     * Splits mastery entries into three name lists by master level: 1 is unknown, 2 is half known
     * and 3 is known. An entry with any other level lands in none of them, and an empty or null
     * list is ignored.
     */
    private Observer<List<DiagnoseResultBean.DataDTO>> diagnoseResultObserver = new Observer<List<DiagnoseResultBean.DataDTO>>() {
        @Override
        public void onChanged(List<DiagnoseResultBean.DataDTO> dataDTOS) {
            if (!Utils.isEmpty(dataDTOS)) {
                List<String> knownList = new ArrayList<>();
                List<String> halfKnownList = new ArrayList<>();
                List<String> unknownList = new ArrayList<>();
                for (int i = 0; i < dataDTOS.size(); i++) {
                    if (dataDTOS.get(i).getMasterLevel() == 1) {
                        unknownList.add(dataDTOS.get(i).getKnowledgeName());
                    } else if (dataDTOS.get(i).getMasterLevel() == 2) {
                        halfKnownList.add(dataDTOS.get(i).getKnowledgeName());
                    } else if (dataDTOS.get(i).getMasterLevel() == 3) {
                        knownList.add(dataDTOS.get(i).getKnowledgeName());
                    }
                }
                // A substring match here means the study-room flow: stars are computed from the
                // three counts and the room report is rebuilt. Other sources report the mastery
                // lists to the task clock instead.
                if(from.contains("IntellDiagnosisRoomActivity")) {
                    selfStudyRoomGetStar(unknownList.size(),halfKnownList.size(),knownList.size());
                    initSelfRoomReportData(dataDTOS);
                } else {
                    // Book name is read from the MMKV key bookname, with an empty string when
                    // nothing is stored.
                    String bookName = (String) MMKVUtils.get("bookname", "");
                    // The known percentage uses integer math over every entry, including entries
                    // with unmatched levels. For example, 3 known out of 8 entries gives 300 / 8 =
                    // 37. The size is never zero here because the list was checked as non-empty.
                    TaskClockUtils.getInstance()
                            .taskClock(bookName, knownList.size() * 100 / dataDTOS.size(), knownList, halfKnownList, unknownList);
                }
            }
        }
    };

    /**
     * Opens the topic screen at the tapped row, passing along the formatted total time of the last
     * loaded result.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            TopicParamBean topicParamBean = new TopicParamBean();
            topicParamBean.setFrom(MFROM);
            topicParamBean.setPosition(position);
            topicParamBean.setTotalAnswerTime(mTotalAnswerTime);
            // Global marker that onBackPressed resets to an empty string.
            Constants.TEST_RESULT_FROM = "test_result_from";
            com.dortevio.knowledge.mvvm.view.TopicActivity.start(mContext, topicParamBean);
        }
    };

    /**
     * Formatted total time from the last result, set by testResultObserver; it is null until a
     * result has arrived.
     */
    private String mTotalAnswerTime;
    /**
     * Fills the whole screen from one result. It stores the bean and report URL, styles the
     * numbers, refreshes the rows, rebuilds the wrong-answer list and banner, and for the
     * diagnosis sources requests mastery data.
     */
    private Observer<TestResultBean> testResultObserver = new Observer<TestResultBean>() {
        @Override
        public void onChanged(TestResultBean testResultBean) {
            TestResultBean.DataBean dataBean = testResultBean.getData();
            if (dataBean != null) {
                // Kept for later use by the relation button and by initSelfRoomReportData.
                mTestResultBean = dataBean;
                mUrl = dataBean.getReport();
                // This check runs after initExtra has set button visibility and overrides it. The
                // report button stays only when a URL exists and the source is neither diagnosis
                // flow.
                if (mUrl != null && !TextUtils.isEmpty(mUrl)
                        && !"PersonalRemarkActivity".equals(from)
                        && !from.contains("IntellDiagnosisRoomActivity")) {
                    reportBtn.setVisibility(View.VISIBLE);
                } else {
                    reportBtn.setVisibility(View.GONE);
                }
                // Levels A to D each have their own background; any other value, including null,
                // falls back to the D background.
                if ("A".equals(dataBean.getResultLevel())) {
                    bg_icon_ll.setBackgroundResource(R.drawable.level_a);
                } else if ("B".equals(dataBean.getResultLevel())) {
                    bg_icon_ll.setBackgroundResource(R.drawable.level_b);
                } else if ("C".equals(dataBean.getResultLevel())) {
                    bg_icon_ll.setBackgroundResource(R.drawable.level_c);
                } else if ("D".equals(dataBean.getResultLevel())) {
                    bg_icon_ll.setBackgroundResource(R.drawable.level_d);
                } else {
                    bg_icon_ll.setBackgroundResource(R.drawable.level_d);
                }
                // Both rates are fractions scaled by 100 and truncated to int. For example, a win
                // rate of 0.856 gives 85 and a defeat rate of 0.5 gives 50, producing 正确率85%,
                // 击败全国50%的同学!
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("正确率")
                        .append((int) (dataBean.getWinRate().doubleValue() * 100) + "%, ")
                        .append("击败全国")
                        .append((int) (dataBean.getDefeatRate().doubleValue() * 100) + "%的同学!");
                mProportion.setText(stringBuilder.toString());
                mRemark.setText(dataBean.getRemarks());
                // The chain pairs the checked-question count with the highlight colour and
                // TEXT_SIZE, and pairs the unit 题 with TEXT_SIZE_TWO and the darker colour. Later
                // strings follow the same pattern.
                SpannableStringBuilder checkNumString = SpannableStringUtils.getBuilder("", TestResultActivity.this)
                        .append(String.valueOf(dataBean.getCheckNum()))
                        .setForegroundColor(Color.parseColor("#268afa"))
                        .setProportion(TEXT_SIZE).append("题")
                        .setProportion(TEXT_SIZE_TWO)
                        .setForegroundColor(Color.parseColor("#333333"))
                        .create();
                mHomeworkCount.setText(checkNumString);
                // The formatted time is stored for the topic screen, then split on colons to style
                // each part separately.
                String totalTime = TimeTransUtils.getShowTime(dataBean.getTotalTime());
                mTotalAnswerTime = totalTime;
                String[] temp = totalTime.split(":");
                SpannableStringBuilder usedTime;
                // Three parts are read as hours, minutes and seconds, so 01:02:03 becomes
                // 01时02分03秒. Otherwise the first two parts are read as minutes and seconds, so
                // 05:30 becomes 05分30秒.
                if (temp.length == 3){
                    usedTime = SpannableStringUtils.getBuilder("", TestResultActivity.this)
                            .append(temp[0]).setForegroundColor(Color.parseColor("#268afa"))
                            .setProportion(TEXT_SIZE).append("时")
                            .setProportion(TEXT_SIZE_TWO)
                            .setForegroundColor(Color.parseColor("#333333"))
                            .append(temp[1])
                            .setForegroundColor(Color.parseColor("#268afa"))
                            .setProportion(TEXT_SIZE).append("分")
                            .setProportion(TEXT_SIZE_TWO)
                            .setForegroundColor(Color.parseColor("#333333"))
                            .append(temp[2])
                            .setForegroundColor(Color.parseColor("#268afa"))
                            .setProportion(TEXT_SIZE).append("秒")
                            .setProportion(TEXT_SIZE_TWO)
                            .setForegroundColor(Color.parseColor("#333333"))
                            .create();
                    test_result_text.setText(usedTime);
                } else {
                    // This branch reads temp[1], so it relies on the formatted time having at
                    // least one colon.
                    usedTime = SpannableStringUtils.getBuilder("", TestResultActivity.this)
                            .append(temp[0]).setForegroundColor(Color.parseColor("#268afa"))
                            .setProportion(TEXT_SIZE).append("分")
                            .setProportion(TEXT_SIZE_TWO)
                            .setForegroundColor(Color.parseColor("#333333"))
                            .append(temp[1])
                            .setForegroundColor(Color.parseColor("#268afa"))
                            .setProportion(TEXT_SIZE).append("秒")
                            .setProportion(TEXT_SIZE_TWO)
                            .setForegroundColor(Color.parseColor("#333333"))
                            .create();
                    test_result_text.setText(usedTime);
                }
                SpannableStringBuilder knowledgeNumString = SpannableStringUtils.getBuilder("", TestResultActivity.this)
                        .append(String.valueOf(dataBean.getHoldKnowledgeNum()))
                        .setForegroundColor(Color.parseColor("#268afa"))
                        .setProportion(TEXT_SIZE).append("个")
                        .setProportion(TEXT_SIZE_TWO)
                        .setForegroundColor(Color.parseColor("#333333"))
                        .create();
                mHomeworkGrasp.setText(knowledgeNumString);
                // Unmastered count is total minus held; for example, a total of 10 and a held
                // count of 6 shows 4.
                SpannableStringBuilder knowledgeNumStr = SpannableStringUtils.getBuilder("", TestResultActivity.this)
                        .append(String.valueOf(dataBean.getTotalKnowledgeNum() - dataBean.getHoldKnowledgeNum()))
                        .setForegroundColor(Color.parseColor("#268afa"))
                        .setProportion(TEXT_SIZE).append("个")
                        .setProportion(TEXT_SIZE_TWO)
                        .setForegroundColor(Color.parseColor("#333333"))
                        .create();
                mHomeworkUnGrasp.setText(knowledgeNumStr);
                // A non-empty row list hides the empty view and replaces the adapter rows. An
                // empty or null list shows the empty view with 暂无数据 and leaves the previous rows
                // in place.
                if (!Utils.isEmpty(dataBean.getQuestionRecordList())) {
                    empty_view.setVisibility(View.GONE);
                    questionRecordListBeanList.clear();
                    questionRecordListBeanList.addAll(dataBean.getQuestionRecordList());
                    adapter.notifyDataSetChanged();
                } else {
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.setErrorUI(1, "暂无数据");
                }
                // Rebuilds the wrong-answer list from the current rows before the banner reads its
                // size.
                hasMistakeBook(questionRecordListBeanList);
                // The add-to-mistake-book banner appears only when at least one wrong answer
                // exists. For example, 3 wrong rows give 诊断结果有3道错题.
                if (!Utils.isEmpty(wrongTopicListBeanList)) {
                    SpannableStringBuilder knowledgeNumStr1 = SpannableStringUtils.getBuilder("", TestResultActivity.this)
                            .append("诊断结果有")
                            .setForegroundColor(Color.parseColor("#FF383838"))
                            .append(String.valueOf(wrongTopicListBeanList.size()))
                            .setForegroundColor(Color.parseColor("#45a7ff"))
                            .append("道错题")
                            .setForegroundColor(Color.parseColor("#FF383838"))
                            .create();
                    number_misatake.setText(knowledgeNumStr1);
                    rl_add_mistake.setVisibility(View.VISIBLE);
                } else {
                    rl_add_mistake.setVisibility(View.GONE);
                }
                // Only the two diagnosis sources request mastery data, passing the tutorial id as
                // a string.
                if(!TextUtils.isEmpty(from) && (from.equals("PersonalRemarkActivity") || from.contains("IntellDiagnosisRoomActivity"))) {
                    mClockViewModel.queryPersonalizedTestResult(tutorialId + "");
                }
                // Submits the current rows to the mistake book service each time a result arrives.
                clickAddMistake();
            } else {
                empty_view.setVisibility(View.VISIBLE);
                empty_view.setErrorUI(1, "暂无数据");
            }
        }
    };
    /**
     * Rows whose answer state is not 3; its size drives the banner text and visibility.
     */
    private List<TestResultBean.DataBean.QuestionRecordListBean> wrongTopicListBeanList = new ArrayList<>();
    private Observer<PersonalizedTestResultBean> personalizedTestResultBeanObserver = new Observer<PersonalizedTestResultBean>() {
        @Override
        public void onChanged(PersonalizedTestResultBean personalizedTestResultBean) {

        }
    };
    private BaseSelfJob mJob;

    /**
     * 选择/巩固/作业/测试结果
     *
     * @param tutorialId       课本ID
     * @param chapterId        章节ID
     * @param recordId         服务器表现层接口用
     * @param recordType       记录类型
     * @param recordRound      完成轮次
     * @param totalQuestionNum 题量
     * @param knowledgeIds     答题知识点ids用于修改知识图谱用
     * @param form             类来源
     */
    public static void start(Context context, int tutorialId, int chapterId, String recordId, int recordType, int recordRound, int totalQuestionNum, String knowledgeIds, String form, String appFrom) {
        // Packs every argument under the keys that initExtra reads back. Key spellings must match
        // on both sides exactly, including INTENT_RECOED_ID.
        Intent intent = new Intent(context, TestResultActivity.class);
        intent.putExtra("INTENT_TUTORIAL_ID", tutorialId);
        intent.putExtra("INTENT_CHAPTER_ID", chapterId);
        intent.putExtra("INTENT_RECOED_ID", recordId);
        intent.putExtra("INTENT_RECORD_TYPE", recordType);
        intent.putExtra("INTENT_RECORD_ROUND", recordRound);
        intent.putExtra("INTENT_TOTAL_QUESTION", totalQuestionNum);
        intent.putExtra(KNOWLEDGEIDS, knowledgeIds);
        intent.putExtra(ACTIVITY_FROM, form);
        intent.putExtra("INTENT_APP_FROM", appFrom);
        context.startActivity(intent);
    }

    /**
     * Looks up every view the observers and click handler use. It has to run before initData,
     * because initExtra changes the visibility and text of the two buttons found here.
     */
    @Override
    protected void initView() {
        super.initView();
        setHeadGone();
        mProportion = findViewById(R.id.proportion);
        mRemark = findViewById(R.id.remark);
        mHomeworkCount = findViewById(R.id.homework_count_num);
        mHomeworkGrasp = findViewById(R.id.homework_grasp_num);
        mHomeworkUnGrasp = findViewById(R.id.homework_ungrasp_num);
        topicAnalyzeRecycler = findViewById(R.id.topic_analyze_recycler);
        delect = findViewById(R.id.delect);
        number_misatake = findViewById(R.id.number_misatake);
        tv_add_mistake = findViewById(R.id.tv_add_mistake);
        rl_add_mistake = findViewById(R.id.rl_add_mistake);
        rl_add_mistake.setOnClickListener(this);
        delect.setOnClickListener(this);

        relationBtn = findViewById(R.id.relation_btn);
        reportBtn = findViewById(R.id.report_btn);
        imgBack = findViewById(R.id.img_back);
        bg_icon_ll = findViewById(R.id.bg_icon_ll);
        empty_view = findViewById(R.id.empty_view);
        test_result_text = findViewById(R.id.homework_time);
    }

    /**
     * Reads the extras first so the ids and the source are set before any request. It then
     * registers the observers, requests the result and attaches the adapter to the row list.
     */
    @Override
    protected void initData() {
        initExtra();
        setTvCenterTitle("测试结果");
        relationBtn.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        // Observers are bound to this activity's lifecycle, so LiveData delivers updates only
        // while it is started and drops them once it is destroyed.
        mClockViewModel.getDiagnoseResultLiveData().observe(this, diagnoseResultObserver);
        mViewModel.getTestResultMutableLiveData().observe(this, testResultObserver);
        mViewModel.getPersonalizedTestResultBeanMutableLiveData().observe(this, personalizedTestResultBeanObserver);

        KLog.e("huidsfausdufasdfa", "--tutorialId--> " + tutorialId + "  chapterId:    " + chapterId
                + "    recordId:   " + recordId + "  recordType:  " + recordType + "   recordRound:  "
                + recordRound + "  totalQuestionNum:   " + totalQuestionNum);
        // The answer comes back through testResultObserver, not as a return value.
        mViewModel.getTestResultData(tutorialId, chapterId, recordId, recordType, recordRound, totalQuestionNum);
        questionRecordListBeanList.clear();
        // The adapter wraps questionRecordListBeanList itself, which is why the observer updates
        // that list in place.
        adapter = new TestResultAdapter(this, questionRecordListBeanList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        topicAnalyzeRecycler.setLayoutManager(layoutManager);
        topicAnalyzeRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Defaults are 0 for the tutorial and chapter ids, 3 for the record type, and 0 for the round
     * and question count. String extras are null when absent.
     */
    private void initExtra() {
        tutorialId = getIntent().getIntExtra("INTENT_TUTORIAL_ID", DEFAULT_TUTORIAL_ID);
        chapterId = getIntent().getIntExtra("INTENT_CHAPTER_ID", DEFAULT_CHAPTER_ID);
        recordId = getIntent().getStringExtra("INTENT_RECOED_ID");
        recordType = getIntent().getIntExtra("INTENT_RECORD_TYPE", DEFAULT_RECORD_TYPE);
        recordRound = getIntent().getIntExtra("INTENT_RECORD_ROUND", 0);
        totalQuestionNum = getIntent().getIntExtra("INTENT_TOTAL_QUESTION", 0);
        knowledgeIds = getIntent().getStringExtra(KNOWLEDGEIDS);
        from = getIntent().getStringExtra(ACTIVITY_FROM);
        mAppFrom = getIntent().getStringExtra("INTENT_APP_FROM");

        // The diagnosis sources show only the relation button, labelled 查看诊断结果. All other sources
        // show both buttons, with the relation button labelled 查看我的知识图谱.
        if(!TextUtils.isEmpty(from) && ("PersonalRemarkActivity".equals(from) || from.contains("IntellDiagnosisRoomActivity"))) {
            reportBtn.setVisibility(View.GONE);
            relationBtn.setVisibility(View.VISIBLE);
            relationBtn.setText("查看诊断结果");
        } else {
            relationBtn.setVisibility(View.VISIBLE);
            reportBtn.setVisibility(View.VISIBLE);
            relationBtn.setText("查看我的知识图谱");
        }

        // For the diagnosis sources, the answered knowledge ids are recorded with the tutorial id,
        // but only when the ids string is non-empty.
        if(!TextUtils.isEmpty(from) && ("PersonalRemarkActivity".equals(from) || from.contains("IntellDiagnosisRoomActivity"))) {
            KLog.e("dev-test","------> " + knowledgeIds);
            if (!TextUtils.isEmpty(knowledgeIds)) {
                mViewModel.insertPersonalizedTestResult(String.valueOf(tutorialId), knowledgeIds);
            }
        }
        if (chapterId == 0) {
            chapterId = DEFAULT_CHAPTER_ID;
        }

        if (tutorialId == 0) {
            tutorialId = DEFAULT_TUTORIAL_ID;
        }
    }

    /**
     * Hands the whole current row list to the mistake book service's online add call together with
     * a listener.
     */
    private void clickAddMistake() {
        MistakeBookServiceManager.getInstance().addOnlineMistakeNoteByListener(questionRecordListBeanList, new IMistakeBookInterface() {
            @Override
            public void onSuccess(int successType, String successMsg, MistakeNoteBean mistakeNoteBean) {

            }

            @Override
            public void onFail(int errorType, String errorMsg, MistakeNoteBean mistakeNoteBean) {

            }
        });
    }


    /**
     * Rebuilds wrongTopicListBeanList from the given rows, treating answer state 3 as correct. For
     * example, states 3, 1, 3, 2 give two wrong rows. With empty or null input the list keeps its
     * previous contents.
     */
    private void hasMistakeBook(List<TestResultBean.DataBean.QuestionRecordListBean> questionRecordListBeanList) {
        if (!Utils.isEmpty(questionRecordListBeanList)) {
            wrongTopicListBeanList.clear();
            for (int i = 0; i < questionRecordListBeanList.size(); i++) {
                if (questionRecordListBeanList.get(i).getAnswerState() != 3) {
                    wrongTopicListBeanList.add(questionRecordListBeanList.get(i));
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view id; only views that had this activity set as their listener
     * reach it.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.relation_btn) {
            // Both diagnosis sources build a DiagnoseResultParam carrying the source, the
            // previous-screen source and the book id.
            if(!TextUtils.isEmpty(from) && ("PersonalRemarkActivity".equals(from) || from.contains("IntellDiagnosisRoomActivity"))) {
                DiagnoseResultParam diagnoseResultParam = new DiagnoseResultParam();
                diagnoseResultParam.setFrom(from);
                diagnoseResultParam.setAppFrom(mAppFrom);
                diagnoseResultParam.setBookId(String.valueOf(tutorialId));
                // The study-room source attaches a report built from the loaded result, marks
                // fromSelfRoom as 1, opens the diagnose record through the application and
                // finishes. The personal-remark source opens DiagnoseRecordActivity and stays
                // open.
                if (from.contains("IntellDiagnosisRoomActivity")) {
                    if(mTestResultBean != null) {
                        SelfRoomReportBean bean = new SelfRoomReportBean();
                        bean.setDuration(mTestResultBean.getTotalTime());
                        int  corrRate = 0;
                        if(mTestResultBean.getCheckNum() > 0) {
                            // Correct rate is an integer percentage; for example, 7 right out of 9
                            // checked gives 700 / 9 = 77. A checked count of 0 keeps the rate at 0
                            // and avoids dividing by zero.
                            corrRate = (mTestResultBean.getRightNum() * 100) / mTestResultBean.getCheckNum();
                        }
                        bean.setCorrRate(corrRate);
                        List<SelfRoomReportBean.Question> qList = new ArrayList<>();
                        // A null question list is treated as empty, so the report then has no
                        // questions.
                        for (TestResultBean.DataBean.QuestionRecordListBean recordListBean : mTestResultBean.getQuestionRecordList() != null
                                ? mTestResultBean.getQuestionRecordList() : new ArrayList<TestResultBean.DataBean.QuestionRecordListBean>()) {
                            SelfRoomReportBean.Question question = new SelfRoomReportBean.Question();
                            question.setId(recordListBean.getQuestionId());
                            // Answer time is divided by 1000 with truncation; for example, 2500
                            // becomes 2.
                            question.setDuration(recordListBean.getAnswerTime() / 1000);
                            // Answer state 3 maps to result 1 and every other state maps to result
                            // 3, the same rule initSelfRoomReportData uses.
                            if (recordListBean.getAnswerState() == 3) {
                                question.setResult(1);
                            } else {
                                question.setResult(3);
                            }
                            question.setCodeType(recordListBean.getQtype() + "");
                            qList.add(question);
                        }
                        bean.setQuestions(qList);
                        diagnoseResultParam.setRoomReportBean(bean);
                    }
                    diagnoseResultParam.setFromSelfRoom(1);
                    KnowledgeApplication.getApplication().showDiagnoseRecordActivity(this, diagnoseResultParam);

                    finish();
                } else {
                    DiagnoseRecordActivity.start(this, diagnoseResultParam);
                }
            } else {
                // Other sources open the knowledge map for this tutorial and chapter. The subject
                // comes from NetworkEnvironment, the task id is 重难点, and this screen then
                // finishes.
                int subject = NetworkEnvironment.getSubjectId();
                KnowledgeRelationData knowledgeRelationData = new KnowledgeRelationData();
                knowledgeRelationData.setmTutorialId(tutorialId);
                knowledgeRelationData.setmChapterId(chapterId);
                knowledgeRelationData.setmSubject(subject);
                knowledgeRelationData.setmSubjectName(com.dortevio.knowledge.util.Utils.getSubjectName(subject));
                knowledgeRelationData.setmTaskId("重难点");
                KnowledgeApplication.getApplication().showMainKnowledgeFragment(this, knowledgeRelationData);
                finish();
            }
        } else if (i == R.id.report_btn) {
            // Does nothing when no report URL has been loaded.
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }

            // The web view receives the URL under webviewurl and 1 under webviewhead, and is
            // started for a result with WEB_CODE.
            Bundle bundle = new Bundle();
            bundle.putString("webviewurl", mUrl);
            bundle.putInt("webviewhead", 1);
            ContextUtils.startActivityForResult(TestResultActivity.this, WebViewActivity.class, bundle, WEB_CODE);
        } else if (i == R.id.img_back) {
            if (!TextUtils.isEmpty(from) && "PersonalRemarkActivity".equals(from)) {
                PersonalParamBean personalParamBean = new PersonalParamBean();
                personalParamBean.setPosition(1);
                personalParamBean.setBookIdNum(tutorialId);
                KnowledgeApplication.getApplication().showPersonRemarkFragment(this, personalParamBean);
                finish();
            } else {
                // The study-room exit sends the report with whatever star count is held now,
                // closes the activities behind this one, and finishes.
                if(from.contains("IntellDiagnosisRoomActivity")) {
                    sendRoomReport();
                    KnowledgeApplication.getApplication().finishAllBackActivity(this);
                    finish();
                } else {
                    int subject = NetworkEnvironment.getSubjectId();
                    KnowledgeRelationData knowledgeRelationData = new KnowledgeRelationData();
                    knowledgeRelationData.setmTutorialId(tutorialId);
                    knowledgeRelationData.setmChapterId(chapterId);
                    knowledgeRelationData.setmSubject(subject);
                    knowledgeRelationData.setmSubjectName(com.dortevio.knowledge.util.Utils.getSubjectName(subject));
                    knowledgeRelationData.setmTaskId("重难点");
                    KnowledgeApplication.getApplication().showMainKnowledgeFragment(this, knowledgeRelationData);
                    finish();
                }
            }
        } else if (i ==R.id.delect) {
            // Only hides the mistake banner; the wrong-answer list itself is kept.
            rl_add_mistake.setVisibility(View.GONE);
        } else if (i ==R.id.tv_add_mistake) {
            // Resubmits the current rows to the mistake book service.
            clickAddMistake();
        } else if (i ==R.id.rl_add_mistake) {
        }
    }

    /**
     * Result code 1 from the report web view leads to the knowledge map and finishes this screen;
     * any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WEB_CODE && resultCode == 1) {
            int subject = NetworkEnvironment.getSubjectId();
            KnowledgeRelationData knowledgeRelationData = new KnowledgeRelationData();
            knowledgeRelationData.setmTutorialId(tutorialId);
            knowledgeRelationData.setmChapterId(chapterId);
            knowledgeRelationData.setmSubject(subject);
            knowledgeRelationData.setmSubjectName(com.dortevio.knowledge.util.Utils.getSubjectName(subject));
            knowledgeRelationData.setmTaskId("重难点");
            KnowledgeApplication.getApplication().showMainKnowledgeFragment(this, knowledgeRelationData);
            finish();
        }
    }

    /**
     * Also assigns mClockViewModel, which must already be set when initData registers the diagnose
     * observer.
     */
    @Override
    protected TestResultViewModel createViewModel() {
        mClockViewModel = getViewModel(DiagnoseResultViewModel.class);
        return getViewModel(TestResultViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_test_result;
    }

    /**
     * Builds mStar's companion report for the study room by merging stored state with fresh
     * mastery data and the loaded result.
     */
    private void initSelfRoomReportData(List<DiagnoseResultBean.DataDTO> dataDTOS) {
        // Stored JSON under STUDY_ROOM_REPORT_BEAN is the starting point. An empty string, or JSON
        // that parses to null, gives a fresh bean instead.
        String roomReportStr = (String) MMKVUtils.get("STUDY_ROOM_REPORT_BEAN", "");

        if (!TextUtils.isEmpty(roomReportStr)) {
            mSelfRoomReportBean = GsonUtils.fromJson(roomReportStr, SelfRoomReportBean.class);
            if(mSelfRoomReportBean == null) {
                mSelfRoomReportBean = new SelfRoomReportBean();
            }
        } else {
            mSelfRoomReportBean = new SelfRoomReportBean();
        }
        if(!com.dortevio.knowledge.util.Utils.isEmpty(dataDTOS)) {
            // With no stored knowledge list, one is built from the mastery entries with an old
            // state of 0. Otherwise each stored entry takes the level of the first mastery entry
            // with the same name. Unmatched stored entries keep their state, and mastery entries
            // missing from the stored list are not added.
            if(com.dortevio.knowledge.util.Utils.isEmpty(mSelfRoomReportBean.getKnowledges())) {
                List<SelfRoomReportBean.Knowledge> kList = new ArrayList<>();
                for (int j = 0; j < dataDTOS.size(); j++) {
                    SelfRoomReportBean.Knowledge knowledge = new SelfRoomReportBean.Knowledge();
                    knowledge.setId(dataDTOS.get(j).getKnowledgeId() + "");
                    knowledge.setState(dataDTOS.get(j).getMasterLevel());
                    knowledge.setOldState(0);
                    knowledge.setName(dataDTOS.get(j).getKnowledgeName());
                    kList.add(knowledge);
                }
                mSelfRoomReportBean.setKnowledges(kList);
            } else {
                for (int i = 0; i < mSelfRoomReportBean.getKnowledges().size(); i++) {
                    for (int j = 0; j < dataDTOS.size(); j++) {
                        if (mSelfRoomReportBean.getKnowledges().get(i).getName().equals(dataDTOS.get(j).getKnowledgeName())) {
                            mSelfRoomReportBean.getKnowledges().get(i).setState(dataDTOS.get(j).getMasterLevel());
                            break;
                        }
                    }
                }
            }
        }
        // Once a result has loaded, its duration, correct rate and question list replace whatever
        // the stored report held.
        if(mTestResultBean != null) {
            mSelfRoomReportBean.setDuration(mTestResultBean.getTotalTime());
            int  corrRate = 0;
            if(mTestResultBean.getCheckNum() > 0) {
                corrRate = (mTestResultBean.getRightNum() * 100) / mTestResultBean.getCheckNum();
            }
            mSelfRoomReportBean.setCorrRate(corrRate);
            List<SelfRoomReportBean.Question> qList = new ArrayList<>();
            for (TestResultBean.DataBean.QuestionRecordListBean recordListBean : mTestResultBean.getQuestionRecordList() != null
                    ? mTestResultBean.getQuestionRecordList() : new ArrayList<TestResultBean.DataBean.QuestionRecordListBean>()) {
                SelfRoomReportBean.Question question = new SelfRoomReportBean.Question();
                question.setId(recordListBean.getQuestionId());
                question.setDuration(recordListBean.getAnswerTime()/1000);
                if (recordListBean.getAnswerState() == 3) {
                    question.setResult(1);
                } else {
                    question.setResult(3);
                }
                question.setCodeType(recordListBean.getQtype() + "");
                qList.add(question);
            }
            mSelfRoomReportBean.setQuestions(qList);
        }
    }

    /**
     * 自习室结束 获取星星
     */
    private void selfStudyRoomGetStar(int redGrasp, int yellowGrasp, int greedGrasp) {
        // Nothing happens when all three counts are zero, so mStar keeps its previous value.
        int allKnow = redGrasp + yellowGrasp + greedGrasp;
        if(allKnow <= 0) {
            return;
        }
        // A positive knowledge count stored in MMKV replaces the summed total, and the known count
        // passed on is the remainder. For example, counts of 2, 3 and 5 with a stored 12 pass 12 -
        // 2 - 3 = 7.
        Integer all = (Integer) MMKVUtils.get("STUDY_ROOM_KNOWLEDGE_NUM", 0);
        if(all != null && all > 0) {
            allKnow = all;
        }
        int taskType;
        // Subject id 2 gives task type 2 and every other subject gives 1; sendRoomReport uses the
        // same rule.
        if(NetworkEnvironment.getSubjectId() == 2) {
            taskType = 2;
        } else {
            taskType = 1;
        }
        SelfStudyRoomTask.getStudyRoomTaskStar(mAppFrom, taskType, redGrasp, yellowGrasp, (allKnow - redGrasp - yellowGrasp), new IBaseEventCallback<Integer>() {
            @Override
            public void onEvent(Integer integer) {
                // The star count is kept for sendRoomReport; it stays 0 until this callback runs.
                mStar = integer;
            }
        });
    }

    /**
     * Sends the finished study-room task with the previous-screen source, the task type, the
     * current star count and the report bean.
     */
    private void sendRoomReport() {
        int taskType;
        if(NetworkEnvironment.getSubjectId() == 2) {
            taskType = 2;
        } else {
            taskType = 1;
        }
        SelfStudyRoomTask.finishTestRoomTask(mAppFrom, taskType, mStar, mSelfRoomReportBean, null);
    }

    /**
     * Joins the knowledge id of every row with commas and drops the trailing comma. For example,
     * ids 11 and 12 give "11,12,", which becomes "11,12".
     */
    private String getKids() {
        StringBuilder builder = new StringBuilder();
        if(questionRecordListBeanList != null && questionRecordListBeanList.size() > 0) {
            for (TestResultBean.DataBean.QuestionRecordListBean bean : questionRecordListBeanList) {
                builder.append(bean.getKnowledgeId());
                builder.append(",");
            }
        }
        String kIds = builder.toString();
        // With no rows, the string is empty, len is -1 and it is returned unchanged.
        int len = kIds.length() - 1;
        if(len > 0) {
            kIds = kIds.substring(0, len);
        }
        return kIds;
    }

    /**
     * Clears the global topic marker, then routes by source. Personal remark returns to the
     * personal remark fragment. The study room sends the report, closes the activities behind and
     * finishes. Every other source opens the knowledge map. The default back handling always runs
     * last.
     */
    @Override
    public void onBackPressed() {
        Constants.TEST_RESULT_FROM = "";
        if (from.equals("PersonalRemarkActivity")) {
            PersonalParamBean personalParamBean = new PersonalParamBean();
            personalParamBean.setPosition(1);
            personalParamBean.setBookIdNum(tutorialId);
            KnowledgeApplication.getApplication().showPersonRemarkFragment(this, personalParamBean);
        } else {
            if(from.contains("IntellDiagnosisRoomActivity")) {
                sendRoomReport();
                KnowledgeApplication.getApplication().finishAllBackActivity(this);
                finish();
            } else {
                int subject = NetworkEnvironment.getSubjectId();
                KnowledgeRelationData knowledgeRelationData = new KnowledgeRelationData();
                knowledgeRelationData.setmTutorialId(tutorialId);
                knowledgeRelationData.setmChapterId(chapterId);
                knowledgeRelationData.setmSubject(subject);
                knowledgeRelationData.setmSubjectName(com.dortevio.knowledge.util.Utils.getSubjectName(subject));
                knowledgeRelationData.setmTaskId("重难点");
                KnowledgeApplication.getApplication().showMainKnowledgeFragment(this, knowledgeRelationData);
            }
        }
        super.onBackPressed();
    }

}
