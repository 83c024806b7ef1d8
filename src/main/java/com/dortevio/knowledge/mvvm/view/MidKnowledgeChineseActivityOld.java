/*
 * Chinese variant of MidKnowledgeActivity; it changes only the subject string.
 */
package com.dortevio.knowledge.mvvm.view;

import android.os.Bundle;

import com.dortevio.knowledge.R;

/**
 * 高中语文知识点（离线知识包）页面，学段大于初中时由 MidKnowledgeChineseActivity 跳转
 */
public class MidKnowledgeChineseActivityOld extends MidKnowledgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate so the subject is in place before any of the parent's
        // creation code runs.
        mSubject = getResources().getString(R.string.sub_chinese);
        super.onCreate(savedInstanceState);
    }
}
