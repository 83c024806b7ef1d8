/*
 * Runs a review session over mistake questions shown one per ViewPager page, and uploads which
 * ones were reviewed. The list comes from a paged, date-bounded network fetch when the source is
 * "scientific_preparation", from local database rows named by a "keys" extra, or from the
 * application cache entry "review_wrong_list". The network path cleans each page in dealWithData,
 * trims the total to the requested size and writes it to that cache before getAllQuestions reads
 * it back, so the cache carries the list between them. Pages report reviewed items through
 * onSelect, and leaving by back or the complete button finishes, asks for confirmation, or uploads
 * in saveData.
 */
package com.dortevio.mistakenote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.dbrelated.mistakenote.StructureQuestion;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.dialog.CustomDialog;
import com.dortevio.mistakenote.entity.ResultBase;
import com.dortevio.mistakenote.entity.ResultNoteItemData;
import com.dortevio.mistakenote.entity.WrongResult;
import com.dortevio.mistakenote.fragment.MyQuestionAdapter;
import com.dortevio.mistakenote.model.MyHandlerThread;
import com.dortevio.mistakenote.util.KnowledgeNameUtil;
import com.dortevio.mistakenote.util.ToastUtils;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.tools.SubjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 复习错题
 */
public class ReviewQuestionActivity extends QuestionActivity implements View.OnClickListener{

    /** logcat信息前缀 */
	private static final String TAG = "dortevio." + ReviewQuestionActivity.class.getSimpleName();
    private TextView mTitleTv;
    private String mSourceFrom;
    /**
     * Items the pages have reported through onSelect, each held once with the most recently
     * reported last; created empty in getAllQuestions, so it stays null until that runs.
     */
    public List<NoteItemData> mSelectList ;
    private Context mContext;
    /**
     * Zero-based page currently shown; the title displays it plus one.
     */
    private int mIndex;
    private CustomDialog mCustomDialog;
    /**
     * Running total across fetched pages; cleared when page 1 arrives and never grown past size.
     */
    private List<NoteItemData> totalList = new ArrayList<>();
    /**
     * Number of questions wanted on the network path, taken from the "size" extra.
     */
    private int size;
    private int subjectId;
    /**
     * Set only on the keys path and passed on to the adapter.
     */
    private boolean isCustomReview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_question);
        this.mContext =this;
        getIntentValues();
        findView();
        addListener();
        // Only this source fetches from the network and shows questions from the fetch callback;
        // every other source builds and shows the list at once.
        if (Utils.getNullOrNil(mSourceFrom).equals("scientific_preparation")){
            getDataFromNet();
        }else{
            getAllQuestions();
            showQuestion();
        }
    }

    /**
     * Fetches one page of 50 mistakes for the subject and stage between the two dates, then calls
     * itself for the next page until size questions are collected or the pages run out. Example
     * with size 80: page 1 gives 50, all kept; page 2 gives 50, needCount is 30, so only its first
     * 30 are added and fetching stops at 80.
     */
    private void getWrongTopicList(int subjectId,int finalIndex,String startTime,String endTime,final int page) {
        API.getMistakeListLimitByDate(0,subjectId, finalIndex,startTime,endTime,"0", page,
                50, new CallBack<ResultNoteItemData>() {

                    @Override
                    public void prepare() {
                        showLoadDialog("获取数据中...");
                    }

                    @Override
                    public void success(ResultNoteItemData t) {
                        Log.v(TAG,"getMistakeListLimitByDate success");
                        // A missing body or list ends here without showing any questions; end()
                        // still hides the loading dialog.
                        if(t == null || t.getValue() == null || t.getValue().getList() == null){
                            return;
                        }

                        List<NoteItemData> datas = t.getValue().getList();
                        int totalPage = t.getValue().getTotalPage();

                        // Cleaning runs before counting, so dropped items do not count toward
                        // size.
                        dealWithData(datas);

                        //如果是第一页必须将totalList里的数据清空
                        if(page == 1){
                            totalList.clear();
                        }

                        //如果需要的size大于已经获取到的列表totalList的size，还需要再拉去数据
                        int needCount = size - totalList.size();
                        //如果拉去下来的题目加上已有的大于需要的数量，则只取needCount道题目
                        if(totalList.size() + datas.size() <= size){
                            totalList.addAll(datas);
                        }else{
                            // Reached only when the page overflows, so datas holds more than
                            // needCount items and get(i) stays in range. With size 10 and a first
                            // page of 50, needCount is 10 and items 0 to 9 are taken.
                            for(int i =0;i<needCount;i++){
                                totalList.add(datas.get(i));
                            }
                        }

                        // getAllQuestions reads the list back from this cache key, so it has to be
                        // written before that call.
                        ApplicationHolder.getInstance().getCache().put("review_wrong_list", (ArrayList<NoteItemData>)totalList);

                        // Stops at the last page even when fewer than size were found; the list
                        // then holds whatever was collected.
                        if(page < totalPage && totalList.size() <size) {
                            getWrongTopicList(subjectId, finalIndex, startTime, endTime,page+1);
                        }else{
                            getAllQuestions();
                            showQuestion();
                        }

                    }


                    @Override
                    public void failure(AppException e) {
                        // No questions are shown on failure, only a toast with the server message.
                        Log.e(TAG,"getMistakeListLimitByDate failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
                        ToastUtils.showToast(mContext, Utils.getNullOrNil(e.getErrorMessage()));
                    }


                    @Override
                    public void end() {
                        hideLoadDialog();
                    }
                });

    }

    /**
     * Requests the last seven days up to yesterday: run on day D, startDate is D minus 7 days and
     * endDate is D minus 1 day, both formatted yyyy-MM-dd, starting at page 1. The stage id from
     * the config is passed as finalIndex.
     */
    private void getDataFromNet() {

        int phaseId = Utils.getInt(KnowledgeConfig.getInstance().getEduStageId());

        Date date = new Date();
        long time = date.getTime();
        // The long factor makes the millisecond product long arithmetic.
        Date startDate = new Date(time - 7 * 24 * 60 * 60 * 1000L);
        Date endDate = new Date(time - 24 * 60 * 60 * 1000L);

        getWrongTopicList(subjectId,phaseId,Utils.getFormatTime(startDate,"yyyy-MM-dd"),Utils.getFormatTime(endDate,"yyyy-MM-dd"),1);

    }

    /**
     * Cleans a fetched page in place: drops nulls and items whose data JSON has "$ref" or a
     * qtypename containing "套题", fills subject and knowledge-point fields, and rewrites data with
     * a "type" key that getQuestion later reads.
     */
    private void dealWithData(List<NoteItemData> datas){

        if(datas == null || datas.size() == 0){
            return;
        }

        datas.removeAll(Collections.singleton(null));//  移除集合中所有null的数据

        // Walks backwards so removing the current item only shifts entries already processed.
        for(int i=datas.size()-1; i>=0; i--) {
            NoteItemData mData = datas.get(i);

            if(mData.subjectid != 0){
                mData.subject = SubjectUtils.subjecIdToChinese(mData.subjectid);
            }

            // If data is not valid JSON the exception is printed, the item is kept with data
            // unchanged, and its knowledge-point naming below still runs.
            try {
                JSONObject json = new JSONObject(mData.data);

                // data里有$ref的题目直接忽略
                if(json.has("$ref")){
                    datas.remove(mData);
                    continue;
                }

                //不要套题
                if(json.has("qtypename") && json.optString("qtypename").contains("套题")){
                    datas.remove(mData);
                    continue;
                }

                // 将错题回顾的知识点在此统一处理一下
                if(json.has("kpnames") && Utils.isNullOrNil(mData.kpointname)){
                    // Fills kpointname only when it is empty, so an existing value wins.
                    mData.kpointname = json.optString("kpnames");
                }
                // 处理下关于物理化学等多学科知识点的情况
                if(json.has("question") && json.has("kpnames") && json.has("kpphaseids")){
                    // Overwrites phaseid whenever question, kpnames and kpphaseids are all
                    // present, so that phase list is what KnowledgeNameUtil receives.
                    mData.phaseid = json.optString("kpphaseids");
                }

                 // Type comes from codetype first, then from the type inside the nested content
                 // JSON, else the fixed value 128; a content string that is not JSON throws and
                 // leaves data unrewritten.
                 if(json.has("codetype")){
                     json.put("type", json.optString("codetype"));
                }else if(json.has("content")){
                    JSONObject json1 = new JSONObject(json.optString("content"));
                    if(json1.has("type")){
                        json.put("type", json1.optString("type"));
                    }else{
                        json.put("type", 128);
                    }
                }else {
                    json.put("type", 128);
                }
                // Written back only when every step above succeeded.
                mData.data = json.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            if(!Utils.isNullOrNil(mData.kpointname)){
                KnowledgeNameUtil.setName(mData,mContext,mData.phaseid, mData.subjectid, mData.kpointname);
            }
        }
    }

    private void getIntentValues() {
        mSourceFrom = Utils.getNullOrNil(getIntent().getStringExtra("sourceFrom"));
        // size defaults to 10 and subjectId to 2 when the extras are absent.
        size = getIntent().getIntExtra("size",10);
        subjectId = getIntent().getIntExtra("subjectId",2);
    }

    private void addListener() {
        findViewById(R.id.review_question_complete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgeAndShowDialog();
            }
        });
    }


    /**
     * Rebuilds questionList and resets mSelectList, so earlier selections are dropped.
     */
    private void getAllQuestions(){
        questionList = new ArrayList<QuestionAndUserInfo>();
        mSelectList = new ArrayList<>();

        // The keys extra takes priority over the cached list.
        if(getIntent()!=null && getIntent().getExtras()!= null && getIntent().hasExtra("keys")) {
            List<String> keys = getIntent().getExtras().getStringArrayList("keys");
            isCustomReview = getIntent().getExtras().getBoolean("isCustomReview", false);
            String userId = KnowledgeConfig.getInstance().getUserId();
            if(keys != null) {
                for (int i = 0; i < keys.size(); i++) {
                    QuestionAndUserInfo questionAndUserInfo = new QuestionAndUserInfo();
                    // Rows missing from the local table for this user are skipped, so the list can
                    // be shorter than keys.
                    questionAndUserInfo.noteItemData = OperateQuestionsTable.getErrorQuestionByKey(this, userId, keys.get(i));
                    if (questionAndUserInfo.noteItemData != null) {
                        questionAndUserInfo.question = StructureQuestion.getQuestion(this, questionAndUserInfo.noteItemData.getContentData());
                        questionList.add(questionAndUserInfo);
                    }

                }
            }
        }else{
            // Cached items are used as stored; a null result leaves the list empty.
            List<NoteItemData> keys = (ArrayList<NoteItemData>) ApplicationHolder.getInstance().getCache().getAsObject("review_wrong_list");
            if(keys != null) {
                for (int i = 0; i < keys.size(); i++) {
                    QuestionAndUserInfo questionAndUserInfo = new QuestionAndUserInfo();
                    questionAndUserInfo.noteItemData = keys.get(i);
                    questionAndUserInfo.question = StructureQuestion.getQuestion(this, questionAndUserInfo.noteItemData.getContentData());
                    questionList.add(questionAndUserInfo);
                }
            }
        }
    }

    private void findView() {
        viewPager = (ViewPager) findViewById(R.id.doquestion_viewPager);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Builds the adapter over questionList and shows the title as position over total, e.g. (1/10)
     * for the first of ten; it has to run after getAllQuestions has filled the list.
     */
    @Override
    public void showQuestion() {
        //按开始练习得到的题目，生成题目列表
        loadingDialog.dismissLoading();
        mAdapter = new MyQuestionAdapter(getSupportFragmentManager(), questionList,isCustomReview);
        mTitleTv.setText(mContext.getResources().getString(R.string.review_question)+"("+(mIndex+1)+"/" + questionList.size()+")");
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the index and title in step with swipes.
                mIndex = arg0;
                mTitleTv.setText(mContext.getResources().getString(R.string.review_question)+"("+(mIndex+1)+"/" + questionList.size()+")");
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Any scroll state change stops sound playback, including the start of a swipe.
                stopSound();
            }
        });
    }

    /**
     * Fills blank fields of a single question from the mistake record before returning it: intro
     * and question from the record, answer, dispAnswer, options and analyse from its data JSON.
     * Other mistake types or question classes are returned untouched.
     */
    @Override
    public QuestionAndUserInfo getQuestion(int index) {
        QuestionAndUserInfo questionAndUserInfo = questionList.get(index);
        // 如果能够通用中获取到值，选择题的部分就不需要由我来处理了
        if (questionAndUserInfo.mistakType == 0 && questionAndUserInfo.noteItemData!=null && questionAndUserInfo.question!=null
                && questionAndUserInfo.question instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion sQuestion = (PaperContent.SingleQuestion) questionAndUserInfo.question;
            // 如果通用中的有就用通用中的，为空时才用错题数据里的
            if (Utils.isNullOrNil(sQuestion.intro) && !Utils.isNullOrNil(questionAndUserInfo.noteItemData.intro)) {
                sQuestion.intro = questionAndUserInfo.noteItemData.intro;
            }
            if (Utils.isNullOrNil(sQuestion.question) && !Utils.isNullOrNil(questionAndUserInfo.noteItemData.question))
                sQuestion.question = questionAndUserInfo.noteItemData.question;

            if (!Utils.isNullOrNil(questionAndUserInfo.noteItemData.data)) {
                String questionData = questionAndUserInfo.noteItemData.data;
                try {
                    JSONObject jsonObject = new JSONObject(questionData);
                    // 如果通用中的有值就用通用中的，如果为空就在data里尝试拿一下
                    if (Utils.isNullOrNil(sQuestion.answer) && jsonObject.has("answer"))
                        sQuestion.answer = jsonObject.optString("answer");
                    if (Utils.isNullOrNil(sQuestion.dispAnswer) && jsonObject.has("dispAnswer"))
                        sQuestion.dispAnswer = jsonObject.optString("dispAnswer");
                    // Runs even when data has no answer, so a still-blank answer takes dispAnswer.
                    if (Utils.isNullOrNil(sQuestion.answer))
                        sQuestion.answer = sQuestion.dispAnswer;
                    if (Utils.isNullOrNil(sQuestion.options) && jsonObject.has("options"))
                        sQuestion.options = jsonObject.optString("options");
                    if (Utils.isNullOrNil(sQuestion.analyse) && jsonObject.has("analyse"))
                        sQuestion.analyse = jsonObject.optString("analyse");

                    // Unlike the fields above, type always replaces the existing value when data
                    // has one, such as the type dealWithData wrote.
                    if (jsonObject.has("type")) {
                        sQuestion.type = jsonObject.optInt("type");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        // Returns the same object that was patched, so the changes stay in questionList for later
        // calls.
        return questionList.get(index);
    }

    @Override
    public void setQuestionResult(int index, int result) {

    }

    @Override
    public void lookAnswer() {

    }

    @Override
    public void nextQuestion() {
        mIndex = viewPager.getCurrentItem();
        // At the last page the index stays put, but the title is still refreshed.
        if(mIndex+1 < mAdapter.getCount()){
            viewPager.setCurrentItem(++mIndex);
        }

        mTitleTv.setText(mContext.getResources().getString(R.string.review_question)+"("+(mIndex+1)+"/" + questionList.size()+")");
    }

    @Override
    public void previousQuestion() {
        mIndex = viewPager.getCurrentItem();
        // Stops at the first page with no wrap-around.
        if(mIndex-1 >= 0){
            viewPager.setCurrentItem(--mIndex);
        }

        mTitleTv.setText(mContext.getResources().getString(R.string.review_question)+"("+(mIndex+1)+"/" + questionList.size()+")");
    }

    @Override
    public void doQuestionComplete() {

    }

    @Override
    public int getDoQuestionType() {
        return 2;
    }

    @Override
    public int getQuestionCount() {
        // Zero before the list is built, e.g. while the network fetch is still running.
        return questionList == null ? 0 : questionList.size();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open exit dialog so its window does not outlive the activity.
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
    }

    /**
     * Records an item a page reports as reviewed; a repeat report moves it to the end instead of
     * adding it twice, matched by equals.
     */
    public void onSelect(NoteItemData noteItemData) {
        if(noteItemData == null){
            return;
        }

        if(mSelectList.contains(noteItemData)){
            int index = mSelectList.indexOf(noteItemData);
            mSelectList.remove(index);
            mSelectList.add(noteItemData);

        }else{
            mSelectList.add(noteItemData);
        }

    }

    @Override
    public void onBackPressed() {
        judgeAndShowDialog();
    }

    /**
     * Nothing selected finishes without uploading, every question selected uploads directly, and a
     * partial selection asks first.
     */
    private void judgeAndShowDialog() {
        if(mSelectList == null || mSelectList.size() == 0){
            finish();
        }else if (mSelectList.size() == questionList.size()){
            saveData();
        }else {
            showExitDialog();
        }
    }

    private void showExitDialog(){
        // The message counts unreviewed questions: 10 questions with 7 selected says 3 remain.
        String mTitle = "还有" + (questionList.size() - mSelectList.size()) + "题未复习，确定完成本次复习吗？";

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(R.layout.print_custom_dialog_2);
        builder.setMessage(mTitle);

        builder.setNegativeButton(R.string.entry_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.print_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveData();
                    }
                });

        mCustomDialog = builder.create();
        // Touching outside does not close it; the buttons do.
        mCustomDialog.setCanceledOnTouchOutside(false);

        // Width is 467 times the value from getDensity, e.g. 934 at density 2; height follows the
        // content.
        WindowManager.LayoutParams lp = mCustomDialog.getWindow().getAttributes();
        // 设置dialog的宽高
        lp.width = (int) (467 * com.dortevio.tool.Utils.getDensity(this));
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mCustomDialog.getWindow().setAttributes(lp);

        mCustomDialog.show();
    }

    /**
     * Uploads one result per selected item keyed by recordId: value 2 when isRight is "1",
     * otherwise 1.
     */
    private void saveData(){
        if(mSelectList == null || mSelectList.size() == 0){
            return;
        }

        List<WrongResult> mResultList = new ArrayList<>();
        for(int i=0;i<mSelectList.size();i++){
            NoteItemData  noteItemData = mSelectList.get(i);

            WrongResult wrongResult = new WrongResult();
            wrongResult.setRecordId(noteItemData.recordId);
            if(Utils.getNullOrNil(noteItemData.isRight).equals("1")){
                wrongResult.setValue(2);
            }else{
                wrongResult.setValue(1);
            }
            mResultList.add(wrongResult);
        }

        API.uploadIsRightResults(mResultList, new CallBack<ResultBase>() {
            @Override
            public void prepare() {
                showLoadDialog("正在提交...");
            }

            @Override
            public void success(ResultBase t) throws RemoteException {
                Log.v(TAG,"uploadIsRightResults success");

                // On success the caller gets RESULT_OK, the update_data broadcast goes out, and
                // finish is posted to the main thread 500 ms later.
                ReviewQuestionActivity.this.setResult(RESULT_OK);
                Intent intent = new Intent("com.dortevio.mistakenote.update_data");
                sendBroadcast(intent);

                MyHandlerThread.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },500L);


            }

            @Override
            public void failure(AppException e) throws RemoteException {
                // On failure the activity stays open with its selections intact, so leaving can be
                // tried again.
                Log.e(TAG,"uploadIsRightResults failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());

                ToastUtils.showToast(mContext, Utils.getNullOrNil(e.getErrorMessage()));

            }

            @Override
            public void end() {
                hideLoadDialog();
            }
        });
    }



}
