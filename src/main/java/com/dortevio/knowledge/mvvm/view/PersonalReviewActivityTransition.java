/*
 * Has no screen of its own. It reads the review arguments from the launching intent, sets the
 * subject id used for network requests, passes the arguments to PersonalReviewActivity in a
 * PersonalParamBean, and finishes at once.
 */
package com.dortevio.knowledge.mvvm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.mvvm.bean.PersonalParamBean;
import com.dortevio.knowledge.mvvm.view.fragment.PersonalRemarkFragment;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.Utils;

public class PersonalReviewActivityTransition extends Activity {

    public static final String PERSONAL_REVIEW_POSITION = "PERSONAL_REVIEW_POSITION";
    public static final String BOOKIDSTR = "bookidStr";
    public static final String BOOKIDNUM = "bookidNUM";
    public static final String SUBJECTNAME = "subjectName";
    public static final String BOOK_PATH = "bookPath";
    private int position = 0;
    private String bookidStr;
    private int bookidNum;
    private String subject;
    private boolean chooseBookIfNeed;//是否需要选择教材

    private String bookPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Position defaults to -1 when absent. A book number of 0 is not set on the bean, and an
        // empty book string is likewise skipped.
        position = bundle.getInt(PERSONAL_REVIEW_POSITION, -1);
        bookidStr = bundle.getString(BOOKIDSTR);
        bookidNum = bundle.getInt(BOOKIDNUM);
        subject = bundle.getString(SUBJECTNAME);

        bookPath = bundle.getString(BOOK_PATH);
        chooseBookIfNeed = bundle.getBoolean("chooseBookIfNeed");

        //兼容道德与法治
        if ("道德与法治".equals(subject)) {
            subject = "政治";
        }

        // An empty or missing subject leaves the current NetworkEnvironment subject id unchanged.
        if (!TextUtils.isEmpty(subject)) {
            int subjectId = Utils.getSubjectId(subject);
            NetworkEnvironment.setSubjectId(subjectId);

        }

        PersonalParamBean personalParam = new PersonalParamBean();
        personalParam.setPosition(position);

        if (!TextUtils.isEmpty(bookidStr)) {
            personalParam.setBookIdStr(bookidStr);
        }

        if (bookidNum > 0) {
            personalParam.setBookIdNum(bookidNum);
        }

        personalParam.setBookPath(bookPath);
        personalParam.setChooseBookIfNeed(chooseBookIfNeed);
        KLog.e("fbusbfudsfsdf","------> " + position);
        PersonalRemarkFragment.isRequest = true;
        PersonalReviewActivity.start(this, personalParam);

        // Finishing right after the launch takes this pass-through activity off the back stack, so
        // Back does not return to it.
        finish();
    }
}
