/*
 * Loads the wrong questions of the print set named by the "id" extra after a 500 ms delay,
 * normalizes each item's JSON data, wraps the items in QuestionAndUserInfo records and pages
 * through them in a ViewPager. onRecevieWrongResult collects each page's result into
 * mWrongResultMap, keyed by page index, and selecting a page restores its tick or cross from that
 * map. Completing compares the map size with the question count, may ask for confirmation, then
 * uploads the results, opens the result page with counts, sends an update broadcast and finishes.
 * Back and exit go through a confirmation dialog once data has loaded.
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
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.dbrelated.mistakenote.StructureQuestion;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.dialog.CustomDialog;
import com.dortevio.mistakenote.entity.ResultBase;
import com.dortevio.mistakenote.entity.ResultNoteItemData;
import com.dortevio.mistakenote.entity.WrongResult;
import com.dortevio.mistakenote.fragment.MyQuestionAdapter;
import com.dortevio.mistakenote.fragment.QuestionFragment;
import com.dortevio.mistakenote.model.MyHandlerThread;
import com.dortevio.mistakenote.util.KnowledgeNameUtil;
import com.dortevio.mistakenote.util.ToastUtils;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.tools.UserCenterTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Result entry for a printed set of wrong questions: the user marks each question
 * as right or wrong and the results are uploaded.
 */
public class RedoWrongQuestionActivity extends QuestionActivity {

    /**
     * Log tag made of a fixed prefix plus the simple class name.
     */
    private static final String TAG = "dortevio."
            + RedoWrongQuestionActivity.class.getSimpleName();
    private TextView mTitleTv;
    private Context mContext;
    private List<NoteItemData> mList;
    /**
     * Print-set id from the "id" extra, 0 when the extra is absent; both API calls use it.
     */
    private int mId;

    private Map<Integer, WrongResult> mWrongResultMap; // entered results, keyed by question index
    private CustomDialog mCustomDialog;
    /**
     * Current page, starting at 0. It drives the title counter and is reapplied whenever
     * showQuestion sets a new adapter.
     */
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it creates loadingDialog and the shared maps used
        // by init. findViews must run before the delayed load, because showQuestion uses viewPager
        // and mTitleTv.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redo_wrong_question);
        getIntentValues();
        findViews();
        init();
        addListener();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        mId = intent.getIntExtra("id", 0);
    }

    private void findViews() {
        mTitleTv = (TextView) findViewById(R.id.redo_wrong_question_title_tv);
        viewPager = (ViewPager) findViewById(R.id.redo_wrong_question_vp);
    }

    private void init() {
        mContext = this;
        questionList = new ArrayList<QuestionActivity.QuestionAndUserInfo>();
        mWrongResultMap = new HashMap<Integer, WrongResult>();
        // Shows the loading dialog, then starts the request 500 ms later on the main thread. The
        // dialog is dismissed by showQuestion or by the empty-list branch.
        loadingDialog.showLoading(this,0);
        MyHandlerThread.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        },500);
    }

    /**
     * Results without a record id are ignored, so they do not count toward completion. A second
     * result for the same index replaces the first.
     */
    public void onRecevieWrongResult(int index, WrongResult wr) {
        if (wr != null && !Utils.isNullOrNil(wr.getRecordId())) {
            mWrongResultMap.put(index, wr);
        }
    }

    @Override
    public QuestionAndUserInfo getQuestion(int position) {
        // Builds the displayed question lazily and only for mistake type 0. It runs once per
        // record, because a non-null question skips the block on later calls.
        QuestionAndUserInfo questionInfo = questionList.get(position);
        if (questionInfo.mistakType == 0) {
            if (questionInfo.noteItemData != null && questionInfo.question == null) {
                questionInfo.question = StructureQuestion.getQuestion(this,
                        questionInfo.noteItemData.getContentData());
                if (questionInfo.question instanceof PaperContent.SingleQuestion) {// fill in missing fields from the note data
                    PaperContent.SingleQuestion question = (PaperContent.SingleQuestion) questionInfo.question;
                    if (Utils.isNullOrNil(question.intro) && !Utils.isNullOrNil(questionInfo.noteItemData.intro)) {
                        question.intro = questionInfo.noteItemData.intro;
                    }
                    if (Utils.isNullOrNil(question.question) && !Utils.isNullOrNil(questionInfo.noteItemData.question)) {
                        question.question = questionInfo.noteItemData.question;
                    }
                    // noteItemData.data is JSON whose "content" member holds another JSON document
                    // as a string. Answer, display answer, options and analysis only fill fields
                    // that are still empty, but "type" always overwrites the parsed value.
                    if (!Utils.isNullOrNil(questionInfo.noteItemData.data)) {
                        String data = questionInfo.noteItemData.data;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.has("content")) {
                                String content = jsonObject.getString("content");
                                JSONObject contentJson = new JSONObject(content);
                                if (Utils.isNullOrNil(question.answer) && contentJson.has("answer")) {
                                    question.answer = contentJson.optString("answer");
                                }
                                if (Utils.isNullOrNil(question.dispAnswer) && contentJson.has("dispAnswer")) {
                                    question.dispAnswer = contentJson.optString("dispAnswer");
                                }
                                if (Utils.isNullOrNil(question.options) && contentJson.has("options")) {
                                    question.options = contentJson.optString("options");
                                }
                                if (Utils.isNullOrNil(question.analyse) && contentJson.has("analyse")) {
                                    question.analyse = contentJson.optString("analyse");
                                }

                                if (contentJson.has("type")) {
                                    question.type = contentJson.optInt("type");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        Log.v(TAG, "data = " + questionInfo.noteItemData);
        return questionInfo;
    }

    /**
     * Loads the wrong questions of the printed set.
     */
    private void getData() {
        // Fetches the print set's wrong questions; the callback results drive either updateUI or
        // the empty-set path.
        API.getWrongTopicListByPrintId(mId, new CallBack<ResultNoteItemData>() {
            @Override
            public void prepare() {
            }

            @Override
            public void success(ResultNoteItemData t) throws RemoteException {
                Log.v(TAG, "getWrongTopicListByPrintId success");
                // A null result, value or list is ignored silently, and the loading dialog stays
                // up.
                if (t != null && t.getValue() != null && t.getValue().getList() != null) {
                    // For an empty list, the toast is shown, the complete button is hidden and the
                    // loading dialog is dismissed. mList stays null, so back then finishes without
                    // a dialog.
                    if (t.getValue().getList().size() == 0) {
                        ToastUtils.showToast(mContext, "\u7ec4\u5377\u9519\u9898\u5df2\u4ece\u9519\u9898\u672c\u4e2d\u5220\u9664\uff0c\u8bf7\u91cd\u65b0\u7ec4\u5377");
                        findViewById(R.id.redo_wrong_question_complete_tv).setVisibility(View.GONE);
                        loadingDialog.dismissLoading();
                    } else {
                        mList = t.getValue().getList();
                        updateUI(mList);
                    }
                }
            }

            @Override
            public void end() {
            }

            @Override
            public void failure(AppException error) throws RemoteException {
                // A failure is only logged.
                Log.e(TAG,
                        "getWrongTopicListByPrintId failure, code = "
                                + error.getCode() + "; errormsg = "
                                + error.getErrorMessage());
            }
        });
    }

    /**
     * The parameter shadows the field but is the same list object, so items removed here also
     * leave mList and drop out of the totals used later for completion and the result page.
     */
    private void updateUI(List<NoteItemData> mList) {
        if (mList == null || mList.size() == 0)
            return;

        NoteItemData item;
        String uid = UserCenterTool.getUID(this);
        for (int i = 0; i < mList.size(); i++) {
            QuestionAndUserInfo questionInfo = new QuestionAndUserInfo();
            questionInfo.isShowAnswer = true;
            questionInfo.isExtendAnswer = false;
            // With no user id every item is skipped, so no records are added and an empty pager is
            // shown.
            if (uid == null)
                continue;
            if (mList.get(i) == null)
                continue;
            item = mList.get(i);
            JSONObject oldJson;
            try {
                oldJson = new JSONObject(item.data);
                // Removing at i shifts the next item into slot i, and i-- makes the loop revisit
                // that slot. Example: removing index 2 of 5 moves the old index 3 to 2, and i
                // returns to 2.
                if (oldJson.has("$ref")) {
                    mList.remove(item);
                    i--;
                    continue;
                }
                // Items whose qtypename contains the given marker text are dropped the same way.
                if(oldJson.has("qtypename") && oldJson.optString("qtypename").contains("\u5957\u9898")){
                    mList.remove(item);
                    i--;
                    continue;
                }
                // kpnames only fills the knowledge-point name when the item has none.
                if (oldJson.has("kpnames")) {
                    if (Utils.isNullOrNil(item.kpointname))
                        item.kpointname = oldJson.optString("kpnames");
                }
                // The phase id is overwritten only when question, kpnames and kpphaseids are all
                // present.
                if(oldJson.has("question") && oldJson.has("kpnames") && oldJson.has("kpphaseids")){
                    item.phaseid = oldJson.optString("kpphaseids");
                }
                // make sure the data carries a "type"
                if (oldJson.has("codetype")) {
                    oldJson.put("type", oldJson.optString("codetype"));
                    item.data = oldJson.toString();
                } else {
                    if (oldJson.has("content")) {// take the type from the content, default 128
                        JSONObject contentJson = new JSONObject(oldJson.optString("content"));
                        if (contentJson.has("type")) {
                            oldJson.put("type", contentJson.optString("type"));
                        } else {
                            oldJson.put("type", 128);
                        }
                    } else {
                        oldJson.put("type", 128);
                    }
                    item.data = oldJson.toString();
                }

                KnowledgeNameUtil.setName(item, mContext, item.phaseid, item.subjectid, item.kpointname);

            } catch (Exception e) {
                e.printStackTrace();
            }
            questionInfo.mistakType = item.mistakeType;
            questionInfo.noteItemData = item;
            // Only mistake type 0 records get a key, and only they are expanded into a question by
            // getQuestion.
            if (questionInfo.mistakType == 0) {
                questionInfo.key = item.key;
            }
            questionInfo.uid = uid;
            questionList.add(questionInfo);

        }

        // Called once, after all records are built.
        showQuestion();
    }

    private void addListener() {
        // back
        findViewById(R.id.redo_wrong_question_back_ib).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before loading finishes mList is null, so back closes at once because there is
                // nothing to lose.
                if(mList == null){
                    finish();
                }else {
                    showExitDialog(true);
                }
            }
        });

        // complete
        findViewById(R.id.redo_wrong_question_complete_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored until loading has produced a non-empty list.
                if (mList == null) {
                    return;
                }
                // Example: 5 questions with 3 results entered opens the confirmation dialog, whose
                // message reports 2 questions without results; with all 5 entered the upload
                // starts at once.
                if (mWrongResultMap.size() < mList.size()) { // some results not entered yet
                    showExitDialog(false);
                } else {
                    saveData();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        if(mList == null){
            finish();
        }else {
            showExitDialog(true);
        }
    }

    /**
     * Uploads the entered results.
     */
    private void saveData() {
        List<WrongResult> mResultList = new ArrayList<WrongResult>(mWrongResultMap.values());
        for (int i = 0; i < mResultList.size(); i++) {
            WrongResult mResult = mResultList.get(i);
            try {
                NoteItemData clone = (NoteItemData) mResult.getNoteItemData().clone();
                if (mResult.getValue() == 2) {
                    clone.isRight = "1";
                } else if (mResult.getValue() == 1) {
                    clone.isRight = "0";
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // All entered results are sent in one request. prepare shows the saving dialog and end
        // hides it.
        API.uploadWrongResults(mId, mResultList, new CallBack<ResultBase>() {
            @Override
            public void prepare() {
                showLoadDialog("\u4fdd\u5b58\u6570\u636e\u4e2d...");
            }

            @Override
            public void success(ResultBase t) throws RemoteException {
                Log.v(TAG, "uploadWrongResults success");
                // The result page is started before finish, and the broadcast lets listeners for
                // the update action reload their data.
                jumpToResultPage();
                sendBroadcast();
                finish();
            }

            @Override
            public void end() {
                hideLoadDialog();
            }

            @Override
            public void failure(AppException error) throws RemoteException {
                Log.e(TAG,
                        "uploadWrongResults failure, code = "
                                + error.getCode() + "; errormsg = "
                                + error.getErrorMessage());
                // On failure the screen stays open with its entries, so the user can press
                // complete again.
                Toast.makeText(mContext, "\u4fdd\u5b58\u5f55\u5165\u7ed3\u679c\u5931\u8d25\uff0ccode=" + error.getCode(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    private void sendBroadcast() {
        // Implicit broadcast of the update action; no extras are attached.
        Intent intent = new Intent("com.dortevio.mistakenote.update_data");
        mContext.sendBroadcast(intent);
    }

    /**
     * Opens the result page with total, right and wrong counts.
     */
    private void jumpToResultPage() {
        Intent intent = new Intent(mContext, RedoWrongQuestionResultActivity.class);
        // The total counts the questions left after updateUI's removals, including ones with no
        // result. A value of 2 counts as right and 1 as wrong; any other value counts as neither.
        // Example: 5 questions with results 2, 2 and 1 give total 5, right 2, wrong 1.
        int totalCount = mList.size(); // total
        int rightCount = 0; // right
        int wrongCount = 0; // wrong
        if (mWrongResultMap.size() != 0) {
            List<WrongResult> mResultList = new ArrayList<WrongResult>(mWrongResultMap.values());
            for (WrongResult mResult : mResultList) {
                if (mResult != null && mResult.getValue() == 2) {
                    rightCount++;
                } else if (mResult != null && mResult.getValue() == 1) {
                    wrongCount++;
                }
            }
        }

        intent.putExtra("total_count", totalCount);
        intent.putExtra("right_count", rightCount);
        intent.putExtra("wrong_count", wrongCount);
        startActivity(intent);
    }

    /**
     * @param withoutSaveData
     *            true: exit without saving; false: finish the entry
     */
    private void showExitDialog(final boolean withoutSaveData) {
        // Only false with fewer results than questions adds a count; that is the only way the
        // complete button reaches this dialog.
        String msg = "";
        if (withoutSaveData) {
            msg = "\u9000\u51fa\u540e\u672c\u6b21\u5f55\u5165\u7ed3\u679c\u4e0d\u4f1a\u88ab\u4fdd\u5b58\uff0c\u786e\u5b9a\u9000\u51fa\u5417\uff1f";
        } else {
            if (mWrongResultMap.size() < mList.size()) {
                msg = "\u6709" + (mList.size() - mWrongResultMap.size()) + "\u9898\u672a\u5f55\u5165\u7ed3\u679c\uff0c\u786e\u5b9a\u5b8c\u6210\u672c\u6b21\u5f55\u5165\u5417\uff1f";
            }
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setContentView(R.layout.print_custom_dialog_2);
        builder.setMessage(msg);
        builder.setNegativeButton(R.string.entry_cancel, new DialogInterface.OnClickListener() {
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
                        if (withoutSaveData) {
                            finish();
                        } else {
                            // With no results there is nothing to upload, so the result page opens
                            // with right and wrong both 0.
                            if (mWrongResultMap.size() == 0) { // nothing entered, nothing to upload
                                jumpToResultPage();
                                finish();
                            } else {
                                saveData();
                            }
                        }
                    }
                });

        mCustomDialog = builder.create();
        // Touching outside the dialog does not dismiss it, so only the two buttons close it.
        mCustomDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams p = mCustomDialog.getWindow().getAttributes();
        // The width is 467 density-independent units scaled to pixels; for example, density 2.0
        // gives 934 px.
        p.width = (int) (467 * com.dortevio.tool.Utils.getDensity(this));
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mCustomDialog.getWindow().setAttributes(p);
        mCustomDialog.show();
    }

    @Override
    public void showQuestion() {
        // Ends the loading started in init. The adapter is rebuilt from questionList each time
        // this runs.
        loadingDialog.dismissLoading();
        mAdapter = new MyQuestionAdapter(getSupportFragmentManager(), questionList);
        viewPager.setAdapter(mAdapter);
        // Reapplies the remembered page, which is 0 on the first load.
        viewPager.setCurrentItem(mIndex);
        mTitleTv.setText("\u7ed3\u679c\u5f55\u5165(" + (mIndex + 1)+ "/" + questionList.size() + ")");

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Any change in scroll state stops playback, so sound does not carry over to
                // another page.
                stopSound();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                mIndex = arg0;
                mTitleTv.setText("\u7ed3\u679c\u5f55\u5165(" + (mIndex + 1) + "/" + questionList.size() + ")");
                // Builds the selected page's question if it was not built yet.
                getQuestion(mIndex);
                QuestionFragment fm = (QuestionFragment) mAdapter.getItem(arg0);
                // Pages with a stored result get their tick or cross shown again.
                if (mWrongResultMap.containsKey(arg0)) {
                    WrongResult wr = mWrongResultMap.get(arg0);
                    fm.setTickOrCrossUI(wr);
                }
            }
        });

    }

    @Override
    public void lookAnswer() {
    }

    @Override
    public void setQuestionResult(int r, int i) {
    }

    @Override
    public void doQuestionComplete() {
    }

    @Override
    public int getQuestionCount() {
        // Reports 0 before init creates the list.
        return questionList == null ? 0 : questionList.size();
    }

    @Override
    public int getDoQuestionType() {
        return TYPE_RESULT_ENTRY;
    }

    @Override
    public void nextQuestion() {
        int index = viewPager.getCurrentItem();
        // Stays on the last page instead of moving past the adapter's count.
        if (index + 1 < mAdapter.getCount()) {
            viewPager.setCurrentItem(index + 1);
        }
    }

    @Override
    public void previousQuestion() {
        int index = viewPager.getCurrentItem();
        // Stays on the first page.
        if (index - 1 >= 0) {
            viewPager.setCurrentItem(index - 1);
        }
    }

    @Override
    protected void onDestroy() {
        // The sound and the exit dialog are cleared before the base teardown, so the dialog's
        // window is not left attached after the activity ends.
        Util.stopSound();
        if (mCustomDialog != null) {
            mCustomDialog.dismiss();
        }
        super.onDestroy();
    }

}
