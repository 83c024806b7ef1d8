/*
 * Shows a quick-diagnosis summary for a set of knowledge points (how many points and how many
 * questions), then opens TopicActivity with those points when the start button is tapped. A caller
 * either passes book, chapter and knowledge ids directly, or passes book, chapter and module names
 * with initiator 4, in which case LiveData observers resolve the ids one request at a time. The
 * fields bookId, chapterId, knowledgeIdLIst, knowledgeId and knowledgeNum are shared state:
 * initData fills them from extras, the observers overwrite them, and onClick reads them. Every
 * path ends in getKnowledgeExamQuestionNum, whose result knowledgeExamQuestionObserver renders.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.ChapterIDBean;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeExamQuestionNumBean;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.IntellDiagnosisViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.SpannableStringUtils;
import com.dortevio.pointline.bean.MainKnowledgeBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class IntellDiagnosisActivity extends BaseMvvmActivity<IntellDiagnosisViewModel> {
    /**
     * Holds the same string that onClick passes to TopicActivity as a literal on its default path.
     */
    public static final String FROM = "IntellDiagnosisActivity";
    public static final String ARGFROM = "IntellDiagnosisActivity";

    private KnowledgeRelationViewmodel mRelationViewModel;
    private TextView tv_knowledgeNum, tv_topic_num, time, tv_title;
    private LinearLayout knowledge_num_ll,tv_topic_num_ll, time_ll;
    /**
     * knowledgeId is knowledgeIdLIst joined with commas, and knowledgeNum is a count kept as a
     * string; both are sent with the question-count request.
     */
    private String bookId, chapterId, knowledgeId, knowledgeNum, knowledgeName;
    /**
     * Stays null until it comes from an extra or from mRelationObserver; onClick does nothing
     * while it is null.
     */
    private ArrayList<String> knowledgeIdLIst;
    private SpecialDialog dialogZhenDuan;
    private TextView tv_msg;
    private TextView btnStartExam;
    /**
     * Compared with "PersonalRemarkActivity" in onClick to pick how TopicActivity is opened.
     */
    private String argFrom = "";
    private GetBookIdViewModel mGetBookIdViewModel;
    /**
     * Chapter and module names are read only for initiator 4 and feed the chapter-id lookup.
     */
    private String mChapterName;
    private String mModuleName;

    /**
     * Passes subject 0 and an empty appFrom, so initData leaves NetworkEnvironment's subject and
     * the stored "FROM_SYNC" value as they were.
     */
    public static void start(Context context, String bookId, String knowledgeNum, String chapterID, ArrayList<String> knowledgeIdlist, String knowledgeName, String from) {
        start(context, bookId, knowledgeNum, chapterID, knowledgeIdlist, knowledgeName, 0, from, "");
    }

    /**
     * The extra keys written here must match the keys initData reads. The knowledge id list
     * travels as a String ArrayList.
     */
    public static void start(Context context, String bookId, String knowledgeNum, String chapterID,
                             ArrayList<String> knowledgeIdlist, String knowledgeName, int subject_id, String from, String appFrom) {
        Intent intent = new Intent(context, IntellDiagnosisActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("knowledgeIdlist", knowledgeIdlist);
        intent.putExtra("knowledgeNum", knowledgeNum);
        intent.putExtra("chapterID", chapterID);
        intent.putExtra("knowledge_name", knowledgeName);
        intent.putExtra("subject_id", subject_id);
        intent.putExtra("from", from);
        intent.putExtra("app_from", appFrom);
        context.startActivity(intent);
    }

    /**
     * Writes names instead of ids. Only initiator 4 makes initData resolve them; with any other
     * value initData takes the direct path with bookId, chapterId and the list all null.
     */
    public static void start(Context context, String sBookName, String sChapterName,
                             String sModuleName, int subject_id, int initiator) {
        Intent intent = new Intent(context, IntellDiagnosisActivity.class);
        intent.putExtra("bookName", sBookName);
        intent.putExtra("ChapterName", sChapterName);
        intent.putExtra("ModuleName", sModuleName);
        intent.putExtra("subject_id", subject_id);
        intent.putExtra("initiator", initiator);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        setRlHeadViewBackgroundResource(R.drawable.bg_topic_header_title);
        setTvLeftTitle("快速诊断", null);

        // The activity itself is the listener, so taps are routed to onClick below.
        findViewById(R.id.btn_start_exam).setOnClickListener(this);
        tv_knowledgeNum = findViewById(R.id.tv_knowledgeNum);
        tv_topic_num = findViewById(R.id.tv_topic_num);
        time = findViewById(R.id.time);
        tv_title = findViewById(R.id.tv_title);
        knowledge_num_ll = findViewById(R.id.knowledge_num_ll);
        tv_topic_num_ll = findViewById(R.id.tv_topic_num_ll);
        time_ll = findViewById(R.id.time_ll);
        tv_msg = findViewById(R.id.tv_msg);

        // The observers are registered before either request below is fired.
        mViewModel.getSmartDiagnoseLiveData().observe(this, knowledgeExamQuestionObserver);
        mGetBookIdViewModel.getSmartDiagnoseLiveData().observe(this, mBookIdObserver);
        mGetBookIdViewModel.getChapterIDMutableLivdData().observe(this, mChapterIdObserver);
        mRelationViewModel.getPageMainDataMutableLiveData().observe(this, mRelationObserver);

        // The default of 0 means no subject was given, and only a positive id replaces the global
        // subject.
        int subject_id = getIntent().getIntExtra("subject_id", 0);
        if (subject_id > 0)
            NetworkEnvironment.setSubjectId(getIntent().getIntExtra("subject_id", 0));

        bookId = getIntent().getStringExtra("bookId");
        argFrom = getIntent().getStringExtra("from");
        String appFrom = getIntent().getStringExtra("app_from");
        // An empty appFrom writes nothing, so any earlier "FROM_SYNC" value stays in place.
        if (!TextUtils.isEmpty(appFrom))
            MMKVUtils.put("FROM_SYNC", appFrom);
        knowledgeNum = getIntent().getStringExtra("knowledgeNum");
        knowledgeIdLIst = getIntent().getStringArrayListExtra("knowledgeIdlist");
        // A null list gives null from StringUtils.join; ["12","15"] gives "12,15".
        knowledgeId = StringUtils.join(knowledgeIdLIst, ",");
        chapterId = getIntent().getStringExtra("chapterID");
        knowledgeName = getIntent().getStringExtra("knowledge_name");
        int initiator = getIntent().getIntExtra("initiator", 0);
        // Initiator 4 supplies names, not ids, so the ids come from a chain of requests: book name
        // to bookId (mBookIdObserver), book plus chapter name to chapterId (mChapterIdObserver),
        // chapter to knowledge list (mRelationObserver), then the question count. The waiting
        // dialog is cancelled in mRelationObserver, or earlier when a name lookup returns no data.
        if (initiator == 4) {
            String sBookName = getIntent().getStringExtra("bookName");
            mChapterName = getIntent().getStringExtra("ChapterName");
            mModuleName = getIntent().getStringExtra("ModuleName");
            // For initiator 4 the header title shows the chapter name in place of a knowledge
            // name.
            knowledgeName = mChapterName;
            // 根据教材名称消息 获取 教材id 通过教材id 和 章节名称 获取章节id，获取接口获取知识点
            showWaitingDialog("正在加载中...");
            mGetBookIdViewModel.getBookIdData(sBookName);
        } else
            mViewModel.getKnowledgeExamQuestionNum(knowledgeNum, bookId, chapterId, knowledgeId);
        // Goes through Html.fromHtml, so markup in the name is rendered rather than shown as text.
        if (knowledgeName != null) {
            tv_title.setText(Html.fromHtml(knowledgeName));
        }
    }

    @Override
    protected IntellDiagnosisViewModel createViewModel() {
        // initData calls methods on these two view models without a null check, so they must be
        // assigned here before it runs.
        mGetBookIdViewModel = getViewModel(GetBookIdViewModel.class);
        mRelationViewModel = getViewModel(KnowledgeRelationViewmodel.class);
        return getViewModel(IntellDiagnosisViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_intell_diagnosis;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start_exam) {
            // On the initiator-4 path, a tap before mRelationObserver has filled the list is
            // ignored.
            if (knowledgeIdLIst == null)
                return;
            ArrayList<String> chapterIdList = new ArrayList<>();
            // Always holds exactly one entry, even when chapterId is null.
            chapterIdList.add(chapterId);
            TopicParamBean topicParamBean = new TopicParamBean();
            topicParamBean.setBookId(bookId);
            ArrayList<String> knowlegeId = new ArrayList<>();
            // Copies the ids without duplicates, keeping the order in which each was first seen:
            // ["3","5","3"] becomes ["3","5"].
            for (int i = 0; i < knowledgeIdLIst.size(); i++) {
                if (knowlegeId.size() > 0) {
                    if (!knowlegeId.contains(knowledgeIdLIst.get(i)))
                        knowlegeId.add(knowledgeIdLIst.get(i));
                } else
                    knowlegeId.add(knowledgeIdLIst.get(i));
            }
            topicParamBean.setKnowledgeIdList(knowlegeId);
            topicParamBean.setChapterIdList(chapterIdList);
            // Coming from PersonalRemarkActivity, this screen finishes after the launch. Otherwise
            // it stays on the back stack, and Constants.TEST_RESULT_FROM is cleared.
            if (!TextUtils.isEmpty(argFrom) && argFrom.equals("PersonalRemarkActivity")) {
                topicParamBean.setFrom(argFrom);
                topicParamBean.setHasYzLxtFlag(0);
                TopicActivity.start(IntellDiagnosisActivity.this, topicParamBean);
                finish();
            } else {
                topicParamBean.setFrom("IntellDiagnosisActivity");
                topicParamBean.setHasYzLxtFlag(0);
                TopicActivity.start(IntellDiagnosisActivity.this, topicParamBean);
                Constants.TEST_RESULT_FROM = "";
            }
        }
    }

    private Observer<KnowledgeExamQuestionNumBean.DataDTO> knowledgeExamQuestionObserver = new Observer<KnowledgeExamQuestionNumBean.DataDTO>() {
        @Override
        public void onChanged(KnowledgeExamQuestionNumBean.DataDTO dataDTO) {
            // A flag of 1 shows the question row; any other value hides it.
            if (dataDTO.getShowQuestionNumFlag() == 1) {
                tv_topic_num_ll.setVisibility(View.VISIBLE);
                // A range is shown only when the maximum is larger: questionNum 10 and max 15 give
                // "10-15道", with the number in blue at full size and "道" in grey at 0.4 size.
                // Otherwise only questionNum is shown.
                if (dataDTO.getMaxQuestionNum() > dataDTO.getQuestionNum()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(dataDTO.getQuestionNum()).append("-").append(dataDTO.getMaxQuestionNum());
                    SpannableStringBuilder knowledgeNumStr = SpannableStringUtils.getBuilder("",IntellDiagnosisActivity.this).append(builder)
                            .setForegroundColor(Color.parseColor("#268afa")).setProportion(1f).append("道").setProportion(0.4f)
                            .setForegroundColor(Color.parseColor("#333333")).create();
                    tv_topic_num.setText(knowledgeNumStr);
                } else {
                    SpannableStringBuilder knowledgeNumStr = SpannableStringUtils.getBuilder("",IntellDiagnosisActivity.this).append(String.valueOf(dataDTO.getQuestionNum()))
                            .setForegroundColor(Color.parseColor("#268afa")).setProportion(1f).append("道").setProportion(0.4f)
                            .setForegroundColor(Color.parseColor("#333333")).create();
                    tv_topic_num.setText(knowledgeNumStr);
                }
            } else
                tv_topic_num_ll.setVisibility(View.GONE);

            // knowledgeNum comes from the extra or from mRelationObserver's count. Only null or
            // empty hides the row, so a count of "0" still shows "0个".
            if (!TextUtils.isEmpty(knowledgeNum)) {
                knowledge_num_ll.setVisibility(View.VISIBLE);
                SpannableStringBuilder knowledgeNumStr = SpannableStringUtils.getBuilder("",IntellDiagnosisActivity.this).append(String.valueOf(knowledgeNum))
                        .setForegroundColor(Color.parseColor("#268afa")).setProportion(1f).append("个").setProportion(0.4f)
                        .setForegroundColor(Color.parseColor("#333333")).create();
                tv_knowledgeNum.setText(knowledgeNumStr);
            } else
                knowledge_num_ll.setVisibility(View.GONE);
        }
    };

    private Observer<GetBookIdBean> mBookIdObserver = new Observer<GetBookIdBean>() {
        @Override
        public void onChanged(GetBookIdBean dataBean) {
            // Missing data ends the chain here and closes the dialog, so no question count is
            // requested and the page keeps only its title.
            if (dataBean == null || dataBean.getData() == null) {
                cancelWaitingDialog();
                return;
            }
            // The numeric id is kept as a string so it can be sent with the question-count
            // request; mChapterIdObserver parses it back.
            bookId = dataBean.getData().getId() + "";
            // 再获取章节id
            mGetBookIdViewModel.getChapterIdByChapterName(bookId, !TextUtils.isEmpty(mModuleName) ? mModuleName : "", mChapterName);
        }
    };

    private Observer<ChapterIDBean> mChapterIdObserver = new Observer<ChapterIDBean>() {
        @Override
        public void onChanged(ChapterIDBean chapterIDBean) {
            if (chapterIDBean == null || chapterIDBean.getData() == null) {
                cancelWaitingDialog();
                return;
            }
            // Both ids go through Integer.parseInt because the relation request takes ints; they
            // were built from numeric ids, so they parse back.
            chapterId = chapterIDBean.getData().getId() + "";
            // 获取知识点
            mRelationViewModel.getPageMainKnowledgeData(Integer.parseInt(bookId),
                    Integer.parseInt(chapterId), -1, 0);
        }
    };

    private Observer<MainKnowledgeBean> mRelationObserver = new Observer<MainKnowledgeBean>() {
        @Override
        public void onChanged(MainKnowledgeBean mainKnowledgeBean) {
            // Closing the dialog first means the empty and null returns below also clear it.
            cancelWaitingDialog();
            if (mainKnowledgeBean == null || mainKnowledgeBean.getData() == null
                    || mainKnowledgeBean.getData().getChapterKnowledgeData() == null) {
                return;
            }
            ArrayList<String> allKnowledgeList = new ArrayList<>();
            List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> knowledgeList = mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList();

            if (knowledgeList != null) {
                for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean :
                        knowledgeList) {
                    // Ids of zero or less are dropped: ids [7, 0, 9] give ["7","9"] and a
                    // knowledgeNum of "2".
                    if (knowledgeBean.getKnowledgeId() > 0) {
                        String knowledgeIDTemp = knowledgeBean.getKnowledgeId() + "";
                        allKnowledgeList.add(knowledgeIDTemp);
                    }
                }
            }
            // Replaces any earlier list, so onClick and the count request both use the ids just
            // received.
            knowledgeIdLIst = allKnowledgeList;
            knowledgeNum = allKnowledgeList.size() + "";
            knowledgeId = StringUtils.join(knowledgeIdLIst, ",");
            mViewModel.getKnowledgeExamQuestionNum(knowledgeNum, bookId, chapterId, knowledgeId);
        }
    };

    /**
     * Returns if the dialog is already showing, so repeated calls never stack two copies;
     * otherwise a new dialog is built each time.
     */
    public void showzhenduanDialog() {
        if (dialogZhenDuan != null && dialogZhenDuan.isShowing()) {
            return;
        }
        SpecialDialog.Builder dialog = new SpecialDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_zhenduan, null);
        ImageView dismiss = view.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field assigned below; it is set before the dialog is shown, so it is
                // set by the time a click can arrive.
                dialogZhenDuan.dismiss();
            }
        });
        dialogZhenDuan = dialog.setView(view).setCancelable(true).create();
        dialogZhenDuan.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the diagnosis dialog when the activity stops, so it is not left showing while the
        // screen is in the background.
        if (dialogZhenDuan != null && dialogZhenDuan.isShowing())
            dialogZhenDuan.dismiss();
    }


}
