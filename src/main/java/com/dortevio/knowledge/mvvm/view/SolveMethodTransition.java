/*
 * A pass-through screen with no layout: it reads book name, subject and source from the launching
 * Intent's extras, sets the network subject id when a subject is given, then opens
 * SolveMethodActivity with a SolveBean and closes itself.
 */
package com.dortevio.knowledge.mvvm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortevio.knowledge.mvvm.bean.SolveBean;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.Utils;

/**
 * 解题方法 过渡 页面 做跳转使用
 */
public class SolveMethodTransition extends Activity {

    public static final String BOOKNAME = "bookname";
    public static final String SELECTPOSITION = "selectposition";
    public static final String SELECTNAME = "selectName";
    public static final String SUBJECTNAME = "subjectName";
    public static final String FROM = "from";
    private int selectpositon = 0;
    private String selectName;
    private String bookName; //书本名称
    private String subject; // 学科
    private String mFrom; // 来源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // getExtras returns null when the Intent carries no extras, so callers must always supply
        // a bundle.
        Bundle bundle = intent.getExtras();
        bookName = bundle.getString(SolveMethodTransition.BOOKNAME);
        selectpositon = bundle.getInt(SolveMethodTransition.SELECTPOSITION);
        selectName = bundle.getString(SolveMethodTransition.SELECTNAME);
        subject = bundle.getString(SolveMethodTransition.SUBJECTNAME); // 学科
        mFrom = bundle.getString(SolveMethodTransition.FROM); // 来源
        //根据学科设置学科id
        if (!TextUtils.isEmpty(subject)) {
            // Set before the next screen starts; with an empty subject the previously set id is
            // left unchanged.
            int subjectId = Utils.getSubjectId(subject);
            NetworkEnvironment.setSubjectId(subjectId);

        }
        SolveBean solveBean = new SolveBean();
        solveBean.setBookName(bookName);
        solveBean.setFrom(mFrom);
        solveBean.setSubject(subject);
        SolveMethodActivity.start(SolveMethodTransition.this,solveBean);
        // Finishing right after starting keeps this screen off the back stack, so Back from
        // SolveMethodActivity skips it.
        finish();
    }
}
