/*
 * Shows the base knowledge directory for subject 7, labelled 生物, unless getXueDuan() exceeds 3;
 * then it opens MidKnowledgeBiologyActivityOld and finishes, and isOld makes each override below
 * return early.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Intent;
import android.os.Bundle;

import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.base.BaseKnowledgeDirActivity;
import com.dortevio.knowledge.network.NetworkEnvironment;

public class MidKnowledgeBiologyActivity extends BaseKnowledgeDirActivity {

    /**
     * Set before super.onCreate runs, so any override reached after that point already sees it.
     */
    private boolean isOld = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            if (KnowledgeApplication.getApplication().getXueDuan() > 3) {
                isOld = true;
                Intent intent = new Intent(MidKnowledgeBiologyActivity.this, MidKnowledgeBiologyActivityOld.class);
                startActivity(intent);
                finish();
            }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        if (isOld) {
            return;
        }
        super.onStart();
        // NetworkEnvironment holds one subject id that sibling subject screens overwrite, so it is
        // set again each time this screen starts.
        NetworkEnvironment.setSubjectId(7);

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
        NetworkEnvironment.setSubjectId(7);
        mTvSubject.setText("生物");
        mSubjectId = 7;
    }
    @Override
    protected void initViewAndData() {
        if (isOld) {
            return;
        }
        super.initViewAndData();
    }
}
