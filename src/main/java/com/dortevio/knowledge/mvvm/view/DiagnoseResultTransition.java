/*
 * Reads the launch extras, normalizes a few of them and packs them into a DiagnoseResultParam. It
 * then opens DiagnoseRecordActivity with that param and calls finish, so this activity closes as
 * soon as it is created. onCreate sets no layout and goes straight to initData. The only other
 * effect is an optional update of the global subject id in NetworkEnvironment.
 */
package com.dortevio.knowledge.mvvm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortevio.knowledge.mvvm.bean.DiagnoseResultParam;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.Utils;

/**
 * The public key constants are the extra names a caller must put in the launching Bundle for
 * initData to find its values.
 */
public class DiagnoseResultTransition extends Activity {
    public static final String PAPERID = "paper";
    public static final String FROM = "from";
    public static final String NEW_FROM = "new_from";
    public static final String SUBJECT_NAME = "subjectName";
    public static final String CORR_RATE = "corr_rate";
    public static final String NEW_FINISH = "new_finish";
    public static final String TITLE = "title_name";
    public static final String PAPAER_NAME = "paper_name";
    public static final String CHECKID = "checkId";
    public static final String IS_SHOW_REPORT_BTN = "openErrorPrintFlag";
    public static final String REPORT_IDS = "ids";
    public static final String BOOKID = "bookid";
    /**
     * These fields only carry values from the extras into the param object and are not read again
     * afterwards.
     */
    private String pagerId,from,title,ids,subjectName,checkId,paperName,newFrom;
    private boolean isNeedPunch,isNewFinish;
    private int corrRate,isShowReportBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData(){
        Intent intent = getIntent();
        // Every value below is read from this one Bundle, so it must come from the launching
        // Intent's extras.
        Bundle bundle = intent.getExtras();
        pagerId = bundle.getString(PAPERID);
        from = bundle.getString(FROM);
        newFrom = bundle.getString(NEW_FROM);
        title = bundle.getString(TITLE);
        paperName = bundle.getString(PAPAER_NAME);
        // Defaults to -1 when the caller puts no correct rate.
        corrRate = bundle.getInt(CORR_RATE,-1);
        // Defaults to true when the extra is absent.
        isNewFinish = bundle.getBoolean(NEW_FINISH,true);
        checkId = bundle.getString(CHECKID);

        // The flag arrives as a string and is stored as an int. For example, "1" gives 1, while a
        // missing value, "" or "abc" falls back to 2.
        String is_print = bundle.getString(IS_SHOW_REPORT_BTN);
        if (TextUtils.isEmpty(is_print)) {
            isShowReportBtn = 2;
        } else {
            try {
                isShowReportBtn = Integer.parseInt(is_print);
            } catch (Exception e) {
                isShowReportBtn = 2;
            }
        }
        ids = bundle.getString(REPORT_IDS);

        subjectName = bundle.getString(SUBJECT_NAME);
        // A non-empty subject name is mapped to an id and stored globally before the next screen
        // starts. An empty or missing name leaves the current subject id unchanged.
        if (!TextUtils.isEmpty(subjectName)){
            NetworkEnvironment.setSubjectId(Utils.getSubjectId(subjectName));
        }

        // getInt returns 0 when the key is absent, so the param's book id becomes the string "0"
        // in that case.
        int bookid = bundle.getInt(BOOKID);

        DiagnoseResultParam diagnoseResultParam = new DiagnoseResultParam();
        diagnoseResultParam.setPaperId(pagerId);
        diagnoseResultParam.setCheckId(checkId);
        diagnoseResultParam.setFrom(from);
        diagnoseResultParam.setNewFrom(newFrom);
        diagnoseResultParam.setTitleName(title);
        diagnoseResultParam.setBookId(String.valueOf(bookid));
        diagnoseResultParam.setPaperName(paperName);
        diagnoseResultParam.setCorrRate(corrRate);
        // This value is read with a literal key rather than one of the constants above, and
        // defaults to false.
        boolean isNeedPunch = bundle.getBoolean("need_punch",false);
        diagnoseResultParam.setNeedPunch(isNeedPunch);
        diagnoseResultParam.setNewFinish(isNewFinish);
        diagnoseResultParam.setIsShowReportBtn(isShowReportBtn);
        diagnoseResultParam.setReportIds(ids);
        // The next screen is started before finish, so only DiagnoseRecordActivity remains to be
        // shown.
        DiagnoseRecordActivity.start(this,diagnoseResultParam,false);
        finish();
    }
}
