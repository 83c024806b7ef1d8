/*
 * Shows the base knowledge directory for subject 9, labelled 化学, unless getXueDuan() exceeds 3;
 * then it launches MidKnowledgeChemistryActivityOld, finishes, and isOld makes each later override
 * return early.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Intent;
import android.os.Bundle;

import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.base.BaseKnowledgeDirActivity;
import com.dortevio.knowledge.network.NetworkEnvironment;

public class MidKnowledgeChemistryActivity extends BaseKnowledgeDirActivity {

    private boolean isOld = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            if (KnowledgeApplication.getApplication().getXueDuan() > 3) {
                isOld = true;
                Intent intent = new Intent(MidKnowledgeChemistryActivity.this, MidKnowledgeChemistryActivityOld.class);
                startActivity(intent);
                finish();
            }
        // Reached on the redirect path too, since Android requires super.onCreate even for an
        // activity that finishes at once.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        if (isOld) {
            return;
        }
        super.onStart();
        // Re-applied on every start because the other subject screens set the same shared id to
        // their own values, such as 1 or 7.
        NetworkEnvironment.setSubjectId(9);

    }

    @Override
    protected void onResume() {
        if (isOld) {
            return;
        }
        super.onResume();
    }

    @Override
    protected void initSubject() {
        if (isOld) {
            return;
        }
        NetworkEnvironment.setSubjectId(9);
        mTvSubject.setText("化学");
        mSubjectId = 9;
    }

    @Override
    protected void initViewAndData() {
        if (isOld) {
            return;
        }
        super.initViewAndData();
    }
}
