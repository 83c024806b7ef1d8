/*
 * Shows a quick diagnosis screen for a book's chapters, then launches either a quiz or a guided
 * study screen over the knowledge points it gathered. The FROM extra chooses the data path. The
 * "自习室" entry asks IntellDiagnosisViewModel for room data, which mExamRoomObserver hands to
 * setDataView. The "打地基" entry loads chapter knowledge through KnowledgeRelationViewmodel,
 * rebuilds it as a DataDTO, requests question counts and only then calls setDataView. setDataView
 * fills the shared knowledge id lists, chapterId and mBookId, saves report data to MMKV and
 * renders the counts, and onClick reads that shared state when a button is pressed.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.IntellDiagnosisRoomBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeExamQuestionNumBean;
import com.dortevio.knowledge.mvvm.bean.SelfRoomReportBean;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.knowledge.mvvm.viewmodel.IntellDiagnosisViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.GsonUtils;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.SpannableStringUtils;
import com.dortevio.knowledge.util.Utils;
import com.dortevio.pointline.bean.MainKnowledgeBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The generic argument makes mViewModel an IntellDiagnosisViewModel; the second view model used
 * here is held separately in mRelationViewModel.
 */
public class IntellDiagnosisRoomActivity extends BaseMvvmActivity<IntellDiagnosisViewModel> {

    public static final String ARGFROM = "IntellDiagnosisActivity";
    public static final String EXTRA_DIAGNOSIS_ROOM_BEAN = "extra_diagnosis_room_bean";
    public static final String FROM = "IntellDiagnosisRoomActivity";
    /**
     * Quiz source tag passed to TopicActivity when mType is not 2, giving
     * "IntellDiagnosisRoomActivity-Important"; FROM_PERSONAL is used when mType is 2.
     */
    public static final String FROM_IMPORTANT = FROM + "-Important";
    public static final String FROM_PERSONAL = FROM + "-Personal";
    private LinearLayout tv_topic_num_ll;
    private TextView tv_topic_num;
    private LinearLayout knowledge_num_ll;
    private TextView tv_knowledgeNum;
    private LinearLayout time_ll;
    private TextView time;
    private String unitName;

    private TextView tv_msg;

    private TextView tv_title;

    private SpecialDialog dialogZhenDuan;//诊断

    private KnowledgeRelationViewmodel mRelationViewModel;

    private TextView btnStartExam;

    private IntellDiagnosisRoomBean.DataDTO mPassDataDTO; // 由知识点关系数据重新构造的诊断数据
    /**
     * Set to 2 when Utils.getSubjectId maps the subject name to 2, otherwise 1; it picks the quiz
     * source tag and whether this screen finishes when the quiz starts.
     */
    private int mType;
    private String mBookName;
    private String mUnitList;
    private String mChapterList;
    private String mSubjectName;
    /**
     * Comma-joined ids sent with the question-count request on the 打地基 path, for example "12,15".
     */
    private String knowledgeIds;

    /**
     * Knowledge count last drawn on screen; the all-mastered dialog's confirm button overwrites it
     * with the total entry count.
     */
    private int knowledgeNum;
    /**
     * Book id as text from the latest diagnosis data; the study button parses it to an int, using
     * -1 when it is empty.
     */
    private String mBookId;

    /**
     * Empty when the data spans several chapters, otherwise a single chapter id; initData first
     * sets it from the chapterID extra, which gives "-1" when that extra is absent.
     */
    private String chapterId = "";
    /**
     * Ids sent to the quiz and study screens: those with state below 3, or every id when none is
     * below 3.
     */
    private ArrayList<String> knowledgeIdLIst;
    /**
     * Every knowledge entry setDataView has seen, used for the total count and for the
     * all-mastered fallback.
     */
    private ArrayList<IntellDiagnosisRoomBean.KnowledgeRoomBean> allKnowledgeIdLIst;

    // 入口来源：自习室 or 打地基
    private String mFrom = "";
    private String mChapterName;

    // 打地基入口传入的书本ID
    private String mPassBookId;

    /**
     * Report saved as JSON under STUDY_ROOM_REPORT_BEAN; initData gives it a new knowledge list
     * before any setDataView call adds to it.
     */
    private SelfRoomReportBean mRoomReportBean = new SelfRoomReportBean();
    private SpecialDialog mStudyRoomAllCatchDialog;


    /**
     * Passes names only, so initData reads the missing bookId and chapterID extras as -1.
     */
    public static void start(Context context, String bookName, String unitName, String chapterName, String subjectName,
                             String from) {
        Intent intent = new Intent(context, IntellDiagnosisRoomActivity.class);
        intent.putExtra("BOOK_NAME", bookName);
        intent.putExtra("UNIT_NAME_LIST", unitName);
        intent.putExtra("CHAPTER_NAME_LIST", chapterName);
        intent.putExtra("SUBJECT_NAME", subjectName);
        intent.putExtra("FROM", from);
        context.startActivity(intent);
    }

    // 打地基入口，额外携带书本ID与章节ID
    public static void startForCompatFoundation(Context context, String bookName, String unitName, String chapterName, String subjectName,
                                                String from, int bookId, int chapterID) {
        Intent intent = new Intent(context, IntellDiagnosisRoomActivity.class);
        intent.putExtra("BOOK_NAME", bookName);
        intent.putExtra("UNIT_NAME_LIST", unitName);
        intent.putExtra("CHAPTER_NAME_LIST", chapterName);
        intent.putExtra("SUBJECT_NAME", subjectName);
        intent.putExtra("FROM", from);
        // Read back in initData with getIntExtra, where -1 is the default for entries that leave
        // them out.
        intent.putExtra("bookId", bookId);
        intent.putExtra("chapterID", chapterID);
        context.startActivity(intent);
    }

    /**
     * 根据诊断数据刷新题目数、知识点数等界面，并保存自习室报告数据
     */
    private void setDataView(IntellDiagnosisRoomBean.DataDTO dataDTO) {
        mBookId = dataDTO.getBookId();
        List<IntellDiagnosisRoomBean.ChapterRoomBean> chapterList = dataDTO.getChapterList();
        // A null or empty chapter list skips collection, so the all-mastered check below sees only
        // entries added by earlier calls.
        if (chapterList != null && chapterList.size() > 0) {
            if (chapterList.size() > 1) {
                // 表示有多个章
                chapterId = "";
            } else {
                // A single chapter's id is kept for the buttons and saved to MMKV;
                // Integer.parseInt needs it to be numeric text.
                chapterId = chapterList.get(0).getChapterId();
                MMKVUtils.put("STUDY_ROOM_CHAPTER_ID", Integer.parseInt(chapterId));
            }

            // Each knowledge entry becomes a report item carrying its old state; entries below
            // state 3 go into knowledgeIdLIst and get no current state, the rest get their state
            // copied as the current one. The lists are appended to and not cleared here, so a
            // later call adds onto earlier entries.
            for (int i = 0; i < chapterList.size(); i++) {
                if (chapterList.get(i).getKnowledgeList() != null) {
                    for (int j = 0; j < chapterList.get(i).getKnowledgeList().size(); j++) {
                        SelfRoomReportBean.Knowledge knowledgeBean = new SelfRoomReportBean.Knowledge();
                        knowledgeBean.setId(chapterList.get(i).getKnowledgeList().get(j).getKnowledgeId());
                        knowledgeBean.setName(chapterList.get(i).getKnowledgeList().get(j).getKnowledgeName());
                        knowledgeBean.setOldState(chapterList.get(i).getKnowledgeList().get(j).getKnowledgeState());
                        allKnowledgeIdLIst.add(chapterList.get(i).getKnowledgeList().get(j));
                        if (chapterList.get(i).getKnowledgeList().get(j).getKnowledgeState() < 3) {
                            // 未掌握知识点
                            knowledgeIdLIst.add(chapterList.get(i).getKnowledgeList().get(j).getKnowledgeId());
                        } else {
                            knowledgeBean.setState(chapterList.get(i).getKnowledgeList().get(j).getKnowledgeState());
                        }
                        mRoomReportBean.getKnowledges().add(knowledgeBean);
                    }
                }
            }
        }

        // When entries exist but none is below state 3, the dialog is shown without blocking this
        // method and every id is copied into knowledgeIdLIst, so both buttons cover the whole set;
        // three entries all at state 3 yield a three-id list.
        if (allKnowledgeIdLIst.size() > 0 && knowledgeIdLIst.size() == 0) {
            showStudyRoomAllCatchDialog();
            for (int i = 0; i < allKnowledgeIdLIst.size(); i++) {
                knowledgeIdLIst.add(allKnowledgeIdLIst.get(i).getKnowledgeId());
            }
        }
        // The total entry count is saved here, not the unmastered count.
        MMKVUtils.put("STUDY_ROOM_KNOWLEDGE_NUM", allKnowledgeIdLIst.size());

        // Serialised after the loop so the stored report includes every item just added; an empty
        // result leaves the previous stored value.
        String reportJson = GsonUtils.getInstance().toJson(mRoomReportBean);
        if (!TextUtils.isEmpty(reportJson)) {
            MMKVUtils.put("STUDY_ROOM_REPORT_BEAN", reportJson);
        }

        tv_topic_num_ll.setVisibility(View.VISIBLE);
        // A range appears only when the maximum exceeds the base count: questionNum 10 with
        // maxQuestionNum 15 renders "10-15道", while 10 with 10 renders "10道". The number keeps
        // full size in one color and the unit is scaled to 0.4 in another.
        if (dataDTO.getMaxQuestionNum() > dataDTO.getQuestionNum()) {
            StringBuilder question = new StringBuilder();
            question.append(dataDTO.getQuestionNum()).append("-")
                    .append(dataDTO.getMaxQuestionNum());
            SpannableStringBuilder builder = SpannableStringUtils.getBuilder("", this)
                    .append(question).setForegroundColor(Color.parseColor("#268afa")).setProportion(1.0f)
                    .append("道")
                    .setProportion(0.4f).setForegroundColor(Color.parseColor("#333333"))
                    .create();
            tv_topic_num.setText(builder);
        } else {
            SpannableStringBuilder builder = SpannableStringUtils.getBuilder("", this)
                    .append(String.valueOf(dataDTO.getQuestionNum())).setForegroundColor(Color.parseColor("#268afa")).setProportion(1.0f)
                    .append("道")
                    .setProportion(0.4f).setForegroundColor(Color.parseColor("#333333"))
                    .create();
            tv_topic_num.setText(builder);
        }

        // A count of zero or less hides the knowledge row and leaves knowledgeNum at its earlier
        // value.
        if (dataDTO.getKnowledgeNum() > 0) {

            knowledgeNum = dataDTO.getKnowledgeNum();

            knowledge_num_ll.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = SpannableStringUtils.getBuilder("", this)
                    .append(String.valueOf(knowledgeNum)).setForegroundColor(Color.parseColor("#268afa")).setProportion(1.0f)
                    .append("个")
                    .setProportion(0.4f).setForegroundColor(Color.parseColor("#333333"))
                    .create();
            tv_knowledgeNum.setText(builder);
        } else {
            knowledge_num_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the diagnosis dialog if it is showing when the screen leaves view; the
        // all-mastered dialog is handled in onDestroy instead.
        if (dialogZhenDuan != null && dialogZhenDuan.isShowing()) {
            dialogZhenDuan.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to the
        // finishing activity.
        if (mStudyRoomAllCatchDialog != null && mStudyRoomAllCatchDialog.isShowing()) {
            mStudyRoomAllCatchDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {

        setRlHeadViewBackgroundResource(R.drawable.bg_topic_header_title);
        setTvLeftTitle("快速诊断", null);
        // Both buttons route to onClick below, which tells them apart by view id.
        findViewById(R.id.btn_start_exam).setOnClickListener(this);
        findViewById(R.id.btn_start_study).setOnClickListener(this);
        tv_knowledgeNum = findViewById(R.id.tv_knowledgeNum);
        tv_topic_num = findViewById(R.id.tv_topic_num);
        time = findViewById(R.id.time);
        tv_title = findViewById(R.id.tv_title);
        knowledge_num_ll = findViewById(R.id.knowledge_num_ll);
        tv_topic_num_ll = findViewById(R.id.tv_topic_num_ll);
        time_ll = findViewById(R.id.time_ll);

        tv_msg = findViewById(R.id.tv_msg);
        // Created here before any observer is registered, since setDataView appends to both.
        knowledgeIdLIst = new ArrayList<>();
        allKnowledgeIdLIst = new ArrayList<>();

        Intent intent = getIntent();
        mBookName = intent.getStringExtra("BOOK_NAME");
        mUnitList = intent.getStringExtra("UNIT_NAME_LIST");
        mChapterList = intent.getStringExtra("CHAPTER_NAME_LIST");
        mSubjectName = intent.getStringExtra("SUBJECT_NAME");
        mFrom = intent.getStringExtra("FROM");

        KLog.w("alex mBookName: " + mBookName + ", mUnitList: " + mUnitList + ", mChapterList: " + mChapterList);

        // 打地基入口传入的书本ID与章节ID
        int bookId = intent.getIntExtra("bookId", -1);
        // Kept as text for the rebuilt DataDTO; an absent extra gives "-1".
        mPassBookId = "" + bookId;

        int chapterID = intent.getIntExtra("chapterID", -1);
        // Replaced by setDataView or the relation observer once data arrives; until then the
        // buttons would use this value.
        chapterId = "" + chapterID;

        // Names are stored exactly as received from the intent, before any data loads.
        MMKVUtils.put("STUDY_ROOM_BOOK_NAME", mBookName);
        MMKVUtils.put("STUDY_ROOM_UNIT_NAME", mUnitList);
        MMKVUtils.put("STUDY_ROOM_CHAPTER_NAME", mChapterList);
        mRoomReportBean.setKnowledges(new ArrayList<SelfRoomReportBean.Knowledge>());

        // Only a positive subject id updates NetworkEnvironment; the raw id also decides mType
        // below.
        int subId = Utils.getSubjectId(mSubjectName);
        if (subId > 0) {
            NetworkEnvironment.setSubjectId(subId);
        }

        if (subId == 2) {
            mType = 2;
        } else {
            mType = 1;
        }

        // The title shows a chapter name only for a single chapter: "A" gives "A", while "A,B"
        // gives an empty title. Html.fromHtml renders any markup inside the name.
        if (!TextUtils.isEmpty(mChapterList)) {
            String[] chapterList = mChapterList.split(",");
            if (chapterList.length == 1) {
                mChapterName = "" + mChapterList;
            } else {
                mChapterName = "";
            }
        } else {
            mChapterName = "";
        }
        tv_title.setText(Html.fromHtml(mChapterName));
        // All three observers are tied to this activity's lifecycle, so their callbacks stop once
        // it is destroyed.
        mViewModel.getIntelRoomLiveData().observe(this, mExamRoomObserver);

        // 知识点关系数据及题目数
        mViewModel.getSmartDiagnoseLiveData().observe(this, mKnowledgeExamQuestionObserver);
        mRelationViewModel.getPageMainDataMutableLiveData().observe(this, mRelationObserver);

        // Any other FROM value starts no request here, so neither data path runs and setDataView
        // is not reached from initData.
        if ("自习室".equals(mFrom)) {
            mViewModel.getRoomExamData(mBookName, mUnitList, mChapterList);
        } else if ("打地基".equals(mFrom)) {
            // 打地基：按书本和章节获取知识点关系数据
            mRelationViewModel.getPageMainKnowledgeData(bookId, chapterID, -1, 1);
        }
    }

    /**
     * Converts the 打地基 chapter knowledge into the same DataDTO shape the room path delivers, then
     * asks for question counts; setDataView runs later from mKnowledgeExamQuestionObserver.
     */
    private Observer<MainKnowledgeBean> mRelationObserver = new Observer<MainKnowledgeBean>() {
        @Override
        public void onChanged(MainKnowledgeBean bean) {
            // A missing response or missing chapter data ends here, so no count request is made
            // and the screen stays unfilled.
            if (bean == null || bean.getData() == null) {
                return;
            }

            if (bean.getData().getChapterKnowledgeData() == null) {
                return;
            }

            // 为了复用 setDataView(dataDTO)，重新构造一个 IntellDiagnosisRoomBean.DataDTO
            IntellDiagnosisRoomBean.DataDTO dataDTO = new IntellDiagnosisRoomBean.DataDTO();
            // The book id comes from the intent extra, not from the response.
            dataDTO.setBookId(mPassBookId);
            dataDTO.setChapterList(new ArrayList<IntellDiagnosisRoomBean.ChapterRoomBean>());

            ArrayList<String> list = new ArrayList<>();// 未掌握知识点集合
            ArrayList<String> allKnowledgeIds = new ArrayList<>();// 所有的知识点集合

            // 只有一个章
            IntellDiagnosisRoomBean.ChapterRoomBean chapterRoomBean = new IntellDiagnosisRoomBean.ChapterRoomBean();
            chapterRoomBean.setChapterId("" + bean.getData().getChapterKnowledgeData().getChapterId());
            chapterRoomBean.setChapterName(bean.getData().getChapterKnowledgeData().getChapterName());
            chapterRoomBean.setKnowledgeList(new ArrayList<IntellDiagnosisRoomBean.KnowledgeRoomBean>());
            dataDTO.getChapterList().add(chapterRoomBean);

            List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> knowledgeList = bean.getData().getChapterKnowledgeData().getKnowledgeList();
            if (knowledgeList != null) {
                for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean : knowledgeList) {
                    // Ids of zero or below are dropped from both lists and from the rebuilt
                    // chapter.
                    if (knowledgeBean.getKnowledgeId() > 0) {
                        String knowledgeId = "" + knowledgeBean.getKnowledgeId();
                        allKnowledgeIds.add(knowledgeId);
                        if (knowledgeBean.getKnowledgeState() < 3) {
                            list.add(knowledgeId);
                        }
                        // 存起来
                        IntellDiagnosisRoomBean.KnowledgeRoomBean knowledgeRoomBean = new IntellDiagnosisRoomBean.KnowledgeRoomBean();
                        knowledgeRoomBean.setKnowledgeId(knowledgeId);
                        knowledgeRoomBean.setKnowledgeName(knowledgeBean.getKnowledgeName());
                        knowledgeRoomBean.setKnowledgeState(knowledgeBean.getKnowledgeState());

                        chapterRoomBean.getKnowledgeList().add(knowledgeRoomBean);
                    }
                }
            }
            // Counts unmastered points, or all points when none are unmastered: four points with
            // one below state 3 give 1, and four all at 3 or above give 4.
            dataDTO.setKnowledgeNum(list.isEmpty() ? allKnowledgeIds.size() : list.size());

            // 赋值给全局变量 mPassDataDTO
            mPassDataDTO = dataDTO;

            // Always true here because exactly one chapter was added above.
            if (mPassDataDTO.getChapterList().size() > 0) {
                chapterId = mPassDataDTO.getChapterList().get(0).getChapterId();
            }
            // 未掌握知识点无集合取所有集合
            knowledgeIds = StringUtils.join(list.isEmpty() ? allKnowledgeIds : list, ",");

            // The count, book id and chapter id are sent as strings together with the joined ids.
            mViewModel.getKnowledgeExamQuestionNum(mPassDataDTO.getKnowledgeNum() + "", mPassDataDTO.getBookId(), chapterId,
                    knowledgeIds);
        }
    };

    /**
     * Acts only after the relation observer has built mPassDataDTO; it copies both question counts
     * into that object and renders it through setDataView.
     */
    private Observer<KnowledgeExamQuestionNumBean.DataDTO> mKnowledgeExamQuestionObserver = new Observer<KnowledgeExamQuestionNumBean.DataDTO>() {
        @Override
        public void onChanged(KnowledgeExamQuestionNumBean.DataDTO bean) {
            if (bean != null && mPassDataDTO != null) {
                mPassDataDTO.setQuestionNum(bean.getQuestionNum());
                mPassDataDTO.setMaxQuestionNum(bean.getMaxQuestionNum());

                setDataView(mPassDataDTO);
            }
        }
    };

    @Override
    protected IntellDiagnosisViewModel createViewModel() {
        // initData registers an observer on mRelationViewModel, so it relies on this assignment.
        mRelationViewModel = getViewModel(KnowledgeRelationViewmodel.class);
        return getViewModel(IntellDiagnosisViewModel.class);
    }

    private Observer<IntellDiagnosisRoomBean.DataDTO> mExamRoomObserver = new Observer<IntellDiagnosisRoomBean.DataDTO>() {
        @Override
        public void onChanged(IntellDiagnosisRoomBean.DataDTO bean) {
            // Null data leaves the screen unchanged.
            if (bean == null) {
                return;
            }

            setDataView(bean);
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_intell_diagnosis_room;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_start_exam) { // 考
            // Quiz path: a one-element chapter list, holding "" when the data covered several
            // chapters.
            ArrayList<String> mChapterIdLIst = new ArrayList<>();
            mChapterIdLIst.add(chapterId);
            TopicParamBean topicParamBean = new TopicParamBean();
            topicParamBean.setBookId(mBookId);
            // Copied so the quiz parameters do not share the activity's own list.
            ArrayList<String> exam_knowledgeIdLIst = new ArrayList<>(knowledgeIdLIst);
            if (Utils.isEmpty(exam_knowledgeIdLIst)) {
                GToast.showToast(this, R.string.intell_no_test_knowledge);
                return;
            }

            topicParamBean.setKnowledgeIdList(exam_knowledgeIdLIst);
            topicParamBean.setChapterIdList(mChapterIdLIst);
            topicParamBean.setAppFrom(mFrom);
            // The shared id-to-name map is replaced with an empty one before the quiz starts.
            Constants.Knowledge_Id_Name_Map = new ArrayMap<>();
            // With mType 2 this screen also finishes; otherwise it stays on the back stack under
            // the quiz.
            if (mType == 2) {
                topicParamBean.setFrom(FROM_PERSONAL);
                topicParamBean.setHasYzLxtFlag(0);
                TopicActivity.start(this, topicParamBean);
                finish();
            } else {
                topicParamBean.setFrom(FROM_IMPORTANT);
                topicParamBean.setHasYzLxtFlag(0);
                TopicActivity.start(this, topicParamBean);
            }

            // Marks the self-study room as the result source for the quiz.
            Constants.TEST_RESULT_FROM = Constants.SELF_STUDY_ROOM;
        } else if (vId == R.id.btn_start_study) { // 学

            // Study path: both ids fall back to -1 and unitId to "" when their text is empty;
            // non-empty id text must parse as an int.
            int bookID = -1;
            int chapterID = -1;
            String unitId = "";
            if (!TextUtils.isEmpty(mBookId)) {
                bookID = Integer.parseInt(mBookId);
            }
            if (!TextUtils.isEmpty(chapterId)) {
                chapterID = Integer.parseInt(chapterId);
            }
            if (!TextUtils.isEmpty(unitName)) {
                unitId = unitName;
            }

            // Joins ids with commas and no trailing comma, so ["12","15"] gives "12,15".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < knowledgeIdLIst.size(); i++) {
                sb.append(knowledgeIdLIst.get(i));

                if (i != (knowledgeIdLIst.size() - 1)) {
                    sb.append(",");
                }
            }

            String knowledge_ids = sb.toString();
            if (TextUtils.isEmpty(knowledge_ids)) {
                GToast.showToast(this, R.string.intell_no_study_knowledge);
                return;
            }

            // Unlike the personal quiz path, this screen is not finished after the study screen
            // starts.
            LearningGuideRoomActivity.start(mContext, knowledge_ids, bookID, chapterID, mBookName, mChapterName, unitId, 1, 1, 1, mFrom);
        }
    }


    private void showStudyRoomAllCatchDialog() {
        // Returns early so a repeated setDataView call does not stack a second dialog while one is
        // showing.
        if (mStudyRoomAllCatchDialog != null && mStudyRoomAllCatchDialog.isShowing()) {
            return;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_study_room_exit, null);
        TextView dialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView dialogContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel = (TextView) view.findViewById(R.id.ll_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);

        dialogTitle.setText(R.string.btn_study_room_all_catch_tips_title);
        dialogContent.setText(R.string.btn_study_room_all_catch_tips_content);
        tv_cancel.setText(R.string.btn_study_room_all_catch_tips_cancel);
        tv_sure.setText(R.string.btn_study_room_all_catch_tips_sure);

        // Confirm keeps the user here and redraws the knowledge row with the total count, so six
        // entries show "6个" in place of the count setDataView drew.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStudyRoomAllCatchDialog.dismiss();

                knowledge_num_ll.setVisibility(View.VISIBLE);
                knowledgeNum = allKnowledgeIdLIst.size();
                SpannableStringBuilder builder = SpannableStringUtils.getBuilder("", IntellDiagnosisRoomActivity.this)
                        .append(String.valueOf(knowledgeNum)).setForegroundColor(Color.parseColor("#268afa")).setProportion(1.0f)
                        .append("个")
                        .setProportion(0.4f).setForegroundColor(Color.parseColor("#333333"))
                        .create();
                tv_knowledgeNum.setText(builder);

            }
        });
        // Cancel closes the dialog and leaves the screen entirely.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStudyRoomAllCatchDialog.dismiss();
                finish();
            }
        });

        // Stored in the field before showing so both button handlers and onDestroy can dismiss it.
        mStudyRoomAllCatchDialog = builder.setView(view)
                .setCancelable(true)
                .create();
        mStudyRoomAllCatchDialog.show();
    }


}
